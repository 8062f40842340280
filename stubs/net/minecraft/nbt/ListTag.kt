// Stand-in for Minecraft's ListTag: a list of tags, written `[a,b]` in SNBT.
package net.minecraft.nbt

class ListTag : ArrayList<Tag>(), Tag {
    override fun copy(): ListTag = ListTag().also { l -> forEach { l.add(it.copy()) } }
    override fun toString(): String = joinToString(",", "[", "]")
}

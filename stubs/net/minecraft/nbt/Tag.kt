// Stand-in for Minecraft's NBT Tag: one value of the game's tagged data tree. toString() is SNBT.
package net.minecraft.nbt

interface Tag {
    /** A deep copy. */
    fun copy(): Tag
}

/** Stand-in for Minecraft's NumericTag: the number kinds. */
sealed interface NumericTag : Tag {
    val asNumber: Number
}

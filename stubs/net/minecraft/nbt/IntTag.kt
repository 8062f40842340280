// Stand-in for Minecraft's IntTag: an Int, written `5` in SNBT.
package net.minecraft.nbt

data class IntTag(val value: Int) : NumericTag {
    override val asNumber: Number get() = value
    override fun copy(): IntTag = this
    override fun toString(): String = value.toString()
}

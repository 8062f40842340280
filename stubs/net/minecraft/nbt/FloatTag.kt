// Stand-in for Minecraft's FloatTag: a Float, written `1.5f` in SNBT.
package net.minecraft.nbt

data class FloatTag(val value: Float) : NumericTag {
    override val asNumber: Number get() = value
    override fun copy(): FloatTag = this
    override fun toString(): String = "${value}f"
}

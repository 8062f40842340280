// Stand-in for Minecraft's StringTag: a String, written double-quoted in SNBT.
package net.minecraft.nbt

data class StringTag(val value: String) : Tag {
    override fun copy(): StringTag = this
    override fun toString(): String = quote(value)

    companion object {
        fun quote(s: String): String = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
    }
}

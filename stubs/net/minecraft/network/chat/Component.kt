// Stand-in for the game's chat Component: a literal string with style flags.
package net.minecraft.network.chat

import net.minecraft.ChatFormatting

class Component private constructor(val string: String, val styles: Set<ChatFormatting>) {
    /**
     * Returns a new Component, while the game's withStyle changes the component in place.
     */
    fun withStyle(vararg formats: ChatFormatting): Component = Component(string, styles + formats)

    override fun equals(other: Any?) = other is Component && other.string == string && other.styles == styles
    override fun hashCode() = string.hashCode() * 31 + styles.hashCode()
    override fun toString() = string

    companion object {
        @JvmStatic
        fun literal(text: String): Component = Component(text, emptySet())
    }
}

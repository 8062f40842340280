// Stand-in for the game's font: fixed metrics (6 px a character, 9 px a line) so that layout is
// the same on every machine.
package net.minecraft.client.gui

import net.minecraft.network.chat.Component

class Font {
    val lineHeight: Int = 9
    fun width(text: String): Int = text.length * CHAR_WIDTH
    fun width(text: Component): Int = width(text.string)

    companion object {
        const val CHAR_WIDTH = 6
    }
}

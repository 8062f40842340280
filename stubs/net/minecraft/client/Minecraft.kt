// Stand-in for the game client: the font, an in-memory clipboard and the open screen.
package net.minecraft.client

import net.minecraft.client.gui.Font
import net.minecraft.client.gui.screens.Screen

class Minecraft private constructor() {
    val font = Font()
    val keyboardHandler = KeyboardHandler()
    var screen: Screen? = null
        private set

    fun setScreen(next: Screen?) {
        screen = next
    }

    companion object {
        private val instance = Minecraft()

        @JvmStatic
        fun getInstance(): Minecraft = instance
    }
}

class KeyboardHandler {
    private var text = ""
    val clipboard: String get() = text
    fun setClipboard(value: String) {
        text = value
    }
}

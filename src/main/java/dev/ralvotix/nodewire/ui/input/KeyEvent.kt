package dev.ralvotix.nodewire.ui.input

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Keyboard input with GLFW key codes and modifier bits. */
sealed interface KeyEvent {
    data class Char(val codePoint: Int, val modifiers: Int) : KeyEvent
    data class Press(val keyCode: Int, val modifiers: Int) : KeyEvent
}

interface KeyHandler {
    fun handle(event: KeyEvent): Boolean
}

/** Which [KeyHandler] holds the keyboard; at most one at a time. */
class KeyFocus {
    var focused: KeyHandler? by mutableStateOf(null)
        private set

    fun request(handler: KeyHandler) {
        focused = handler
    }

    /** Releases only when [handler] holds the focus, so a stale field cannot drop another's. */
    fun release(handler: KeyHandler) {
        if (focused === handler) focused = null
    }

    fun isFocused(handler: KeyHandler): Boolean = focused === handler
}

val LocalKeyFocus = compositionLocalOf<KeyFocus?> { null }

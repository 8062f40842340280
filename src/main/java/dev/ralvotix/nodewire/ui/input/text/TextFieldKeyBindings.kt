/*
 * Maps key presses to a single-line field's editing actions. DEFAULT pairs GLFW key codes and
 * exact modifier sets with calls on the field's state holder, and match picks the binding a press
 * should run. Shift versions of the movement keys extend the selection. Ctrl letters run
 * select-all and the clipboard. Enter and keypad Enter submit, and Escape releases focus.
 */
package dev.ralvotix.nodewire.ui.input.text

import dev.ralvotix.nodewire.ui.input.KeyEvent
import org.lwjgl.glfw.GLFW.GLFW_KEY_A
import org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE
import org.lwjgl.glfw.GLFW.GLFW_KEY_C
import org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE
import org.lwjgl.glfw.GLFW.GLFW_KEY_END
import org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
import org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE
import org.lwjgl.glfw.GLFW.GLFW_KEY_HOME
import org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER
import org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT
import org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT
import org.lwjgl.glfw.GLFW.GLFW_KEY_V
import org.lwjgl.glfw.GLFW.GLFW_KEY_X
import org.lwjgl.glfw.GLFW.GLFW_MOD_ALT
import org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL
import org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT
import org.lwjgl.glfw.GLFW.GLFW_MOD_SUPER

/** A key with exactly these modifier bits (Shift, Ctrl, Alt, Super) runs [action]; true consumes the key. */
class KeyBinding(val keyCode: Int, val modifiers: Int, val action: (TextFieldStateHolder) -> Boolean)

object TextFieldKeyBindings {
    /**
     * Lock bits fall outside this mask. For example, Ctrl with Caps Lock on masks down to just
     * Ctrl, so it still matches Ctrl+A.
     */
    private const val MODIFIER_BITS = GLFW_MOD_SHIFT or GLFW_MOD_CONTROL or GLFW_MOD_ALT or GLFW_MOD_SUPER

    /**
     * A press whose modifiers no binding lists, such as Ctrl+Left, matches nothing and is left to
     * other handlers; for duplicates, the earlier binding wins.
     */
    val DEFAULT: List<KeyBinding> = listOf(
        KeyBinding(GLFW_KEY_LEFT, 0) { it.moveLeft(false) },
        KeyBinding(GLFW_KEY_LEFT, GLFW_MOD_SHIFT) { it.moveLeft(true) },
        KeyBinding(GLFW_KEY_RIGHT, 0) { it.moveRight(false) },
        KeyBinding(GLFW_KEY_RIGHT, GLFW_MOD_SHIFT) { it.moveRight(true) },
        KeyBinding(GLFW_KEY_HOME, 0) { it.moveHome(false) },
        KeyBinding(GLFW_KEY_HOME, GLFW_MOD_SHIFT) { it.moveHome(true) },
        KeyBinding(GLFW_KEY_END, 0) { it.moveEnd(false) },
        KeyBinding(GLFW_KEY_END, GLFW_MOD_SHIFT) { it.moveEnd(true) },
        KeyBinding(GLFW_KEY_BACKSPACE, 0) { it.backspace() },
        KeyBinding(GLFW_KEY_DELETE, 0) { it.deleteForward() },
        KeyBinding(GLFW_KEY_A, GLFW_MOD_CONTROL) { it.selectAll() },
        KeyBinding(GLFW_KEY_C, GLFW_MOD_CONTROL) { it.copy() },
        KeyBinding(GLFW_KEY_X, GLFW_MOD_CONTROL) { it.cut() },
        KeyBinding(GLFW_KEY_V, GLFW_MOD_CONTROL) { it.paste() },
        KeyBinding(GLFW_KEY_ENTER, 0) { it.submit() },
        KeyBinding(GLFW_KEY_KP_ENTER, 0) { it.submit() },
        KeyBinding(GLFW_KEY_ESCAPE, 0) { it.releaseFocus() },
    )

    /** The first binding for the event's key whose modifiers equal the event's (lock bits ignored). */
    fun match(bindings: List<KeyBinding>, event: KeyEvent.Press): KeyBinding? =
        bindings.firstOrNull { it.keyCode == event.keyCode && it.modifiers == event.modifiers and MODIFIER_BITS }
}

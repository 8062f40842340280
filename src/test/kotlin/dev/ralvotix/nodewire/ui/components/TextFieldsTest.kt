/*
 * Drives a TextInput and a TextArea inside one NwScreen with mouse clicks, typed chars and GLFW
 * key presses, and checks the values the fields report to their callbacks. The input's callback
 * records every edit in edits and keeps the new value. The area's callback records every proposed
 * value in area but keeps it only up to 8 chars, so a refused edit shows up in area and not in the
 * field. Clicks give a field focus; Enter on the input and Escape on the area take it away.
 */
package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.layout.width
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW.*

/** A TextInput (y 0..8) over a 120 x 40 TextArea (y 8..48) that takes up to 8 chars; caption text is 4.5 px a char, 6 px a line. */
class TextFieldsTest {
    // Every value the input has proposed, in order.
    private val edits = mutableListOf<String>()
    // The last value the area proposed, whether it was kept or not.
    private var area = ""
    private var submits = 0

    private inner class S : NwScreen(Component.literal("t")) {
        @Composable
        override fun Content() {
            var v by remember { mutableStateOf("") }
            var a by remember { mutableStateOf("") }
            Column {
                TextInput(v, { v = it; edits += it }, Modifier.width(120), onSubmit = { submits++ })
                TextArea(a, { area = it; if (it.length <= 8) a = it }, Modifier.size(120, 40))
            }
        }
    }

    // JUnit makes a new instance of the class for each test, so each test starts with a fresh
    // screen, edits and area.
    private val s = S().apply { init(Minecraft.getInstance(), 200, 60) }
    private fun type(text: String) = text.forEach { s.charTyped(it, 0) }
    private fun key(code: Int, mods: Int = 0) = s.keyPressed(code, 0, mods)
    // The game's clipboard, which Ctrl+C, Ctrl+X and Ctrl+V read and write.
    private val clipboard get() = Minecraft.getInstance().keyboardHandler.clipboard

    @Test
    fun `typing into the input reports each edit`() {
        s.mouseClicked(5.0, 4.0, 0)
        type("abc")
        assertEquals(listOf("a", "ab", "abc"), edits)
    }

    @Test
    fun `input keys move, select, delete and copy, cut and paste through the game clipboard`() {
        s.mouseClicked(5.0, 4.0, 0)
        type("hello")
        key(GLFW_KEY_HOME)
        repeat(2) { key(GLFW_KEY_RIGHT, GLFW_MOD_SHIFT) }
        // Home followed by two Shift+Right selects "he", and Ctrl+C copies it.
        key(GLFW_KEY_C, GLFW_MOD_CONTROL)
        assertEquals("he", clipboard)
        key(GLFW_KEY_END)
        // Pasting at the end gives "hellohe"; the click at x 4 then puts the caret after the h.
        key(GLFW_KEY_V, GLFW_MOD_CONTROL)
        s.mouseClicked(4.0, 4.0, 0) // caret after "h"
        repeat(3) { key(GLFW_KEY_RIGHT, GLFW_MOD_SHIFT) }
        key(GLFW_KEY_X, GLFW_MOD_CONTROL)
        assertEquals("ell", clipboard)
        // Cutting "ell" leaves "hohe" with the caret at 1. Backspace then removes the h before the
        // caret, giving "ohe", and Delete removes the o after it, giving "he". edits.drop(5) skips
        // the five values from typing "hello", and the copy adds no edit.
        key(GLFW_KEY_BACKSPACE)
        key(GLFW_KEY_DELETE)
        assertEquals(listOf("hellohe", "hohe", "ohe", "he"), edits.drop(5))
    }

    @Test
    fun `Enter submits the input and drops focus`() {
        s.mouseClicked(5.0, 4.0, 0)
        type("x")
        key(GLFW_KEY_ENTER)
        // After Enter the input has no focus, so the y goes nowhere and edits holds only "x".
        type("y")
        assertEquals(1, submits)
        assertNull(s.keyFocus.focused)
        assertEquals(listOf("x"), edits)
    }

    @Test
    fun `area takes newlines, moves across lines, places the caret on click and lets go on Esc`() {
        s.mouseClicked(5.0, 20.0, 0)
        type("ab")
        key(GLFW_KEY_ENTER)
        type("cd")
        key(GLFW_KEY_LEFT)
        key(GLFW_KEY_UP)
        type("X")
        assertEquals("aXb\ncd", area)
        // The area starts at y 8, so y 16 falls in its second 6 px line, and x 5 is nearer the 4.5
        // px boundary after one char than the one at 9.
        s.mouseClicked(5.0, 16.0, 0) // line 1, after "c"
        type("Y")
        assertEquals("aXb\ncYd", area)
        key(GLFW_KEY_ESCAPE)
        // Escape removes focus, so the z changes nothing.
        type("z")
        assertNull(s.keyFocus.focused)
        assertEquals("aXb\ncYd", area)
    }

    @Test
    fun `an edit the caller refuses leaves the area`() {
        s.mouseClicked(5.0, 20.0, 0)
        type("abcdefghi") // over the caller's limit of 8
        // The ninth char proposes a 9-char value that the caller refuses, so the field stays at
        // "abcdefgh". Backspace then proposes "abcdefg", which is kept.
        key(GLFW_KEY_BACKSPACE)
        assertEquals("abcdefg", area)
    }
}

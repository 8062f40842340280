/*
 * Exercises TextFieldStateHolder without a screen. Each holder gets its own text and selection, a
 * clipboard read from and written to the clip field, a fourth function that always returns 0L, and
 * a font width of 6 px a char. The tests call the holder's editing, caret, pointer and scroll
 * methods and compare the resulting state. They then match key presses against
 * TextFieldKeyBindings.DEFAULT and run the bound actions.
 */
package dev.ralvotix.nodewire.ui.input.text

import dev.ralvotix.nodewire.ui.input.KeyEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW.*

/** Holder rules with a 6 px a char font. */
class TextFieldRulesTest {
    private var clip = ""
    // The default selection is a caret after the last char.
    private fun holder(text: String, selection: TextRange = TextRange.caret(text.length)) =
        TextFieldStateHolder(TextFieldState(text, selection), { clip }, { clip = it }, { 0L })
            .apply { setFontWidthOf { it.length * 6 } }

    @Test
    fun `edits replace the selection, stop at the ends and keep control chars out`() {
        val h = holder("abcd", TextRange(3, 1))
        // TextRange(3, 1) runs backwards but still covers "bc", so the X replaces it and the caret
        // ends at 2, just after the X.
        h.insertChar('X'.code)
        assertEquals(TextFieldState("aXd", TextRange.caret(2)), h.state)
        // Backspace at the start and Delete at the end change nothing, and the newline is not
        // inserted.
        h.moveHome(false); h.backspace()
        h.moveEnd(false); h.deleteForward()
        h.insertChar('\n'.code)
        assertEquals("aXd", h.state.text)
        clip = "p\nq"
        // The pasted "p\nq" loses its newline and becomes "pq".
        h.selectAll(); h.paste()
        assertEquals(TextFieldState("pq", TextRange.caret(2)), h.state)
    }

    @Test
    fun `moves collapse a selection to its edge or extend it from the anchor`() {
        val h = holder("hello world", TextRange(2, 4))
        // Left without Shift collapses the selection 2..4 to its left edge 2, rather than moving
        // one char further to 1.
        h.moveLeft(false)
        assertEquals(TextRange.caret(2), h.state.selection)
        // Shift moves keep the anchor at 2 and move only the other end, first to 3 and then to 11.
        h.moveRight(true); h.moveEnd(true)
        assertEquals(TextRange(2, 11), h.state.selection)
        h.moveRight(false)
        assertEquals(TextRange.caret(11), h.state.selection)
    }

    @Test
    fun `pointer places at the nearest boundary, Shift and drag extend, a quick second press takes a word`() {
        val h = holder("hello world")
        // x 8 is nearer the boundary at 6 than the one at 12, so the caret goes to 1.
        h.mousePress(8, false, 0)
        assertEquals(TextRange.caret(1), h.state.selection)
        h.mousePress(20, true, 1000)
        // The Shift press at 20 extends from anchor 1 to boundary 3. Dragging to 40 then moves
        // that end to 7, since 40 / 6 is about 6.67.
        h.mouseDrag(40)
        assertEquals(TextRange(1, 7), h.state.selection)
        // Two presses 100 apart at the same spot count as a quick second press and select the word
        // under x 40.
        h.mousePress(40, false, 2000); h.mousePress(40, false, 2100)
        assertEquals("world", h.state.selectedText)
    }

    @Test
    fun `scroll keeps the caret inside the visible width`() {
        val h = holder("")
        h.setVisibleWidthPx(30)
        "abcdefghij".forEach { h.insertChar(it.code) }
        // Ten chars take 60 px in a 30 px view, so the text scrolls and the caret at index 10 is
        // drawn at 29, inside the width. Home scrolls back so that index 0 is at 0.
        assertEquals(29, h.xOf(10))
        h.moveHome(false)
        assertEquals(0, h.xOf(0))
    }

    @Test
    fun `bindings match the key with exactly its modifiers, lock bits aside`() {
        fun match(key: Int, mods: Int) = TextFieldKeyBindings.match(TextFieldKeyBindings.DEFAULT, KeyEvent.Press(key, mods))
        val h = holder("ab")
        // Shift+Left moves the caret end of "ab" from 2 to 1. Caps Lock is set aside, so the next
        // press acts as plain Left and collapses the selection to 1.
        match(GLFW_KEY_LEFT, GLFW_MOD_SHIFT)!!.action(h)
        assertEquals(TextRange(2, 1), h.state.selection)
        match(GLFW_KEY_LEFT, GLFW_MOD_CAPS_LOCK)!!.action(h)
        assertEquals(TextRange.caret(1), h.state.selection)
        // An extra modifier, here Shift with Ctrl+A or Alt with Backspace, means the binding does
        // not match.
        assertNull(match(GLFW_KEY_A, GLFW_MOD_CONTROL or GLFW_MOD_SHIFT))
        assertNull(match(GLFW_KEY_BACKSPACE, GLFW_MOD_ALT))
        var submitted = false
        h.onSubmit = { submitted = true }
        // Keypad Enter is bound as well and calls onSubmit.
        match(GLFW_KEY_KP_ENTER, 0)!!.action(h)
        assertTrue(submitted)
    }
}

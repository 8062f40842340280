/*
 * Draws a multi-line text area. Each line of the provided text goes on its own row, shortened to
 * the characters that fit the node's width. When the text is empty, the placeholder goes on row 0.
 * While the field is focused and the blink is on, a 1 px accent caret is drawn.
 */
package dev.ralvotix.nodewire.ui.components

import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.render.Renderer
import net.minecraft.client.gui.Font

/** Draws a [TextArea]'s lines from the node's top left (where its pointer math counts from), within its size. */
class TextAreaRenderer(
    private val textProvider: () -> String,
    private val cursorProvider: () -> Int,
    private val font: Font,
    private val colorText: NwColor,
    private val colorPlaceholder: NwColor,
    private val colorAccent: NwColor,
    private val placeholder: String,
    private val isFocusedProvider: () -> Boolean,
    private val blinkOnProvider: () -> Boolean,
    private val scale: Float,
    private val lineHeightPx: Int,
    private val widthOf: (String) -> Int,
) : Renderer {
    override fun NwCanvas.render(node: UiNode) {
        val text = textProvider()
        // Integer division gives the number of whole rows that fit; for example, a 32 px node with
        // 9 px lines gives 3 rows, and lines from the fourth on are skipped.
        val rows = node.layoutHeight / lineHeightPx
        if (text.isEmpty()) line(placeholder, 0, rows, node, colorPlaceholder)
        else text.split('\n').forEachIndexed { i, s -> line(s, i, rows, node, colorText) }
        if (isFocusedProvider() && blinkOnProvider()) {
            // Clamping keeps the caret inside the text. The caret's row is the number of newlines
            // before it, and its x is the width of the text after the last of those newlines.
            val before = text.substring(0, cursorProvider().coerceIn(0, text.length))
            val row = before.count { it == '\n' }
            val x = widthOf(before.substringAfterLast('\n'))
            if (row < rows && x < node.layoutWidth) fillRect(x, row * lineHeightPx, 1, lineHeightPx, colorAccent)
        }
    }

    private fun NwCanvas.line(s: String, row: Int, rows: Int, node: UiNode, color: NwColor) {
        if (row >= rows) return
        var n = s.length
        // Drops one trailing character at a time until the prefix fits the width; n can reach 0,
        // which draws nothing.
        while (n > 0 && widthOf(s.substring(0, n)) > node.layoutWidth) n--
        withTransform(0f, (row * lineHeightPx).toFloat(), scale) {
            graphics.drawString(font, s.substring(0, n), 0, 0, color.argb, false)
        }
    }
}

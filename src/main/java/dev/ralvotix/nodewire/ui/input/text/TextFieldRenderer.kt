/*
 * Paints a single-line field from its state holder. The holder supplies the text, the selection,
 * the scroll and the x of each character boundary; this class only draws. The text is centred
 * vertically, and the selection box is limited to the padding and the visible width. The caret is
 * drawn at the selection's moving end.
 */
package dev.ralvotix.nodewire.ui.input.text

import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.render.Renderer
import net.minecraft.client.gui.Font

/** Draws a single-line field: selection, the visible (scrolled) text or [placeholder], and the blinking caret. */
class TextFieldRenderer(
    private val holder: TextFieldStateHolder,
    private val font: Font,
    private val textColor: NwColor,
    private val disabledColor: NwColor,
    private val selectionBg: NwColor,
    private val cursor: NwColor,
    private val placeholder: String,
    private val isFocused: () -> Boolean,
    private val nowMs: () -> Boolean,
    private val textScale: Float,
) : Renderer {
    override fun NwCanvas.render(node: UiNode) {
        val (text, selection) = holder.state
        val h = holder.fontHeightPx
        // For example, a 20 px node with a 9 px font height puts the text at y 5.
        val y = (node.layoutHeight - h) / 2
        val left = holder.paddingLeftPx
        // A visible width of 0 means the field is not laid out yet, so nothing is clipped on the
        // right.
        val right = holder.visibleWidthPx.takeIf { it > 0 } ?: Int.MAX_VALUE
        if (text.isEmpty()) {
            line(placeholder, left, y, disabledColor)
        } else {
            if (!selection.collapsed) {
                val a = holder.xOf(selection.min).coerceAtLeast(left)
                // The box starts at the padding and ends at the visible width even when the
                // selection runs past either side.
                fillRect(a, y, holder.xOf(selection.max).coerceAtMost(right) - a, h, selectionBg)
            }
            // Whole characters only: those between the first and last boundary inside the width.
            val shown = (0..text.length).filter { holder.xOf(it) in left..right }
            // With fewer than two boundaries inside the range, not one whole character fits, so no
            // text is drawn.
            if (shown.size > 1) line(text.substring(shown.first(), shown.last()), holder.xOf(shown.first()), y, textColor)
        }
        // The caret uses selection.end, the end that moves, not the anchor.
        if (isFocused() && nowMs()) fillRect(holder.xOf(selection.end), y, 1, h, cursor)
    }

    private fun NwCanvas.line(s: String, x: Int, y: Int, color: NwColor) =
        withTransform(x.toFloat(), y.toFloat(), textScale) { graphics.drawString(font, s, 0, 0, color.argb, false) }
}

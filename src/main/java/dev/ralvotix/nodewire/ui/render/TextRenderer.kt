/*
 * Renders a single text line inside a node, offset horizontally by its alignment.
 */
package dev.ralvotix.nodewire.ui.render

import dev.ralvotix.nodewire.ui.core.UiNode
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component

/** Draws one line of [text] at [scale], aligned in the node's width. */
class TextRenderer(
    private val text: Component,
    private val color: NwColor,
    private val shadow: Boolean,
    private val scale: Float,
    private val align: TextAlign,
) : Renderer {
    override fun NwCanvas.render(node: UiNode) {
        // Scaled width: a 40 px string at scale 1.25 takes 50 px.
        val w = Minecraft.getInstance().font.width(text) * scale
        val x = when (align) {
            TextAlign.Start -> 0f
            // In a 100 px node that gives x = 25; text wider than the node gets a negative x and
            // spills past both edges.
            TextAlign.Center -> (node.layoutWidth - w) / 2f
            TextAlign.End -> node.layoutWidth - w
        }
        drawText(text, x, 0f, color, shadow, scale)
    }
}

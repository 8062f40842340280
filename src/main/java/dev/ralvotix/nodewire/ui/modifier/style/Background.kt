/*
 * Adds a draw element that fills the node's whole laid-out area from its local origin with a
 * colour, cutting corners by the shape's radius; the default Rectangle has radius 0, which gives a
 * plain fill.
 */
package dev.ralvotix.nodewire.ui.modifier.style

import dev.ralvotix.nodewire.ui.core.DrawModifierElement
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.theme.Shape

private class Background(val color: NwColor, val shape: Shape) : DrawModifierElement {
    override fun NwCanvas.draw(node: UiNode) =
        fillRoundedRect(0, 0, node.layoutWidth, node.layoutHeight, shape.cornerRadius, color)
}

fun Modifier.background(color: NwColor, shape: Shape = Shape.Rectangle): Modifier = then(Background(color, shape))

/** A raw ARGB colour. */
fun Modifier.background(argb: Int): Modifier = background(NwColor(argb))

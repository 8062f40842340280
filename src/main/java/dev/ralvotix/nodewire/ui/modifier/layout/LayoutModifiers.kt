/*
 * Layout modifiers that each append one YogaStyle element holding a lambda, which writes Yoga
 * style properties onto a node's YogaNode when applyTo is called; pixel values go in as floats,
 * and the fill variants use 100 percent of the parent.
 */
package dev.ralvotix.nodewire.ui.modifier.layout

import dev.ralvotix.nodewire.shaded.yoga.YogaEdge
import dev.ralvotix.nodewire.shaded.yoga.YogaNode
import dev.ralvotix.nodewire.shaded.yoga.YogaPositionType
import dev.ralvotix.nodewire.ui.core.LayoutModifierElement
import dev.ralvotix.nodewire.ui.core.Modifier

private class YogaStyle(val apply: (YogaNode) -> Unit) : LayoutModifierElement {
    override fun applyTo(node: YogaNode) = apply(node)
}

private fun Modifier.style(apply: (YogaNode) -> Unit): Modifier = then(YogaStyle(apply))

fun Modifier.padding(all: Int): Modifier = padding(all, all)

/**
 * Both arguments default to 0, so padding(horizontal = 6) also sets top and bottom to 0.
 */
fun Modifier.padding(horizontal: Int = 0, vertical: Int = 0): Modifier = style {
    it.setPadding(YogaEdge.LEFT, horizontal.toFloat())
    it.setPadding(YogaEdge.RIGHT, horizontal.toFloat())
    it.setPadding(YogaEdge.TOP, vertical.toFloat())
    it.setPadding(YogaEdge.BOTTOM, vertical.toFloat())
}

fun Modifier.width(width: Int): Modifier = style { it.setWidth(width.toFloat()) }
fun Modifier.height(height: Int): Modifier = style { it.setHeight(height.toFloat()) }
fun Modifier.size(size: Int): Modifier = size(size, size)
/**
 * Adds two elements, one per axis; size(8) sets both width and height to 8.
 */
fun Modifier.size(width: Int, height: Int): Modifier = width(width).height(height)
fun Modifier.fillMaxWidth(): Modifier = style { it.setWidthPercent(100f) }
fun Modifier.fillMaxSize(): Modifier = style {
    it.setWidthPercent(100f)
    it.setHeightPercent(100f)
}

/** Takes the node out of its parent's flow and places it at ([x], [y]) in the parent. */
fun Modifier.absolutePosition(x: Int, y: Int): Modifier = style {
    it.setPositionType(YogaPositionType.ABSOLUTE)
    it.setPosition(YogaEdge.LEFT, x.toFloat())
    it.setPosition(YogaEdge.TOP, y.toFloat())
}

package dev.ralvotix.nodewire.ui.canvas

import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.core.TransformModifierElement

private class CanvasTransform(val state: CanvasState) : TransformModifierElement {
    override val scale: Float get() = state.zoom
    override val translateX: Float get() = state.panX
    override val translateY: Float get() = state.panY
}

/** Draws the children in world units: a world point p shows at (p + pan) x zoom. */
fun Modifier.canvasWorld(state: CanvasState): Modifier = then(CanvasTransform(state))

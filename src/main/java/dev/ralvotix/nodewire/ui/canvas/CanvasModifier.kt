package dev.ralvotix.nodewire.ui.canvas

import dev.ralvotix.nodewire.ui.core.InputModifierElement
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.input.PointerHandler
import kotlin.math.pow
import net.minecraft.client.gui.screens.Screen

/**
 * Pan & zoom gesture handler for the canvas, registered in the modifier chain by [nodeCanvas].
 *
 * - **Middle-drag** pans the viewport by the cursor delta (converted to world units via zoom).
 * - **Ctrl + scroll** zooms about the cursor: the world point under the cursor stays put.
 *
 * Plain (un-Ctrl) scroll is ignored here so it falls through to other handlers in the chain.
 */
class CanvasModifier(val state: CanvasState) : InputModifierElement<CanvasModifier>, PointerHandler {
    /**
     * The incoming element replaces this one, so the handler always holds the most recently
     * supplied state.
     */
    override fun mergeWith(other: CanvasModifier): CanvasModifier = other

    override fun handle(event: PointerEvent, localX: Int, localY: Int): Boolean = when (event) {
        is PointerEvent.Press -> event.button == MIDDLE_BUTTON
        is PointerEvent.Drag -> if (event.button == MIDDLE_BUTTON) {
            // Screen delta divided by zoom gives world units: at zoom 2, a 10-pixel drag pans 5.
            state.panBy(event.deltaX / state.zoom, event.deltaY / state.zoom)
            true
        } else false
        is PointerEvent.Release -> event.button == MIDDLE_BUTTON
        is PointerEvent.Scroll -> {
            // Returning false leaves an un-Ctrl scroll unhandled here.
            if (!Screen.hasControlDown()) false
            else {
                // 1.15 raised to deltaY: one notch up is ×1.15, one down ÷1.15, so they cancel
                // unless clamped.
                val factor = ZOOM_PER_NOTCH.toDouble().pow(event.deltaY.toDouble()).toFloat()
                state.zoomBy(factor, localX.toFloat(), localY.toFloat())
                true
            }
        }
        else -> false
    }

    companion object {
        private const val MIDDLE_BUTTON = 2
        /** Multiplicative zoom per wheel notch — chainable, unlike an additive step. */
        private const val ZOOM_PER_NOTCH = 1.15f
    }
}

/** Attaches the canvas pan/zoom gesture handler ([CanvasModifier]) to this modifier chain. */
fun Modifier.nodeCanvas(state: CanvasState): Modifier = then(CanvasModifier(state))

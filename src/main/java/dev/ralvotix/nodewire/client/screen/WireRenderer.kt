/*
 * Draws each edge in edges as a curve between the screen positions the editor recorded for its
 * output and input pins, then the wire being dragged, if there is one. Callers set edges and
 * hiddenNodes before a frame is drawn. An edge is skipped if it touches a hidden node or if either
 * of its pins has no recorded position. The colour comes from the type of the source node's output
 * pin, looked up in the editor's current graph, and is white when that type or its colour is
 * missing.
 */
package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.Edge
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.render.Renderer
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max

/** Draws the edges between recorded pin positions, coloured by type and leaving out hidden nodes, and the dragged wire. */
class WireRenderer(
    private val editor: EditorState,
    private val pinColors: Map<PinType, NwColor>,
) : Renderer {
    var edges: List<Edge> = emptyList()
    var hiddenNodes: Set<UUID> = emptySet()

    override fun NwCanvas.render(node: UiNode) {
        val pins = editor.pinPositions
        for (e in edges) {
            if (e.from.node in hiddenNodes || e.to.node in hiddenNodes) continue
            // Positions are keyed by side, so an edge reads the Output entry of its source and the
            // Input entry of its target. A pin with no entry drops its edge for this frame.
            val a = pins[PinKey(e.from.node, e.from.pin, PinSide.Output)] ?: continue
            val b = pins[PinKey(e.to.node, e.to.pin, PinSide.Input)] ?: continue
            val type = editor.graph.nodes[e.from.node]?.outputs?.firstOrNull { it.id == e.from.pin }?.type
            curve(a.first, a.second, b.first, b.second, pinColors[type] ?: NwColor.rgb(0xFFFFFF))
        }
        editor.wireDrag?.let { curve(it.startX, it.startY, it.endX, it.endY, NwColor.rgb(0xFFFFFF)) }
    }

    /** A cubic curve leaving and entering horizontally, stamped with 2-pixel squares. */
    private fun NwCanvas.curve(x0: Float, y0: Float, x1: Float, y1: Float, color: NwColor) {
        // The inner control points sit bend pixels to the right of the start and to the left of
        // the end, and bend is never below 20: going from x 0 to x 100 gives a bend of 50.
        val bend = max(20f, abs(x1 - x0) / 2f)
        // About one stamp per two pixels of the combined x and y span, and never fewer than 8: a
        // span of 100 by 40 gives 70 steps, which is 71 stamps because i runs from 0 to steps
        // inclusive.
        val steps = max(8, ((abs(x1 - x0) + abs(y1 - y0)) / 2f).toInt())
        for (i in 0..steps) {
            val t = i / steps.toFloat()
            val u = 1 - t
            val x = u * u * u * x0 + 3 * u * u * t * (x0 + bend) + 3 * u * t * t * (x1 - bend) + t * t * t * x1
            val y = u * u * u * y0 + 3 * u * u * t * y0 + 3 * u * t * t * y1 + t * t * t * y1
            // Each 2-pixel square is shifted by one pixel so it sits around the sampled point.
            fillRect(x.toInt() - 1, y.toInt() - 1, 2, 2, color)
        }
    }
}

package dev.ralvotix.nodewire.ui.render

import dev.ralvotix.nodewire.ui.core.UiNode

/** Draws a node's own content in its local coordinates, after its draw modifiers and before its children. */
interface Renderer {
    fun NwCanvas.render(node: UiNode)
}

enum class TextAlign { Start, Center, End }

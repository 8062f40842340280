package dev.ralvotix.nodewire.graph

/** Rect in canvas space. */
data class CanvasRect(val minX: Float, val minY: Float, val maxX: Float, val maxY: Float)

/*
 * Fills the node with the base colour, then sets to the target colour each pixel whose
 * left-to-right ramp value passes its 4x4 threshold, so target coverage rises across the width.
 */
package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.ui.core.UiNode
import dev.ralvotix.nodewire.ui.render.NwCanvas
import dev.ralvotix.nodewire.ui.render.NwColor
import dev.ralvotix.nodewire.ui.render.Renderer

class PixelDotHeaderRenderer(
    private val base: NwColor,
    private val target: NwColor,
) : Renderer {

    // Ordered (Bayer 4x4) dither that fades from base to target colour left to right.
    override fun NwCanvas.render(node: UiNode) {
        val w = node.layoutWidth; val h = node.layoutHeight
        if (w <= 0 || h <= 0) return
        fillRect(0, 0, w, h, base)
        for (y in 0 until h) {
            val row = BAYER_4X4[y and 3]
            for (x in 0 until w) {
                val t = (x + 0.5f) / w.toFloat()
                val th = (row[x and 3] + 0.5f) / 16f
                // With w = 8, pixel x = 3 on row 0 has t = 0.4375 against a threshold of 10.5/16 ≈
                // 0.656, so it stays base.
                if (t > th) fillRect(x, y, 1, 1, target)
            }
        }
    }

    companion object {
        private val BAYER_4X4 = arrayOf(
            intArrayOf(0, 8, 2, 10),
            intArrayOf(12, 4, 14, 6),
            intArrayOf(3, 11, 1, 9),
            intArrayOf(15, 7, 13, 5),
        )
    }
}

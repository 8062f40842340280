/*
 * Stores a float point on the editor canvas, with an origin constant and a codec that maps the
 * point to named fields.
 */
package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

/**
 * 2D position in the graph editor's canvas.
 */
data class CanvasPos(val x: Float, val y: Float) {
    companion object {
        val Zero: CanvasPos = CanvasPos(0f, 0f)

        /**
         * Both fields are required, so decoding fails when x or y is absent.
         */
        val CODEC: Codec<CanvasPos> = RecordCodecBuilder.create { inst ->
            inst.group(
                Codec.FLOAT.fieldOf("x").forGetter { it.x },
                Codec.FLOAT.fieldOf("y").forGetter { it.y },
            ).apply(inst, ::CanvasPos)
        }
    }
}

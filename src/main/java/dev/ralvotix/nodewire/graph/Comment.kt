/*
 * Describes a sized, titled rectangle placed on the canvas and keyed by a random UUID, and
 * serializes it through a record codec that nests the CanvasPos codec.
 */
package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.UUID

/**
 * Free canvas annotation: a rectangle in canvas coords carrying a title (`text`).
 */
data class Comment(
    val id: UUID,
    val pos: CanvasPos,
    val width: Int,
    val height: Int,
    val text: String
) {
    companion object {
        fun newId(): UUID = UUID.randomUUID()

        /**
         * The group order must match the constructor's parameter order, since apply passes the
         * fields to ::Comment by position; width and height use the short keys w and h.
         */
        val CODEC: Codec<Comment> = RecordCodecBuilder.create { inst ->
            inst.group(
                GraphCodecs.UUID_CODEC.fieldOf("id").forGetter { it.id },
                CanvasPos.CODEC.fieldOf("pos").forGetter { it.pos },
                Codec.INT.fieldOf("w").forGetter { it.width },
                Codec.INT.fieldOf("h").forGetter { it.height },
                Codec.STRING.fieldOf("text").forGetter { it.text },
            ).apply(inst, ::Comment)
        }
    }
}

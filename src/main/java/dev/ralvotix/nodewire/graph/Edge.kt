package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.Optional

/**
 * A directed edge from one output pin to one input pin.
 *
 * @param label optional name of the edge; null when absent.
 */
data class Edge(
    val from: PinRef,
    val to: PinRef,
    val label: String? = null,
) {
    companion object {
        /**
         * Label is an optional field: a missing key decodes to null, and a null label is left out
         * when encoding.
         */
        val CODEC: Codec<Edge> = RecordCodecBuilder.create { i ->
            i.group(
                PinRef.CODEC.fieldOf("from").forGetter { it.from },
                PinRef.CODEC.fieldOf("to").forGetter { it.to },
                Codec.STRING.optionalFieldOf("label").forGetter { Optional.ofNullable(it.label) },
            ).apply(i) { f, t, lbl -> Edge(f, t, lbl.orElse(null)) }
        }
    }
}

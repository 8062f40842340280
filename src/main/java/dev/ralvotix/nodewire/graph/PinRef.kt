package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.UUID

/** A pin of one node, named by the node's id and the pin's id. */
data class PinRef(val node: UUID, val pin: String) {
    companion object {
        val CODEC: Codec<PinRef> = RecordCodecBuilder.create { inst ->
            inst.group(
                GraphCodecs.UUID_CODEC.fieldOf("node").forGetter { it.node },
                Codec.STRING.fieldOf("pin").forGetter { it.pin },
            ).apply(inst, ::PinRef)
        }
    }
}

/*
 * Holds the block a node is bound to and encodes it with a Codec of three optional fields. On
 * encode, kind comes from the payload's class, pos from its block position, and subLevel is
 * written only for a Sable payload. On decode, kind alone chooses which payload to build.
 */
package dev.ralvotix.nodewire.endpoint

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import dev.ralvotix.nodewire.graph.GraphCodecs
import dev.ralvotix.nodewire.integration.sable.SableSubLevelPayload
import net.minecraft.core.BlockPos
import java.util.Optional

/** The block a node is bound to; a null [payload] is unbound. */
data class EndpointRef(val payload: EndpointPayload?) {
    companion object {
        private const val WORLD = "world"
        private const val SABLE = "sable"

        /** {kind:"world",pos:{...}}, {kind:"sable",subLevel:"<uuid>",pos:{...}}, or {} when unbound. */
        val CODEC: Codec<EndpointRef> = RecordCodecBuilder.create { inst ->
            inst.group(
                Codec.STRING.optionalFieldOf("kind").forGetter { Optional.ofNullable(kindOf(it.payload)) },
                BlockPos.CODEC.optionalFieldOf("pos").forGetter { Optional.ofNullable(it.payload?.blockPos) },
                GraphCodecs.UUID_CODEC.optionalFieldOf("subLevel")
                    .forGetter { Optional.ofNullable((it.payload as? SableSubLevelPayload)?.subLevelId) },
            ).apply(inst) { kind, pos, subLevel ->
                EndpointRef(
                    when (kind.orElse(null)) {
                        // With no kind, the result is unbound, whatever pos or subLevel hold.
                        null -> null
                        // For a known kind, orElseThrow throws when a field that kind needs is
                        // missing.
                        WORLD -> WorldPayload(pos.orElseThrow())
                        SABLE -> SableSubLevelPayload(subLevel.orElseThrow(), pos.orElseThrow())
                        else -> throw IllegalArgumentException("Unknown endpoint kind: ${kind.get()}")
                    },
                )
            }
        }

        /**
         * A payload of any other class gets no kind, so it reads back as unbound even though its
         * pos is still written.
         */
        private fun kindOf(payload: EndpointPayload?): String? = when (payload) {
            is WorldPayload -> WORLD
            is SableSubLevelPayload -> SABLE
            else -> null
        }
    }
}

package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import java.util.UUID

/** Shared codecs used across graph data types. */
object GraphCodecs {
    /** Codec for a [UUID] encoded as its string form. */
    val UUID_CODEC: Codec<UUID> = Codec.STRING.xmap(UUID::fromString, UUID::toString)
}

package dev.ralvotix.nodewire.graph

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.nbt.CompoundTag
import java.util.Optional
import java.util.UUID

/** One node on the canvas; its pins follow from its type and [config] (see [create]). */
data class Node(
    val id: UUID,
    val typeKey: String,
    val pos: CanvasPos,
    val config: CompoundTag,
    val inputs: List<Pin>,
    val outputs: List<Pin>,
    val label: String? = null,
) {
    companion object {
        /** A node whose pins are derived from its type and config; an unknown type gets none. */
        fun create(id: UUID, typeKey: String, pos: CanvasPos, config: CompoundTag, label: String? = null): Node {
            val type = NodeTypeRegistry.get(typeKey)
            return Node(id, typeKey, pos, config, type?.inputs(config).orEmpty(), type?.outputs(config).orEmpty(), label)
        }

        /** Pins are not stored: decoding derives them again, as [create] does. */
        val CODEC: Codec<Node> = RecordCodecBuilder.create { inst ->
            inst.group(
                GraphCodecs.UUID_CODEC.fieldOf("id").forGetter { it.id },
                Codec.STRING.fieldOf("type").forGetter { it.typeKey },
                CanvasPos.CODEC.fieldOf("pos").forGetter { it.pos },
                CompoundTag.CODEC.fieldOf("config").forGetter { it.config },
                Codec.STRING.optionalFieldOf("label").forGetter { Optional.ofNullable(it.label) },
            ).apply(inst) { id, type, pos, config, label -> create(id, type, pos, config, label.orElse(null)) }
        }
    }
}

package dev.ralvotix.nodewire.integration.sable

import dev.ralvotix.nodewire.endpoint.EndpointPayload
import net.minecraft.core.BlockPos
import java.util.UUID

/**
 * Endpoint payload identifying a Sable sub-level by its UUID, together
 * with a block position.
 */
data class SableSubLevelPayload(
    val subLevelId: UUID,
    override val blockPos: BlockPos,
) : EndpointPayload

package dev.ralvotix.nodewire.endpoint

import net.minecraft.core.BlockPos

/** World endpoint, identified by its `BlockPos`. */
data class WorldPayload(override val blockPos: BlockPos) : EndpointPayload

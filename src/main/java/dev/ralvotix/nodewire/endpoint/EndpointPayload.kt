package dev.ralvotix.nodewire.endpoint

import net.minecraft.core.BlockPos

/** Where a bound block is: every kind of payload names its block's position. */
interface EndpointPayload {
    val blockPos: BlockPos
}

// Stand-in for Minecraft's BlockPos: an integer block position in the world.
package net.minecraft.core

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

data class BlockPos(val x: Int, val y: Int, val z: Int) {
    /** "x, y, z", as the game shows a position to players. */
    fun toShortString(): String = "$x, $y, $z"

    companion object {
        val CODEC: Codec<BlockPos> = RecordCodecBuilder.create { inst ->
            inst.group(
                Codec.INT.fieldOf("x").forGetter { it.x },
                Codec.INT.fieldOf("y").forGetter { it.y },
                Codec.INT.fieldOf("z").forGetter { it.z },
            ).apply(inst, ::BlockPos)
        }
    }
}

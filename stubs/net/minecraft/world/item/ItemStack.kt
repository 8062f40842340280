// Stand-in for Minecraft's ItemStack: an item, named here by its id ("minecraft:redstone"), and a
// count that callers may change.
package net.minecraft.world.item

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

class ItemStack(val itemId: String, var count: Int = 1) {
    /** No items: a count of zero or less, or air. */
    val isEmpty: Boolean get() = count <= 0 || itemId == AIR || itemId.isEmpty()

    fun copy(): ItemStack = ItemStack(itemId, count)

    override fun toString(): String = "$count $itemId"

    companion object {
        private const val AIR = "minecraft:air"

        val CODEC: Codec<ItemStack> = RecordCodecBuilder.create { inst ->
            inst.group(
                Codec.STRING.fieldOf("id").forGetter { it.itemId },
                Codec.INT.fieldOf("count").forGetter { it.count },
            ).apply(inst, ::ItemStack)
        }
    }
}

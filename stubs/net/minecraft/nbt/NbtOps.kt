// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, for running codecs to and from tags.
package net.minecraft.nbt

import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps

class NbtOps private constructor() : DynamicOps<Tag> {
    override fun createInt(value: Int): Tag = IntTag(value)
    override fun createFloat(value: Float): Tag = FloatTag(value)
    override fun createString(value: String): Tag = StringTag(value)
    override fun createMap(entries: Map<String, Tag>): Tag = CompoundTag().apply { entries.forEach { (k, v) -> put(k, v) } }
    override fun createList(items: List<Tag>): Tag = ListTag().apply { addAll(items) }

    /**
     * Only int and float tags are numeric here, while the game's NbtOps also reads byte, short,
     * long and double tags.
     */
    override fun getNumberValue(input: Tag): DataResult<Number> =
        if (input is NumericTag) DataResult.success(input.asNumber) else DataResult.error { "Not a number: $input" }

    override fun getStringValue(input: Tag): DataResult<String> =
        if (input is StringTag) DataResult.success(input.value) else DataResult.error { "Not a string: $input" }

    override fun getMap(input: Tag): DataResult<Map<String, Tag>> =
        if (input is CompoundTag) DataResult.success(input.allKeys.associateWith { input.get(it)!! })
        else DataResult.error { "Not a map: $input" }

    override fun getList(input: Tag): DataResult<List<Tag>> =
        if (input is ListTag) DataResult.success(input.toList()) else DataResult.error { "Not a list: $input" }

    companion object {
        @JvmField
        val INSTANCE: NbtOps = NbtOps()
    }
}

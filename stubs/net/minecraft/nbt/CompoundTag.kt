// Stand-in for Minecraft's CompoundTag: named tags in insertion order, written `{a:1,b:"x",c:1.5f}`
// in SNBT. The typed getters give ""/0/0f (or an empty compound) for a missing or other-kind key.
package net.minecraft.nbt

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps

class CompoundTag : Tag {
    private val tags = LinkedHashMap<String, Tag>()

    val allKeys: Set<String> get() = tags.keys

    fun contains(key: String): Boolean = key in tags
    fun get(key: String): Tag? = tags[key]
    fun put(key: String, tag: Tag): Tag? = tags.put(key, tag)
    fun putString(key: String, value: String) { tags[key] = StringTag(value) }
    fun putInt(key: String, value: Int) { tags[key] = IntTag(value) }
    fun putFloat(key: String, value: Float) { tags[key] = FloatTag(value) }

    fun getString(key: String): String = (tags[key] as? StringTag)?.value ?: ""
    fun getInt(key: String): Int = (tags[key] as? NumericTag)?.asNumber?.toInt() ?: 0
    fun getFloat(key: String): Float = (tags[key] as? NumericTag)?.asNumber?.toFloat() ?: 0f
    /** A detached empty compound when the key is missing: writing to it changes nothing here. */
    fun getCompound(key: String): CompoundTag = tags[key] as? CompoundTag ?: CompoundTag()

    override fun copy(): CompoundTag = CompoundTag().also { c -> tags.forEach { (k, v) -> c.tags[k] = v.copy() } }

    override fun equals(other: Any?): Boolean = other is CompoundTag && other.tags == tags
    override fun hashCode(): Int = tags.hashCode()
    override fun toString(): String =
        tags.entries.joinToString(",", "{", "}") { (k, v) -> (if (BARE_KEY.matches(k)) k else StringTag.quote(k)) + ":" + v }

    companion object {
        private val BARE_KEY = Regex("[A-Za-z0-9._+-]+")

        /** Carries a compound through any ops (rebuilt in that form); decoding wants a map. */
        val CODEC: Codec<CompoundTag> = object : Codec<CompoundTag> {
            override fun <T> encode(value: CompoundTag, ops: DynamicOps<T>): DataResult<T> =
                DataResult.success(NbtOps.INSTANCE.convertTo(ops, value))

            override fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<CompoundTag> =
                DataResult.catching { ops.convertTo(NbtOps.INSTANCE, input) }.flatMap {
                    if (it is CompoundTag) DataResult.success(it) else DataResult.error { "Not a compound: $it" }
                }
        }
    }
}

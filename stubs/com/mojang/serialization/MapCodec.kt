// Stand-in for DataFixerUpper's MapCodec: one named field (or several) of a map-shaped record.
package com.mojang.serialization

import com.mojang.serialization.codecs.RecordCodecBuilder

abstract class MapCodec<A> {
    abstract fun <T> decode(ops: DynamicOps<T>, map: Map<String, T>): DataResult<A>
    abstract fun <T> encode(value: A, ops: DynamicOps<T>, out: MutableMap<String, T>): DataResult<Unit>

    /** Ties this field to the record type [O], read back with [getter] when encoding. */
    fun <O> forGetter(getter: (O) -> A): RecordCodecBuilder<O, A> = RecordCodecBuilder(this, getter)
}

// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec for a record built from its fields,
// written `RecordCodecBuilder.create { inst -> inst.group(a, b, ...).apply(inst, ::Ctor) }`.
@file:Suppress("UNCHECKED_CAST")

package com.mojang.serialization.codecs

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps
import com.mojang.serialization.MapCodec

/** One field of [O]: its [MapCodec] and how to read it from an [O]. */
class RecordCodecBuilder<O, F>(private val field: MapCodec<F>, private val getter: (O) -> F) {

    internal fun <T> encodeFrom(record: O, ops: DynamicOps<T>, out: MutableMap<String, T>): DataResult<Unit> =
        field.encode(getter(record), ops, out)

    internal fun <T> decodeFrom(ops: DynamicOps<T>, map: Map<String, T>): DataResult<F> = field.decode(ops, map)

    class Instance<O> {
        // Only two, three and five fields have a group here, while DataFixerUpper's Instance has
        // group overloads for one to sixteen fields.
        fun <F1, F2> group(f1: RecordCodecBuilder<O, F1>, f2: RecordCodecBuilder<O, F2>) = Group2(f1, f2)

        fun <F1, F2, F3> group(f1: RecordCodecBuilder<O, F1>, f2: RecordCodecBuilder<O, F2>, f3: RecordCodecBuilder<O, F3>) =
            Group3(f1, f2, f3)

        fun <F1, F2, F3, F4, F5> group(
            f1: RecordCodecBuilder<O, F1>, f2: RecordCodecBuilder<O, F2>, f3: RecordCodecBuilder<O, F3>,
            f4: RecordCodecBuilder<O, F4>, f5: RecordCodecBuilder<O, F5>,
        ) = Group5(f1, f2, f3, f4, f5)
    }

    class Group2<O, F1, F2>(private val f1: RecordCodecBuilder<O, F1>, private val f2: RecordCodecBuilder<O, F2>) {
        /**
         * The inst argument is ignored in this stub.
         */
        fun apply(inst: Instance<O>, fn: (F1, F2) -> O): Codec<O> =
            RecordCodec(listOf(f1, f2)) { v -> fn(v[0] as F1, v[1] as F2) }
    }

    class Group3<O, F1, F2, F3>(
        private val f1: RecordCodecBuilder<O, F1>, private val f2: RecordCodecBuilder<O, F2>,
        private val f3: RecordCodecBuilder<O, F3>,
    ) {
        fun apply(inst: Instance<O>, fn: (F1, F2, F3) -> O): Codec<O> =
            RecordCodec(listOf(f1, f2, f3)) { v -> fn(v[0] as F1, v[1] as F2, v[2] as F3) }
    }

    class Group5<O, F1, F2, F3, F4, F5>(
        private val f1: RecordCodecBuilder<O, F1>, private val f2: RecordCodecBuilder<O, F2>,
        private val f3: RecordCodecBuilder<O, F3>, private val f4: RecordCodecBuilder<O, F4>,
        private val f5: RecordCodecBuilder<O, F5>,
    ) {
        fun apply(inst: Instance<O>, fn: (F1, F2, F3, F4, F5) -> O): Codec<O> =
            RecordCodec(listOf(f1, f2, f3, f4, f5)) { v -> fn(v[0] as F1, v[1] as F2, v[2] as F3, v[3] as F4, v[4] as F5) }
    }

    /** Encodes every field into one map; decoding needs every field to decode, then builds the record. */
    private class RecordCodec<O>(
        private val fields: List<RecordCodecBuilder<O, *>>,
        private val build: (List<Any?>) -> O,
    ) : Codec<O> {
        /**
         * Encoding and decoding stop at the first field that fails and pass on only its message,
         * while DataFixerUpper's record codec goes on through the other fields and joins their
         * messages.
         */
        override fun <T> encode(value: O, ops: DynamicOps<T>): DataResult<T> {
            val out = LinkedHashMap<String, T>()
            for (f in fields) {
                val r = f.encodeFrom(value, ops, out)
                if (r.isError) return DataResult.error { r.error().get() }
            }
            return DataResult.success(ops.createMap(out))
        }

        override fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<O> = ops.getMap(input).flatMap { map ->
            val values = ArrayList<Any?>(fields.size)
            for (f in fields) {
                val r = f.decodeFrom(ops, map)
                if (r.isError) return@flatMap DataResult.error { r.error().get() }
                values += r.getOrThrow()
            }
            DataResult.catching { build(values) }
        }
    }

    companion object {
        fun <O> create(builder: (Instance<O>) -> Codec<O>): Codec<O> = builder(Instance())
    }
}

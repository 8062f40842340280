// Stand-in for DataFixerUpper's Codec: encodes a value to, and decodes it from, any DynamicOps form.
package com.mojang.serialization

import java.util.Optional

interface Codec<A> {
    fun <T> encode(value: A, ops: DynamicOps<T>): DataResult<T>
    /**
     * DataFixerUpper's decode returns the value paired with the rest of the input, while this stub
     * returns the value alone, and parse here just forwards to decode.
     */
    fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<A>

    fun <T> parse(ops: DynamicOps<T>, input: T): DataResult<A> = decode(ops, input)
    fun <T> encodeStart(ops: DynamicOps<T>, value: A): DataResult<T> = encode(value, ops)

    /** A required field: decoding fails when the key is missing. */
    fun fieldOf(name: String): MapCodec<A> = object : MapCodec<A>() {
        override fun <T> decode(ops: DynamicOps<T>, map: Map<String, T>): DataResult<A> {
            val input = map[name] ?: return DataResult.error { "No key $name in $map" }
            return this@Codec.decode(ops, input).let { r ->
                if (r.isError) DataResult.error { "$name: ${r.error().get()}" } else r
            }
        }

        override fun <T> encode(value: A, ops: DynamicOps<T>, out: MutableMap<String, T>): DataResult<Unit> =
            this@Codec.encode(value, ops).map { out[name] = it }
    }

    /** An optional field: a missing key decodes to empty, and empty is left out when encoding. */
    fun optionalFieldOf(name: String): MapCodec<Optional<A & Any>> = object : MapCodec<Optional<A & Any>>() {
        override fun <T> decode(ops: DynamicOps<T>, map: Map<String, T>): DataResult<Optional<A & Any>> {
            val input = map[name] ?: return DataResult.success(Optional.empty())
            return this@Codec.decode(ops, input).map { Optional.ofNullable(it) }
        }

        override fun <T> encode(value: Optional<A & Any>, ops: DynamicOps<T>, out: MutableMap<String, T>): DataResult<Unit> =
            if (value.isEmpty) DataResult.success(Unit) else this@Codec.encode(value.get(), ops).map { out[name] = it }
    }

    /** A throwing [to] (or [from]) gives an error result instead of escaping. */
    fun <B> xmap(to: (A) -> B, from: (B) -> A): Codec<B> = object : Codec<B> {
        override fun <T> encode(value: B, ops: DynamicOps<T>): DataResult<T> =
            DataResult.catching { from(value) }.flatMap { this@Codec.encode(it, ops) }

        // DataFixerUpper's xmap lets an exception from to or from escape. This stub catches it and
        // returns an error result instead.
        override fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<B> =
            this@Codec.decode(ops, input).flatMap { DataResult.catching { to(it) } }
    }

    fun listOf(): Codec<List<A>> = object : Codec<List<A>> {
        override fun <T> encode(value: List<A>, ops: DynamicOps<T>): DataResult<T> {
            val items = ArrayList<T>(value.size)
            for (v in value) {
                val r = this@Codec.encode(v, ops)
                if (r.isError) return r
                items += r.getOrThrow()
            }
            return DataResult.success(ops.createList(items))
        }

        override fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<List<A>> = ops.getList(input).flatMap { items ->
            val out = ArrayList<A>(items.size)
            for (item in items) {
                val r = this@Codec.decode(ops, item)
                if (r.isError) return@flatMap DataResult.error { r.error().get() }
                out += r.getOrThrow()
            }
            DataResult.success(out)
        }
    }

    companion object {
        val INT: Codec<Int> = object : Codec<Int> {
            override fun <T> encode(value: Int, ops: DynamicOps<T>) = DataResult.success(ops.createInt(value))
            override fun <T> decode(ops: DynamicOps<T>, input: T) = ops.getNumberValue(input).map(Number::toInt)
        }
        val FLOAT: Codec<Float> = object : Codec<Float> {
            override fun <T> encode(value: Float, ops: DynamicOps<T>) = DataResult.success(ops.createFloat(value))
            override fun <T> decode(ops: DynamicOps<T>, input: T) = ops.getNumberValue(input).map(Number::toFloat)
        }
        val STRING: Codec<String> = object : Codec<String> {
            override fun <T> encode(value: String, ops: DynamicOps<T>) = DataResult.success(ops.createString(value))
            override fun <T> decode(ops: DynamicOps<T>, input: T) = ops.getStringValue(input)
        }
    }
}

// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one serialized form T.
// Only what NbtOps needs: ints, floats, strings, string-keyed maps and lists.
package com.mojang.serialization

interface DynamicOps<T> {
    fun createInt(value: Int): T
    fun createFloat(value: Float): T
    fun createString(value: String): T
    fun createMap(entries: Map<String, T>): T
    fun createList(items: List<T>): T

    fun getNumberValue(input: T): DataResult<Number>
    fun getStringValue(input: T): DataResult<String>
    fun getMap(input: T): DataResult<Map<String, T>>
    fun getList(input: T): DataResult<List<T>>

    /** Rebuilds [input] in [outOps]' form. */
    fun <U> convertTo(outOps: DynamicOps<U>, input: T): U {
        getNumberValue(input).result().orElse(null)?.let {
            return if (it is Int) outOps.createInt(it) else outOps.createFloat(it.toFloat())
        }
        getStringValue(input).result().orElse(null)?.let { return outOps.createString(it) }
        getList(input).result().orElse(null)?.let { l -> return outOps.createList(l.map { convertTo(outOps, it) }) }
        val map = getMap(input).getOrThrow()
        return outOps.createMap(map.mapValues { convertTo(outOps, it.value) })
    }
}

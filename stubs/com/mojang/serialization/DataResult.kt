// Stand-in for DataFixerUpper's DataResult: either a value or an error message.
package com.mojang.serialization

import java.util.Optional

class DataResult<R> private constructor(private val value: R?, private val message: String?) {
    val isError: Boolean get() = message != null

    /** The value; empty for an error. */
    fun result(): Optional<R & Any> = Optional.ofNullable(value)

    /** The error message; empty for a success. */
    fun error(): Optional<String> = Optional.ofNullable(message)

    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): R = if (message == null) value as R else throw IllegalStateException(message)

    fun <B> map(fn: (R) -> B): DataResult<B> = flatMap { success(fn(it)) }

    @Suppress("UNCHECKED_CAST")
    fun <B> flatMap(fn: (R) -> DataResult<B>): DataResult<B> =
        if (message == null) fn(value as R) else this as DataResult<B>

    override fun toString(): String = if (message == null) "DataResult.Success[$value]" else "DataResult.Error[$message]"

    companion object {
        fun <R> success(value: R): DataResult<R> = DataResult(value, null)

        fun <R> error(message: () -> String): DataResult<R> = DataResult(null, message())

        /** Runs [block]; an exception it throws (a bad UUID string, say) becomes an error. */
        fun <R> catching(block: () -> R): DataResult<R> =
            try {
                success(block())
            } catch (e: RuntimeException) {
                error { e.message ?: e.toString() }
            }
    }
}

package dev.ralvotix.nodewire.graph

import java.util.Locale

/** A value on a pin, one kind per [PinType]; `toString()` is what an output row shows. */
sealed interface PinValue {
    val type: PinType

    data class BoolValue(val value: Boolean) : PinValue {
        override val type: PinType get() = PinType.BOOL
        override fun toString(): String = value.toString()
    }

    data class IntValue(val value: Int) : PinValue {
        override val type: PinType get() = PinType.INT
        override fun toString(): String = value.toString()
    }

    data class FloatValue(val value: Float) : PinValue {
        override val type: PinType get() = PinType.FLOAT
        override fun toString(): String = format(value)
    }

    /** Redstone power, 0..15. */
    data class RedstoneValue(val power: Int) : PinValue {
        override val type: PinType get() = PinType.REDSTONE
        override fun toString(): String = power.toString()
    }

    data class StringValue(val value: String) : PinValue {
        override val type: PinType get() = PinType.STRING
        override fun toString(): String = value
    }

    data class Vec2Value(val x: Float, val y: Float) : PinValue {
        override val type: PinType get() = PinType.VEC2
        override fun toString(): String = tuple(x, y)
    }

    data class Vec3Value(val x: Float, val y: Float, val z: Float) : PinValue {
        override val type: PinType get() = PinType.VEC3
        override fun toString(): String = tuple(x, y, z)
    }

    data class QuatValue(val x: Float, val y: Float, val z: Float, val w: Float) : PinValue {
        override val type: PinType get() = PinType.QUAT
        override fun toString(): String = tuple(x, y, z, w)
    }

    /** The value as a number: true is 1, a string its parsed number (else 0), a vector 0. */
    fun asDouble(): Double = when (this) {
        is BoolValue -> if (value) 1.0 else 0.0
        is IntValue -> value.toDouble()
        is FloatValue -> value.toDouble()
        is RedstoneValue -> power.toDouble()
        is StringValue -> value.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    /** A vector's components; any other value is one component. */
    fun components(): List<Float> = when (this) {
        is Vec2Value -> listOf(x, y)
        is Vec3Value -> listOf(x, y, z)
        is QuatValue -> listOf(x, y, z, w)
        else -> listOf(asDouble().toFloat())
    }

    companion object {
        /** What an unconnected input reads: false, 0, "", zero vectors, the identity quaternion. */
        fun default(type: PinType): PinValue = when (type) {
            PinType.BOOL -> BoolValue(false)
            PinType.INT -> IntValue(0)
            PinType.FLOAT -> FloatValue(0f)
            PinType.REDSTONE -> RedstoneValue(0)
            PinType.STRING -> StringValue("")
            PinType.VEC2 -> Vec2Value(0f, 0f)
            PinType.VEC3 -> Vec3Value(0f, 0f, 0f)
            PinType.QUAT -> QuatValue(0f, 0f, 0f, 1f)
        }

        /** A VEC2, VEC3 or QUAT from its components; missing ones are 0. */
        fun vector(dim: PinType, c: List<Float>): PinValue {
            fun at(i: Int) = c.getOrElse(i) { 0f }
            return when (dim) {
                PinType.VEC3 -> Vec3Value(at(0), at(1), at(2))
                PinType.QUAT -> QuatValue(at(0), at(1), at(2), at(3))
                else -> Vec2Value(at(0), at(1))
            }
        }

        /** Up to three decimals, trailing zeros dropped: 1.5, 2, 0.333. */
        fun format(f: Float): String =
            String.format(Locale.ROOT, "%.3f", f).trimEnd('0').trimEnd('.').let { if (it == "-0") "0" else it }

        private fun tuple(vararg c: Float): String = c.joinToString(", ", "(", ")") { format(it) }
    }
}

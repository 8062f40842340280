package dev.ralvotix.nodewire.graph

/** The kind of value a pin carries; wires join pins of one type. */
enum class PinType {
    BOOL, INT, FLOAT, REDSTONE, STRING, VEC2, VEC3, QUAT;

    companion object {
        /** Unknown or empty names read as BOOL. */
        fun fromName(name: String): PinType = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: BOOL
    }
}

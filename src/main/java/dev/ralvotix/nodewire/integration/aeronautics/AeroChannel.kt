package dev.ralvotix.nodewire.integration.aeronautics

import dev.ralvotix.nodewire.graph.PinType

/** A value of an Aeronautics block that a node reads, and sets too when [writable]. */
enum class AeroChannel(
    val kind: AeroBlockKind,
    val displayName: String,
    val pinType: PinType,
    val writable: Boolean,
) {
    PROP_ROTATION_SPEED(AeroBlockKind.SMART_PROPELLER, "Rotation Speed", PinType.FLOAT, true),
    PROP_THRUST(AeroBlockKind.SMART_PROPELLER, "Thrust", PinType.FLOAT, false),
    BEARING_ANGLE(AeroBlockKind.BEARING, "Angle", PinType.FLOAT, true);

    companion object {
        fun fromName(name: String): AeroChannel? = entries.firstOrNull { it.name == name }

        /** The channels of one block kind, in declaration order. */
        fun byKind(kind: AeroBlockKind): List<AeroChannel> = entries.filter { it.kind == kind }
    }
}

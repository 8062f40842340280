package dev.ralvotix.nodewire.integration.aeronautics

/** The Aeronautics blocks an aero node can bind to. */
enum class AeroBlockKind(val displayName: String) {
    SMART_PROPELLER("Smart Propeller"),
    BEARING("Bearing");

    companion object {
        fun fromName(name: String): AeroBlockKind? = entries.firstOrNull { it.name == name }
    }
}

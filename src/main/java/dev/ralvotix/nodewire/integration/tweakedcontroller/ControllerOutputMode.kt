package dev.ralvotix.nodewire.integration.tweakedcontroller

import dev.ralvotix.nodewire.graph.PinType

/** How a controller node gives out its channel: the raw stick, one axis, the trigger or a button state. */
enum class ControllerOutputMode(val pinType: PinType) {
    VEC2_RAW(PinType.VEC2),
    AXIS_X(PinType.FLOAT),
    AXIS_Y(PinType.FLOAT),
    TRIGGER(PinType.FLOAT),
    BUTTON(PinType.BOOL),
}

/** The modes that fit a channel category; the first is the one a channel change falls back to. */
fun allowedOutputModes(category: ControllerChannelCategory): List<ControllerOutputMode> = when (category) {
    ControllerChannelCategory.STICK -> listOf(ControllerOutputMode.VEC2_RAW, ControllerOutputMode.AXIS_X, ControllerOutputMode.AXIS_Y)
    ControllerChannelCategory.TRIGGER -> listOf(ControllerOutputMode.TRIGGER, ControllerOutputMode.BUTTON)
    ControllerChannelCategory.BUTTON -> listOf(ControllerOutputMode.BUTTON)
}

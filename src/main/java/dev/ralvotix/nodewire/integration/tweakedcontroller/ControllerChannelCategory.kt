package dev.ralvotix.nodewire.integration.tweakedcontroller

/** The shape of a controller input: a 2-axis stick, an analogue trigger or a button. */
enum class ControllerChannelCategory { STICK, TRIGGER, BUTTON }

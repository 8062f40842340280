/*
 * Lists the controller inputs, each tagged with the category that decides which output modes it
 * allows. fromName matches exact, case-sensitive enum names only, so a lowercase name falls back
 * to LEFT_STICK.
 */
package dev.ralvotix.nodewire.integration.tweakedcontroller

/** One input of a game controller. */
enum class ControllerChannel(val category: ControllerChannelCategory, val displayName: String) {
    LEFT_STICK(ControllerChannelCategory.STICK, "Left Stick"),
    RIGHT_STICK(ControllerChannelCategory.STICK, "Right Stick"),
    LEFT_TRIGGER(ControllerChannelCategory.TRIGGER, "Left Trigger"),
    RIGHT_TRIGGER(ControllerChannelCategory.TRIGGER, "Right Trigger"),
    BUTTON_A(ControllerChannelCategory.BUTTON, "Button A"),
    BUTTON_B(ControllerChannelCategory.BUTTON, "Button B");

    companion object {
        /** Unknown or empty names read as LEFT_STICK. */
        fun fromName(name: String): ControllerChannel = entries.firstOrNull { it.name == name } ?: LEFT_STICK
    }
}

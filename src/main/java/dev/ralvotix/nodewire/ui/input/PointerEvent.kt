package dev.ralvotix.nodewire.ui.input

/** Pointer input as the kit routes it; buttons use the game's numbering (0 left, 1 right, 2 middle). */
sealed interface PointerEvent {
    data class Press(val button: Int) : PointerEvent
    data class Drag(val button: Int, val deltaX: Float, val deltaY: Float) : PointerEvent
    data class Release(val button: Int) : PointerEvent
    data class Scroll(val deltaY: Float) : PointerEvent
}

/** Takes pointer events in the node's local coordinates; true consumes the event. */
interface PointerHandler {
    fun handle(event: PointerEvent, localX: Int, localY: Int): Boolean
}

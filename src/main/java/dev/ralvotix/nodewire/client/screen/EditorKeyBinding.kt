package dev.ralvotix.nodewire.client.screen

/**
 * A single keyboard shortcut: a [keyCode] (+ exact [modifiers] mask), plus the
 * [action] to run. The action receives the editor state and the cursor's world
 * coordinates (for cursor-anchored actions like paste). Returns `true` when it
 * handled the event.
 */
data class EditorKeyBinding(
    val keyCode: Int,
    val modifiers: Int = 0,
    val action: (EditorState, Float, Float) -> Boolean,
)

/*
 * Identifies a pin by node UUID, pin string and side, compared by value.
 */
package dev.ralvotix.nodewire.client.screen

import java.util.UUID

data class PinKey(val node: UUID, val pin: String, val side: PinSide)

package dev.ralvotix.nodewire.graph

/** One input or output of a node; [id] is unique among that node's inputs (or outputs). */
data class Pin(val id: String, val type: PinType)

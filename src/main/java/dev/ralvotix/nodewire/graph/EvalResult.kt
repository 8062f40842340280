package dev.ralvotix.nodewire.graph

import java.util.UUID

/**
 * Result of running [GraphEvaluator.eval]. Holds all pin values keyed by `(nodeId, pinId)`.
 */
class EvalResult(
    val outputs: Map<Pair<UUID, String>, PinValue>,
) {
    /**
     * Null when no value was seeded or produced for that pin.
     */
    fun valueAt(node: UUID, pin: String): PinValue? = outputs[node to pin]
}

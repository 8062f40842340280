/*
 * Holds an x,y pair per pin key in Compose snapshot state, so readers recompose when positions
 * change.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.mutableStateMapOf
import java.util.UUID

class PinPositions {
    private val map = mutableStateMapOf<PinKey, Pair<Float, Float>>()
    fun set(key: PinKey, x: Float, y: Float) { map[key] = x to y }
    operator fun get(key: PinKey): Pair<Float, Float>? = map[key]
    fun all(): Map<PinKey, Pair<Float, Float>> = map
    fun removeNode(node: UUID) {
        // Keys are copied out first so nothing is removed while the key set is being iterated.
        val keys = map.keys.filter { it.node == node }
        for (k in keys) map.remove(k)
    }
}

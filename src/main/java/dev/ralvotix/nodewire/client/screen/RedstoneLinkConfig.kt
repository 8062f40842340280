/*
 * Renders a redstone link node's settings by handing the node and the current editor to
 * RedstoneLinkFrequencySlots.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.graph.Node

object RedstoneLinkConfig {
    @JvmField
var content: @Composable (Node) -> Unit = { node: Node ->
        val editor = LocalEditorState.current
        RedstoneLinkFrequencySlots(node, editor)
    }
}

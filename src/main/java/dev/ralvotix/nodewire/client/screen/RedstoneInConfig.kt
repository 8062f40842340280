/*
 * Renders a redstone input node's single "Face" row, holding the chosen face in state keyed by
 * node.id and defaulting to "north" when none is stored.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node

object RedstoneInConfig {
    @JvmField
var content: @Composable (Node) -> Unit = { node: Node ->
        val editor = LocalEditorState.current
        val face = remember(node.id) { mutableStateOf(node.config.getString("face").ifEmpty { "north" }) }
        NodeConfigContent.LabeledRow("Face") {
            FaceSelect(face, editor, node)
        }
    }
}

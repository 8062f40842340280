/*
 * Shows a labeled "Dim" dropdown for a node, starting from its "dim" config entry or VEC2 when
 * that entry is empty.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.Node

/** Dimension picker for vector make / split nodes. */
object NodeConfigDimSection {
    @Composable
    operator fun invoke(node: Node) {
        val editor = LocalEditorState.current
        // Keyed on node.id, so switching to another node rereads that node's config instead of
        // keeping the previous selection.
        val dimState = remember(node.id) {
            mutableStateOf(node.config.getString("dim").ifEmpty { "VEC2" })
        }
        NodeConfigContent.LabeledRow(label = "Dim") {
            NodeConfigDimSectionContent(dimState, editor, node)()
        }
    }
}

/*
 * Renders a labeled dropdown listing every PinType in lowercase. It keeps the chosen type in local
 * state and passes each pick to the editor when one is provided.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.ui.components.Select

internal object ChannelTypeRow {
    val typeRow: @Composable (Node) -> Unit = { node ->
        val editor = LocalEditorState.current
        val id = node.id
        // Falls back to INT when the node has no stored type yet
        var type by remember(id) {
            // Keyed by node id, so this state is rebuilt only for a different node, not when the
            // node's config changes.
            mutableStateOf(PinType.fromName(node.config.getString("type").ifEmpty { "INT" }))
        }
        NodeConfigContent.LabeledRow("Type") {
            Select(
                PinType.entries,
                type,
                { type = it; editor?.changeChannelType(id, it) },
                { it.name.lowercase() },
            )
        }
    }
}

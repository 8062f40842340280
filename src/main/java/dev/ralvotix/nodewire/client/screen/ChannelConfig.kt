/*
 * Renders the settings panel for a channel node, with a name field and a pin-type dropdown that
 * both start from the node's stored config. The edited values live in local state keyed by
 * node.id, so selecting a different node resets them. Each change updates that local state first
 * and is then sent to the editor; if no editor is provided, only the panel changes.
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
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.theme.NwTheme

object ChannelConfig {
    @JvmField
var content: @Composable (Node) -> Unit = { node: Node ->
        val editor = LocalEditorState.current
        var name by remember(node.id) { mutableStateOf(node.config.getString("name")) }
        var type by remember(node.id) {
            // An empty or missing "type" falls back to "BOOL", so a fresh node starts on the bool
            // type.
            mutableStateOf(
                PinType.fromName(node.config.getString("type").ifEmpty { "BOOL" })
            )
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2)
        ) {
            NodeConfigContent.LabeledRow("Name") {
                // Each keystroke writes the name into a copy of the config and hands the editor a
                // copied node.
                TextInput(
                    value = name,
                    onValueChange = {
                        name = it
                        editor?.updateNode(node.id) { n ->
                            n.copy(config = n.config.copy().apply { putString("name", it) })
                        }
                    },
                    placeholder = "channel"
                )
            }
            NodeConfigContent.LabeledRow("Type") {
                // Type changes go through changeChannelType instead of updateNode, and labels show
                // lowercased names, e.g. BOOL as "bool".
                Select(
                    options = NodeConfigContent.CHANNEL_TYPES,
                    selected = type,
                    onSelect = {
                        type = it
                        editor?.changeChannelType(node.id, it)
                    },
                    optionLabel = { it.name.lowercase() }
                )
            }
        }
    }
}

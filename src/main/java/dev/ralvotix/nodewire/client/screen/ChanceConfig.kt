/*
 * Shows a labeled text field for a node's "probability" config value, keeping the typed text in
 * local state and writing each edit back to the node through the editor as a copied config.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth

internal object ChanceConfig
{
    @Composable
    operator fun invoke(node: Node)
    {
        val editor = LocalEditorState.current
        // Keyed on node.id, so selecting another node reloads the text from that node's stored
        // value.
        val state = remember(node.id) { mutableStateOf(node.config.getInt("probability").toString()) }
        NodeConfigContent.LabeledRow("Chance %") {
            TextInput(
                state.value,
                { new ->
                    // Keep digits only
                    val filtered = new.filter { it.isDigit() }
                    state.value = filtered
                    // With no editor present, only the local text changes.
                    editor?.updateNode(node.id) { n ->
                        val tag = n.config.copy().apply { putInt("probability", filtered.toIntOrNull() ?: 0) }
                        n.copy(config = tag)
                    }
                },
                Modifier.fillMaxWidth(),
            )
        }
    }
}

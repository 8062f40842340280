/*
 * Edits a node's integer "delay" config through a text field labeled "Ticks". The typed text lives
 * in local state seeded from the config, and each edit writes a cleaned, bounded number back
 * through the editor from LocalEditorState.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth

@Composable
internal fun DelayConfig(node: Node) {
    val editor = LocalEditorState.current

    // Keyed on node.id, so selecting another node reseeds the text from that node's config.
    val text = remember(node.id) {
        mutableStateOf(node.config.getInt("delay").toString())
    }

    NodeConfigContent.LabeledRow("Ticks") {
        val onValueChange: (String) -> Unit = remember(text, editor, node) {
            { new: String ->
                val filtered = new.filter { it.isDigit() }
                text.value = filtered
                val v = filtered.toIntOrNull() ?: 0
                // For example "250" stays visible in the field but stores 200, and an empty field
                // stores 0.
                val clamped = v.coerceIn(0, 200)

                // With no editor the text still changes but nothing is written to the node.
                editor?.updateNode(node.id) { n ->
                    n.copy(config = n.config.copy().apply {
                        putInt("delay", clamped)
                    })
                }
            }
        }

        TextInput(
            value = text.value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

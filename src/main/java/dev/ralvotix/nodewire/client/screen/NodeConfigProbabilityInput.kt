/*
 * Renders a text field bound to text state that the caller owns, and writes its value into a
 * node's "probability" config. Each edit keeps only digits, shows them as typed, and stores the
 * number bounded to 0–100 through the editor when one is present.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth

@Composable
internal fun NodeConfigProbabilityInput(
    text: MutableState<String>,
    editor: EditorState?,
    node: Node,
) {
    val onValueChange: (String) -> Unit = remember(text, editor, node) {
        { new: String ->
            val filtered = new.filter { it.isDigit() }
            text.value = filtered
            // An empty string or a digit string too long for Int parses to null and stores 0,
            // while "150" stores 100.
            val v = (filtered.toIntOrNull() ?: 0).coerceIn(0, 100)
            editor?.updateNode(node.id) { n ->
                n.copy(config = n.config.copy().apply {
                    putInt("probability", v)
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

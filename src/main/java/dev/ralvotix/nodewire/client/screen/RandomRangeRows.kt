/*
 * Renders the Min and Max rows of a random range from text states owned by the caller. Each edit
 * filters the typed text, shows it at once, and writes the parsed value into a copy of the node's
 * config through editor.updateNode. With a null editor, only the text changes. These rows accept a
 * leading minus and store min and max independently, so max can end up below min.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth

internal class RandomRangeRows(
    private val minText: MutableState<String>,
    private val editor: EditorState?,
    private val node: Node,
    private val maxText: MutableState<String>
)
{
    @Composable
    operator fun invoke()
    {
        NodeConfigContent.LabeledRow("Min") {
            TextInput(
                minText.value,
                { new ->
                    // Keep digits, plus a minus sign only in first position
                    val filtered = new.filterIndexed { i, c ->
                        c.isDigit() || (c == '-' && i == 0)
                    }
                    // The field keeps the filtered text even when it does not parse. For example,
                    // "12-" filters to "12" because the minus is not first, while "-" alone shows
                    // "-" and stores 0.
                    minText.value = filtered
                    editor?.updateNode(node.id) { n ->
                        val tag = n.config.copy().apply { putInt("min", filtered.toIntOrNull() ?: 0) }
                        n.copy(config = tag)
                    }
                },
                Modifier.fillMaxWidth(),
            )
        }
        NodeConfigContent.LabeledRow("Max") {
            TextInput(
                maxText.value,
                { new ->
                    // Keep digits, plus a minus sign only in first position
                    val filtered = new.filterIndexed { i, c ->
                        c.isDigit() || (c == '-' && i == 0)
                    }
                    maxText.value = filtered
                    // Max is written without reference to min, so nothing keeps the pair ordered.
                    editor?.updateNode(node.id) { n ->
                        val tag = n.config.copy().apply { putInt("max", filtered.toIntOrNull() ?: 0) }
                        n.copy(config = tag)
                    }
                },
                Modifier.fillMaxWidth(),
            )
        }
    }
}

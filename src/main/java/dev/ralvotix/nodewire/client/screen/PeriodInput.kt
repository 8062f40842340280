/*
 * Edits a node's period as text. The field shows exactly the digits typed, while the node is given
 * a whole number kept at 1 or more.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth

internal object PeriodInput {
  @Composable
  operator fun invoke(textDelegate: MutableState<String>, editor: EditorState?, node: Node) {
    TextInput(
        ClockConfig.textValue(textDelegate),
        { new: String ->
          // Only digits are kept; the stored period is at least 1
          val filtered: String = new.filter { it.isDigit() }
          ClockConfig.textValue(textDelegate, filtered)
          // Example: empty text gives 0 and stores 1, "05" stores 5, and a digit run too long for
          // Int also yields null and stores 1. The field itself still shows "", "05" or the long
          // run.
          val v: Int = (filtered.toIntOrNull() ?: 0).coerceAtLeast(1)
          editor?.updateNode(node.id) { n: Node ->
            n.copy(config = n.config.copy().apply { putInt("period", v) })
          }
        },
        Modifier.fillMaxWidth(),
    )
  }
}

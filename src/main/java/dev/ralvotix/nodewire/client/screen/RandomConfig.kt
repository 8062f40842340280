/*
 * Builds the config panel for a node's min and max bounds as two digit-only text fields. Each
 * field has its own remembered text. Each edit writes a number through the editor, clamped against
 * the other bound as currently stored in the node, so an edit here cannot push min above max or
 * max below min.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.theme.NwTheme

internal object RandomConfig {
  val content: @Composable (Node) -> Unit = { node: Node ->
    val editor: EditorState? = LocalEditorState.current
    // Text state is reset whenever another node is shown
    var minText: String by remember(node.id) { mutableStateOf(node.config.getInt("min").toString()) }
    var maxText: String by remember(node.id) { mutableStateOf(node.config.getInt("max").toString()) }
    Column(
        verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2),
    ) {
      NodeConfigContent.LabeledRow("Min") {
        TextInput(
            minText,
            { new: String ->
              val filtered: String = new.filter { it.isDigit() }
              minText = filtered
              // Example: with max stored as 10, typing "25" into Min stores 10 while the field
              // still shows 25. Empty or overlong text stores 0.
              val v: Int = filtered.toIntOrNull() ?: 0
              editor?.updateNode(node.id) { n: Node ->
                n.copy(config = n.config.copy().apply { putInt("min", minOf(v, n.config.getInt("max"))) })
              }
            },
            Modifier.fillMaxWidth(),
        )
      }
      NodeConfigContent.LabeledRow("Max") {
        TextInput(
            maxText,
            { new: String ->
              val filtered: String = new.filter { it.isDigit() }
              maxText = filtered
              // Max is raised to the stored min, so with min 5 an empty or "3" Max field stores 5.
              val v: Int = filtered.toIntOrNull() ?: 0
              editor?.updateNode(node.id) { n: Node ->
                n.copy(config = n.config.copy().apply { putInt("max", maxOf(v, n.config.getInt("min"))) })
              }
            },
            Modifier.fillMaxWidth(),
        )
      }
    }
  }
}

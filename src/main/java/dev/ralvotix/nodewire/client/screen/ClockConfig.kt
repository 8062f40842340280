/*
 * Builds the config panel for a node's period setting. The text state is seeded from the stored
 * period and remembered per node id, then handed to PeriodInput, which reads and writes it through
 * the two accessors.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.graph.Node

internal object ClockConfig {
  val content: @Composable (Node) -> Unit = { node: Node ->
    val editor: EditorState? = LocalEditorState.current
    val textDelegate: MutableState<String> = remember(node.id) { mutableStateOf(node.config.getInt("period").toString()) }
    NodeConfigContent.LabeledRow("Period") {
      PeriodInput(textDelegate, editor, node)
    }
  }

  /**
   * State accessors used by PeriodInput.
   */
  internal fun textValue(state: MutableState<String>): String = state.value

  /**
   * This setter overload differs from the getter only by the extra value argument.
   */
  internal fun textValue(state: MutableState<String>, value: String) {
    state.value = value
  }
}

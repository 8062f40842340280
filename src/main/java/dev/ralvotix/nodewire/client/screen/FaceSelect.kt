/*
 * Shows a dropdown over NodeConfigContent.FACES for a node's face setting, which writes each pick
 * into the shared state at once.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Select

internal object FaceSelect {
  @Composable
  operator fun invoke(faceDelegate: MutableState<String>, editor: EditorState?, node: Node) {
    Select(
        NodeConfigContent.FACES,
        faceDelegate.value,
        { next: String ->
          faceDelegate.value = next
          // With no editor in scope, the pick shows in the dropdown but is never saved under the
          // node's "face" key.
          editor?.updateNode(node.id) { n: Node ->
            n.copy(config = n.config.copy().apply { putString("face", next) })
          }
        },
        { it },
    )
  }
}

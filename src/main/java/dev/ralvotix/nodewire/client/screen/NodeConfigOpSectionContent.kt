/*
 * Renders the vector operation dropdown over VEC_OPS with lowercased labels, storing a pick in
 * opState and passing it to the editor.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Select

class NodeConfigOpSectionContent(
    private val opState: MutableState<String>,
    private val editor: EditorState?,
    private val node: Node,
    private val dimState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // dimState is read when an option is picked, so the op change uses whatever dimension is
        // selected at that moment; with a null editor only the local state changes.
        Select(
                        options = NodeConfigContent.VEC_OPS,
                        selected = opState.value,
                        onSelect = { op ->
                            opState.value = op
                            editor?.changeVecOp(node.id, op, dimState.value)
                        },
                        optionLabel = { it.lowercase() } ,
        )
    }
}

/*
 * Renders the dimension dropdown over VEC_DIMS, showing each option lowercased and reporting picks
 * to the editor.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Select

class NodeConfigDimSectionContent(
    private val dimState: MutableState<String>,
    private val editor: EditorState?,
    private val node: Node,
) {
    @Composable
    operator fun invoke() {
        // A pick writes the caller-owned state first, so the shown value updates even when editor
        // is null, then asks the editor to change the node's dimension.
        Select(
                        options = NodeConfigContent.VEC_DIMS,
                        selected = dimState.value,
                        onSelect = { dim ->
                            dimState.value = dim
                            editor?.changeVecMakeSplitDim(node.id, dim)
                        },
                        optionLabel = { it.lowercase() } ,
        )
    }
}

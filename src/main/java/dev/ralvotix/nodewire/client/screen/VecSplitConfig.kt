/*
 * Shows a single "Dim" dropdown for a vector node. Its value is seeded from the node's "dim"
 * config, defaults to VEC2 when that is empty, and is kept per node id.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Select

/** Dimension dropdown for vector make/split nodes. */
internal object VecSplitConfig : @Composable (Node) -> Unit {
    @Composable
    override fun invoke(node: Node) {
        val editor = LocalEditorState.current
        val dim = remember(node.id) { mutableStateOf(node.config.getString("dim").ifEmpty { "VEC2" }) }
        NodeConfigContent.LabeledRow("Dim") {
            // A pick updates the local state before calling the editor. With no editor present,
            // only the local value changes. Options show in lowercase, so VEC2 appears as "vec2".
            Select(
                NodeConfigContent.VEC_DIMS,
                dim.value,
                onSelect = { nv -> dim.value = nv; editor?.changeVecMakeSplitDim(node.id, nv) },
                optionLabel = { it.lowercase() },
            )
        }
    }
}

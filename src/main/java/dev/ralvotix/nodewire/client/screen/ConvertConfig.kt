/*
 * Renders the settings for a type-conversion node: a "From" and a "To" type selector, then a mode
 * selector and that mode's parameters when the chosen pair has any modes. Source, target and mode
 * are Compose state kept per node id and seeded from the node's config, so each selector can read
 * and change the others' values.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** Typed source/target + mode select. */
internal object ConvertConfig : @Composable (Node) -> Unit {
    @Composable
    override fun invoke(node: Node) {
        val editor = LocalEditorState.current
        // An empty "sourceType" falls back to INT (FLOAT for the target). The state is rebuilt
        // only when node.id changes.
        val src = remember(node.id) { mutableStateOf(PinType.fromName(node.config.getString("sourceType").ifEmpty { "INT" })) }
        val dst = remember(node.id) { mutableStateOf(PinType.fromName(node.config.getString("targetType").ifEmpty { "FLOAT" })) }
        // No default here: an empty mode stays empty.
        val mode = remember(node.id) { mutableStateOf(node.config.getString("mode")) }
        Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space2)) {
            NodeConfigContent.LabeledRow("From") {
                ConvertSourceSelect(src, dst, editor, node, mode)
            }
            NodeConfigContent.LabeledRow("To") {
                ConvertTargetSelect(dst, editor, node, src, mode)
            }
            // This is recomputed from the current pair on every recomposition, so changing either
            // type refreshes the list.
            val modes = NodeConfigContent.convertModesFor(src.value, dst.value)
            if (modes.isNotEmpty()) {
                NodeConfigContent.LabeledRow("Mode") { ConvertModeSelect(modes, mode, editor, node) }
                // An empty mode means the first listed mode: with modes [A, B] and mode "", the
                // parameters for A are shown.
                NodeConfigContent.ConvertModeParams(node, src.value, dst.value, mode.value.ifEmpty { modes.first() }, editor)
            }
        }
    }
}

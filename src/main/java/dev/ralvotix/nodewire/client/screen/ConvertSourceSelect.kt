/*
 * Dropdown for a conversion node's source type that shares target and mode state with sibling
 * selects. Each pick sets the source, repairs the target, tells the editor, then reloads the mode.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.ui.components.Select

@Composable
internal fun ConvertSourceSelect(
    sourceDelegate: MutableState<PinType>,
    targetDelegate: MutableState<PinType>,
    editor: EditorState?,
    node: Node,
    modeDelegate: MutableState<String>,
) {
    var source by sourceDelegate
    var target by targetDelegate
    var mode by modeDelegate
    Select(
        NodeConfigContent.CONVERT_SOURCES,
        source,
        { next: PinType ->
            source = next
            // Keep the current target if it is still valid for the new source
            val validTargets: List<PinType> = NodeConfigContent.validTargetsFor(next)
            // A source with no valid targets would make first() throw here.
            val newTarget: PinType =
                if (target in validTargets) target else validTargets.first()
            target = newTarget
            editor?.changeConvertTypes(node.id, next, newTarget)
            // Read after changeConvertTypes so the shown mode matches the graph; falls back to the
            // passed node if the graph lacks it.
            mode = (editor?.graph?.nodes?.get(node.id) ?: node).config.getString("mode")
        },
        { it.name.lowercase() },
    )
}

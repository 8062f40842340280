/*
 * Dropdown for a conversion node's target type that offers only targets valid for the current
 * source. Each pick stores the target, notifies the editor and reloads the mode.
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
internal fun ConvertTargetSelect(
    targetDelegate: MutableState<PinType>,
    editor: EditorState?,
    node: Node,
    sourceDelegate: MutableState<PinType>,
    modeDelegate: MutableState<String>,
) {
    var target by targetDelegate
    val source by sourceDelegate
    var mode by modeDelegate
    // Recomputed on every recomposition, so the options follow source changes made by the source
    // select.
    val targetOptions: List<PinType> = NodeConfigContent.validTargetsFor(source)
    Select(
        targetOptions,
        target,
        { next: PinType ->
            target = next
            editor?.changeConvertTypes(node.id, source, next)
            mode = (editor?.graph?.nodes?.get(node.id) ?: node).config.getString("mode")
        },
        { it.name.lowercase() },
    )
}

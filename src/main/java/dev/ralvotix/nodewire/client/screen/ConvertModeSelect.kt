/*
 * Dropdown of conversion modes bound to caller-owned state; each pick updates that state and, if
 * an editor is present, the editor.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Select

@Composable
internal fun ConvertModeSelect(
    modes: List<String>,
    modeDelegate: MutableState<String>,
    editor: EditorState?,
    node: Node,
) {
    var mode by modeDelegate
    // An empty mode displays the first option without storing it; modes must be non-empty or
    // first() throws.
    val currentMode: String = mode.ifEmpty { modes.first() }
    Select(
        modes,
        currentMode,
        { next: String ->
            mode = next
            editor?.changeConvertMode(node.id, next)
        },
        { it },
    )
}

/*
 * Shows a label text field over the node being renamed, prefilled with its current label;
 * submitting saves the text and clears the renaming flag. If the editor state, renaming id or node
 * flow is absent, nothing is drawn.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.core.Modifier

@Composable
fun NodeLabelOverlay() {
    val e = LocalEditorState.current ?: return
    val id = e.renamingNode ?: return
    val flow = e.nodeFlow(id) ?: return
    val n by flow.collectAsState()
    val lx = n.pos.x.toInt() + 4
    val ly = n.pos.y.toInt() + 2

    val remoteLabel = n.label
    // Keyed on id and label, so a label change arriving through the flow replaces any unsaved
    // typing.
    val text = remember(id, remoteLabel) { mutableStateOf(remoteLabel.orEmpty()) }

    Box(Modifier.absolutePosition(lx, ly).width(122)) {
        var t by text
        TextInput(
            value = t,
            onValueChange = { t = it },
            placeholder = "label",
            modifier = Modifier.width(122),
            onSubmit = { e.setNodeLabel(id, t); e.renamingNode = null },
            autoFocus = true,
        )
    }
}

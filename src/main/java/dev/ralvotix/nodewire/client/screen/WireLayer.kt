/*
 * Draws the editor's wires: edges and groups are collected from the editor state and handed, with
 * a color per pin type, to one remembered WireRenderer, which a full-size Layout anchored at the
 * origin uses.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import dev.ralvotix.nodewire.graph.PinType
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Layout
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxSize
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
fun WireLayer() {
    val editor = LocalEditorState.current ?: return
    val colors = NwTheme.colors
    // The map is rebuilt on each recomposition, but maps compare by content, so the renderer key
    // below changes only when a color does.
    val pinColors = mapOf(
        PinType.BOOL to colors.pinBool, PinType.INT to colors.pinInt,
        PinType.FLOAT to colors.pinFloat, PinType.REDSTONE to colors.pinRedstone,
        PinType.STRING to colors.pinString, PinType.VEC2 to colors.pinVec2,
        PinType.VEC3 to colors.pinVec3, PinType.QUAT to colors.pinQuat,
    )
    val edges  by editor.edges.collectAsState()
    val groups by editor.groups.collectAsState()
    // Without groups, hiddenNodesFor is skipped and no node is hidden.
    val hidden = remember(groups) { if (groups.isEmpty()) emptySet() else hiddenNodesFor(editor) }
    // One renderer per canvas, recreated only when the editor or the pin colors change.
    val renderer = remember(editor, pinColors) { WireRenderer(editor, pinColors) }
    // Set on every recomposition so the kept renderer sees the latest values.
    renderer.edges       = edges
    renderer.hiddenNodes = hidden
    Layout(modifier = Modifier.absolutePosition(0, 0).fillMaxSize(), renderer = renderer)
}

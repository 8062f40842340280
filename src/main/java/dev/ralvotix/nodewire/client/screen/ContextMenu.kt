/*
 * Builds the right-click menu for the editor's current context-menu target. Each target kind maps
 * to a list of labelled actions, and the column is drawn at the target's screen point, moved up
 * when it would run past the bottom. Choosing a row first closes the menu and then runs that row's
 * action. Nothing is drawn while no menu is open.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.NodeTypeRegistry
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.input.onHover
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** The right-click menu of [EditorState.contextMenu], at its screen position kept inside [screenHeight]. */
@Composable
fun ContextMenu(editor: EditorState, screenHeight: Int) {
    // With no open menu the composable returns before drawing anything.
    val target = editor.contextMenu ?: return
    // For Create, every registered node type is listed by title and Comment comes last; all of
    // them place the new item at the target's world point.
    val items: List<Pair<String, () -> Unit>> = when (target) {
        is ContextMenuTarget.Create ->
            NodeTypeRegistry.all().map { t -> t.title to { editor.addNode(t.key, target.world); Unit } } +
                ("Comment" to { editor.addComment(target.world) })
        is ContextMenuTarget.Node -> listOf(
            "Rename" to { editor.renamingNode = target.nodeId },
            "Delete" to { editor.deleteNodes(setOf(target.nodeId)) },
        )
        is ContextMenuTarget.Group -> listOf(
            "Rename" to { editor.renamingGroup = target.groupId },
            "Ungroup" to { editor.ungroup(target.groupId) },
        )
        is ContextMenuTarget.Comment -> listOf("Delete" to { editor.deleteComment(target.commentId) })
    }
    // Lifts the menu so all rows fit: screenY 300, screenHeight 320 and 3 items give min(300, 320
    // - 27 - 4) = 289. A menu taller than the screen is pinned at 0.
    val y = minOf(target.screenY, screenHeight - items.size * ITEM_HEIGHT - 4).coerceAtLeast(0)
    // Any press on the column, its padding included, is reported as handled.
    Column(
        Modifier.absolutePosition(target.screenX, y).width(MENU_WIDTH)
            .background(NwTheme.colors.border, NwTheme.shapes.medium).padding(2)
            .pointerInput { event, _, _ -> event is PointerEvent.Press },
    ) {
        for ((label, action) in items) MenuItem(label) {
            // The menu closes before the action runs, so the action runs with no menu open.
            editor.closeContextMenu()
            action()
        }
    }
}

@Composable
private fun MenuItem(label: String, onClick: () -> Unit) {
    // Hover is remembered per row, so only the row under the pointer is highlighted.
    var hovered by remember { mutableStateOf(false) }
    Box(
        Modifier.fillMaxWidth()
            .background(if (hovered) NwTheme.colors.surfaceHover else NwTheme.colors.surface)
            .padding(horizontal = NwTheme.dimens.space4, vertical = 1)
            .onHover { hovered = it }
            .pointerInput { event, _, _ ->
                if (event is PointerEvent.Press && event.button == 0) onClick()
                // Only button 0 runs the action, yet every press on a row is reported as handled.
                event is PointerEvent.Press
            },
    ) {
        Text(label, style = NwTheme.typography.caption)
    }
}

private const val MENU_WIDTH = 90
/**
 * Used only to estimate the menu's height for the vertical clamp.
 */
private const val ITEM_HEIGHT = 9

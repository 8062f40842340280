/*
 * Draws each group as a translucent frame around the cards of its node members, and shows a name
 * field over that frame while the group is renamed. Both composables build their geometry the same
 * way. memberRects looks up each node member's rectangle through the editor, and frameOrigin pads
 * their union and reserves a header strip above it, so the rename field lands on the frame's
 * header. A group with no node members present in the graph draws nothing. Header clicks write
 * back through editor.updateGroup, and the overlay submits the same way and then clears
 * editor.renamingGroup to remove itself.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.graph.CanvasRect
import dev.ralvotix.nodewire.graph.Group
import dev.ralvotix.nodewire.graph.MemberRef
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.height
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** A frame behind a group's members; a click on its header collapses or expands it, a right click opens its menu. */
@Composable
fun GroupFrame(editor: EditorState, group: Group) {
    val rects = memberRects(editor, group)
    if (rects.isEmpty()) return
    val (x, y) = frameOrigin(rects)
    // The width runs from the origin to the right-most member edge plus PAD. For example, members
    // spanning minX 100 to maxX 250 give x = 92 and w = 250 + 8 − 92 = 166.
    val w = rects.maxOf { it.maxX }.toInt() + PAD - x
    // A collapsed frame shrinks to the header strip. Otherwise the height covers header, padding
    // and members: minY 50 and maxY 120 give y = 50 − 8 − 12 = 30 and h = 120 + 8 − 30 = 98.
    val h = if (group.collapsed) HEADER else rects.maxOf { it.maxY }.toInt() + PAD - y
    Box(Modifier.absolutePosition(x, y).size(w, h).background(NwTheme.colors.accent.copy(0.15f), NwTheme.shapes.medium)) {
        Box(
            Modifier.fillMaxWidth().height(HEADER).background(NwTheme.colors.accent.copy(0.5f), NwTheme.shapes.medium)
                .padding(horizontal = NwTheme.dimens.space4, vertical = 2)
                .pointerInput { event, lx, ly ->
                    if (event !is PointerEvent.Press) return@pointerInput event is PointerEvent.Release
                    // Only presses get here. Button 0 toggles collapse and button 1 opens the
                    // group menu. Any other button leaves the press unconsumed.
                    when (event.button) {
                        // The toggle reads the group's latest state passed into updateGroup, not
                        // the group captured by this composition.
                        0 -> editor.updateGroup(group.id) { it.copy(collapsed = !it.collapsed) }
                        1 -> {
                            // The header's top-left is the frame origin (x, y), so adding the
                            // local offset gives the press point in world units. That point is
                            // then converted to screen coordinates for placing the menu.
                            val (sx, sy) = editor.worldToScreen((x + lx).toFloat(), (y + ly).toFloat())
                            editor.openContextMenu(ContextMenuTarget.Group(sx, sy, group.id))
                        }
                        else -> return@pointerInput false
                    }
                    true
                },
        ) {
            Text((if (group.collapsed) "▸ " else "▾ ") + group.name, style = NwTheme.typography.caption)
        }
    }
}

/** The name field over the group being renamed: Enter applies; Escape cancels through the editor's binding. */
@Composable
fun GroupLabelOverlay(editor: EditorState) {
    // Renders only while the editor names a group to rename, and that group still exists with at
    // least one node member in the graph.
    val id = editor.renamingGroup ?: return
    val group = editor.graph.groups.firstOrNull { it.id == id } ?: return
    val rects = memberRects(editor, group)
    if (rects.isEmpty()) return
    val (x, y) = frameOrigin(rects)
    // Keyed on the group id, so the draft restarts from the group's stored name each time a
    // different group starts renaming.
    var text by remember(id) { mutableStateOf(group.name) }
    Box(Modifier.absolutePosition(x, y).width(122)) {
        // Typing only changes the draft. The group's name changes only on submit.
        TextInput(
            value = text,
            onValueChange = { text = it },
            placeholder = "group",
            modifier = Modifier.width(122),
            onSubmit = {
                editor.updateGroup(id) { it.copy(name = text) }
                editor.renamingGroup = null
            },
            autoFocus = true,
        )
    }
}

/**
 * Non-node members are ignored, and node ids missing from the graph are dropped by mapNotNull.
 */
private fun memberRects(editor: EditorState, group: Group): List<CanvasRect> =
    group.members.filterIsInstance<MemberRef.Node>().mapNotNull { m -> editor.graph.nodes[m.id]?.let(editor::nodeRect) }

/** The frame's top-left: [PAD] around the members, with the header above them. */
private fun frameOrigin(rects: List<CanvasRect>) = rects.minOf { it.minX }.toInt() - PAD to rects.minOf { it.minY }.toInt() - PAD - HEADER

/**
 * PAD and HEADER are in the same units as the node rectangles, because the frame is placed
 * directly at those coordinates.
 */
private const val PAD = 8
private const val HEADER = 12

package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.MemberRef
import dev.ralvotix.nodewire.ui.input.KeyEvent

/**
 * The node-editor's keyboard shortcuts as data: a [EditorKeyBinding] list matched
 * by (keyCode, modifiers) via [match].
 */
object EditorKeyBindings {

    /** Mask the event's modifiers to the low four modifier bits. */
    private const val MOD_MASK = 15

    /**
     * match takes the first hit, so a later binding with the same keyCode and modifiers never
     * runs.
     */
    val DEFAULT: List<EditorKeyBinding> = listOf(
        // Delete
        EditorKeyBinding(261) { e, _, _ -> e.deleteSelected(); true },
        // Backspace
        EditorKeyBinding(259) { e, _, _ -> e.deleteSelected(); true },
        EditorKeyBinding(65, 2) { e, _, _ -> e.selectAll(); true },
        EditorKeyBinding(68, 2) { e, _, _ -> e.duplicateSelected(); true },
        EditorKeyBinding(67, 2) { e, _, _ -> e.copySelectedToClipboard(); true },
        EditorKeyBinding(88, 2) { e, _, _ -> e.cutSelectedToClipboard(); true },
        EditorKeyBinding(86, 2) { e, cx, cy -> e.pasteFromClipboard(cx, cy); true },
        EditorKeyBinding(90, 2) { e, _, _ -> e.undoGraph(); true },
        EditorKeyBinding(
            90,
            3,
        ) { e, _, _ -> e.redoGraph(); true },
        EditorKeyBinding(89, 2) { e, _, _ -> e.redoGraph(); true },
        EditorKeyBinding(70, 0) { e, _, _ -> e.frameSelectedOrAll(); true },
        EditorKeyBinding(70, 1) { e, _, _ -> e.frameAll(); true },
        EditorKeyBinding(71, 2) { e, _, _ ->
            e.createGroupFromSelection("Group") != null
        },
        EditorKeyBinding(71, 3) { e, _, _ ->
            // Ungroup every group whose node-members intersect the selection.
            val ids = e.selectedNodes
            // An empty selection reports the key as not handled.
            if (ids.isEmpty()) {
                false
            } else {
                val toRemove = e.graph.groups
                    .filter { g -> g.members.any { it is MemberRef.Node && it.id in ids } }
                    .map { it.id }
                // The ids are collected in full before ungrouping, so removing groups cannot
                // change the filtered list.
                toRemove.forEach { e.ungroup(it) }
                toRemove.isNotEmpty()
            }
        },
        // Escape: close the innermost open thing first (rename popup, then
        // context menu, then the selection).
        EditorKeyBinding(256, 0) { e, _, _ ->
            when {
                // Each press closes only one level. A second Escape reaches the next one.
                e.renamingNode != null -> { e.renamingNode = null; true }
                e.renamingGroup != null -> { e.renamingGroup = null; true }
                e.contextMenu != null -> { e.closeContextMenu(); true }
                e.selectedNodes.isNotEmpty() -> { e.clearSelection(); true }
                else -> false
            }
        },
    )

    /** First binding whose keyCode matches and whose masked modifiers equal. */
    fun match(bindings: List<EditorKeyBinding>, event: KeyEvent.Press): EditorKeyBinding? {
        // Only the low four bits are compared, and they must match exactly. Higher flags are
        // ignored, but modifiers 3 never matches a binding declared with 2.
        val mods = event.modifiers and MOD_MASK
        return bindings.firstOrNull { it.keyCode == event.keyCode && it.modifiers == mods }
    }
}

package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.MemberRef
import dev.ralvotix.nodewire.ui.input.KeyEvent
import org.lwjgl.glfw.GLFW.GLFW_KEY_A
import org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE
import org.lwjgl.glfw.GLFW.GLFW_KEY_C
import org.lwjgl.glfw.GLFW.GLFW_KEY_D
import org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE
import org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE
import org.lwjgl.glfw.GLFW.GLFW_KEY_F
import org.lwjgl.glfw.GLFW.GLFW_KEY_G
import org.lwjgl.glfw.GLFW.GLFW_KEY_V
import org.lwjgl.glfw.GLFW.GLFW_KEY_X
import org.lwjgl.glfw.GLFW.GLFW_KEY_Y
import org.lwjgl.glfw.GLFW.GLFW_KEY_Z
import org.lwjgl.glfw.GLFW.GLFW_MOD_ALT
import org.lwjgl.glfw.GLFW.GLFW_MOD_CONTROL
import org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT
import org.lwjgl.glfw.GLFW.GLFW_MOD_SUPER

/**
 * The node-editor's keyboard shortcuts as data: a [EditorKeyBinding] list matched
 * by (keyCode, modifiers) via [match].
 */
object EditorKeyBindings {

    /** Mask the event's modifiers to the low four modifier bits. */
    private const val MOD_MASK = GLFW_MOD_SHIFT or GLFW_MOD_CONTROL or GLFW_MOD_ALT or GLFW_MOD_SUPER

    /**
     * match takes the first hit, so a later binding with the same keyCode and modifiers never
     * runs.
     */
    val DEFAULT: List<EditorKeyBinding> = listOf(
        EditorKeyBinding(GLFW_KEY_DELETE) { e, _, _ -> e.deleteSelected(); true },
        EditorKeyBinding(GLFW_KEY_BACKSPACE) { e, _, _ -> e.deleteSelected(); true },
        EditorKeyBinding(GLFW_KEY_A, GLFW_MOD_CONTROL) { e, _, _ -> e.selectAll(); true },
        EditorKeyBinding(GLFW_KEY_D, GLFW_MOD_CONTROL) { e, _, _ -> e.duplicateSelected(); true },
        EditorKeyBinding(GLFW_KEY_C, GLFW_MOD_CONTROL) { e, _, _ -> e.copySelectedToClipboard(); true },
        EditorKeyBinding(GLFW_KEY_X, GLFW_MOD_CONTROL) { e, _, _ -> e.cutSelectedToClipboard(); true },
        EditorKeyBinding(GLFW_KEY_V, GLFW_MOD_CONTROL) { e, cx, cy -> e.pasteFromClipboard(cx, cy); true },
        EditorKeyBinding(GLFW_KEY_Z, GLFW_MOD_CONTROL) { e, _, _ -> e.undoGraph(); true },
        EditorKeyBinding(
            GLFW_KEY_Z,
            GLFW_MOD_SHIFT or GLFW_MOD_CONTROL,
        ) { e, _, _ -> e.redoGraph(); true },
        EditorKeyBinding(GLFW_KEY_Y, GLFW_MOD_CONTROL) { e, _, _ -> e.redoGraph(); true },
        EditorKeyBinding(GLFW_KEY_F, 0) { e, _, _ -> e.frameSelectedOrAll(); true },
        EditorKeyBinding(GLFW_KEY_F, GLFW_MOD_SHIFT) { e, _, _ -> e.frameAll(); true },
        EditorKeyBinding(GLFW_KEY_G, GLFW_MOD_CONTROL) { e, _, _ ->
            e.createGroupFromSelection("Group") != null
        },
        EditorKeyBinding(GLFW_KEY_G, GLFW_MOD_SHIFT or GLFW_MOD_CONTROL) { e, _, _ ->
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
        EditorKeyBinding(GLFW_KEY_ESCAPE, 0) { e, _, _ ->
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
        // ignored, but Shift+Ctrl never matches a binding declared with Ctrl alone.
        val mods = event.modifiers and MOD_MASK
        return bindings.firstOrNull { it.keyCode == event.keyCode && it.modifiers == mods }
    }
}

package dev.ralvotix.nodewire.client.screen

import dev.ralvotix.nodewire.graph.CanvasPos
import java.util.UUID

/**
 * What a context menu was opened on: empty canvas (at world position
 * [Create.world]), a node, a group or a comment.
 */
sealed interface ContextMenuTarget {
    /**
     * Every variant carries the screen position, so a caller can place the menu without matching
     * on the target type.
     */
    val screenX: Int
    val screenY: Int
    data class Create(override val screenX: Int, override val screenY: Int, val world: CanvasPos) : ContextMenuTarget
    data class Node(override val screenX: Int, override val screenY: Int, val nodeId: UUID) : ContextMenuTarget
    data class Group(override val screenX: Int, override val screenY: Int, val groupId: UUID) : ContextMenuTarget
    data class Comment(override val screenX: Int, override val screenY: Int, val commentId: UUID) : ContextMenuTarget
}

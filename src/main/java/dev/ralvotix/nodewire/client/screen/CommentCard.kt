/*
 * Draws a comment as a column placed at its world position and sized by its stored width and
 * height, with a fixed-height header above a text area. Every edit in the text area goes straight
 * to setCommentText under the comment's id. A right press on the header turns its local point into
 * world and then screen coordinates, and opens the comment's context menu there.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.graph.Comment
import dev.ralvotix.nodewire.ui.components.TextArea
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.height
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** A comment at its world position: a header (right click opens its menu) over its text. */
@Composable
fun CommentCard(editor: EditorState, comment: Comment) {
    Column(
        Modifier.absolutePosition(comment.pos.x.toInt(), comment.pos.y.toInt()).size(comment.width, comment.height)
            .background(NwTheme.colors.surfaceHover.copy(0.85f), NwTheme.shapes.medium).padding(NwTheme.dimens.space2),
    ) {
        Box(
            Modifier.fillMaxWidth().height(HEADER).pointerInput { event, lx, ly ->
                when {
                    // Button 1 opens the menu; every other press or release is reported as handled
                    // with no action, and all other events are not.
                    event is PointerEvent.Press && event.button == 1 -> {
                        // The header-local point is added to the comment's world position before
                        // conversion, so the menu opens at the pressed spot on screen.
                        val (sx, sy) = editor.worldToScreen(comment.pos.x + lx, comment.pos.y + ly)
                        editor.openContextMenu(ContextMenuTarget.Comment(sx, sy, comment.id))
                        true
                    }
                    else -> event is PointerEvent.Press || event is PointerEvent.Release
                }
            },
        ) { CommentCardHeader() }
        // The text area fills what the header and the top and bottom padding leave: a card 60 high
        // with a space2 of 4 gives 60 - 9 - 8 = 43.
        TextArea(
            value = comment.text,
            onValueChange = { editor.setCommentText(comment.id, it) },
            modifier = Modifier.fillMaxWidth().height(comment.height - HEADER - 2 * NwTheme.dimens.space2),
            placeholder = "comment",
        )
    }
}

/**
 * Used both for the header height and in the text area's height, so changing it resizes both
 * together.
 */
private const val HEADER = 9

/*
 * Shows the fixed heading text "Comment" in caption typography, with no parameters or state.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun CommentCardHeader() {
    Text(
        text = "Comment",
        style = NwTheme.typography.caption,
    )
}

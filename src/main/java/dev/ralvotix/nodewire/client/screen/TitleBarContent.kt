/*
 * Draws a node's title bar as two caption-styled texts: the given label, then the node's display
 * title, both in the theme's on-accent color.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.graph.Node
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** Title-bar content composable. Two tinted labels — the label and the node's display title. */
internal class TitleBarContent(
    private val label: String,
    private val node: Node,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = label,
            style =
                NwTheme.typography.caption
                    .copy(color = NwTheme.colors.onAccent),
        )
        // The title uses the same color at 0.6 alpha, so it appears dimmer than the label.
        Text(
            text = displayTitleOf(node),
            style =
                NwTheme.typography.caption
                    .copy(color = NwTheme.colors.onAccent.copy(alpha = 0.6f)),
        )
    }
}

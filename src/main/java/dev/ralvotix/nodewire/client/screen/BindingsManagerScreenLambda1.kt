/*
 * Renders the "◎" glyph as a small caption-styled text element, with no parameters or state.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun BindingsManagerScreenLambda1() {
    Text(
        text = "◎",
        style = NwTheme.typography.caption,
    )
}

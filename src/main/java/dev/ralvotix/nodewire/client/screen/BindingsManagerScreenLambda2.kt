/*
 * Renders the "×" glyph in caption typography; it takes no parameters and keeps no state.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun BindingsManagerScreenLambda2() {
    Text("×", style = NwTheme.typography.caption)
}

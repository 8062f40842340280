/*
 * Shows an endpoint description as one caption line, using the theme's caption style recolored to
 * the muted on-surface color.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable

import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

internal class EndpointCaption(
    private val endpointDesc: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(endpointDesc, style = NwTheme.typography.caption.copy(color = NwTheme.colors.onSurfaceMuted))
    }
}

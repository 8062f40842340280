/*
 * Shows a heading, a caption with the click count and a row of five buttons that share one
 * onClick: default, outlined, ghost, danger and disabled.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Button
import dev.ralvotix.nodewire.ui.components.ButtonDefaults
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun ButtonGalleryContent(clicks: Int, onClick: () -> Unit) {
    Text(text = "Buttons", style = NwTheme.typography.subtitle)
    // Nothing here changes the count; the caller owns it and passes in each new value.
    Text(
        text = "Clicked $clicks times.",
        style = NwTheme.typography.caption.copy(color = NwTheme.colors.onSurfaceMuted),
    )
    Row(horizontalArrangement = Arrangement.spacedBy(NwTheme.dimens.space8)) {
        Button(onClick, content = defaultLabel)
        Button(onClick, colors = ButtonDefaults.outlined(), content = outlinedLabel)
        Button(onClick, colors = ButtonDefaults.ghost(), content = ghostLabel)
        Button(onClick, colors = ButtonDefaults.danger(), content = dangerLabel)
        // Gets the same handler as the others, and only enabled = false sets it apart.
        Button(onClick, enabled = false, content = disabledLabel)
    }
}

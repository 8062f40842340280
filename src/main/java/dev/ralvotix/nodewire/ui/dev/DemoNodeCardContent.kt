/*
 * Renders a small node card body, with a caption label above a square swatch, both padded and
 * separated by a small gap.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun DemoNodeCardContent(label: String, accent: Int) {
    Column(
        modifier = Modifier.padding(NwTheme.dimens.space6),
        verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space4),
    ) {
        Text(text = label, style = NwTheme.typography.caption)
        // The accent Int becomes the swatch background, so the caller picks the colour, and the
        // swatch size stays fixed whatever the label's length.
        Box(modifier = Modifier.size(10).background(accent))
    }
}

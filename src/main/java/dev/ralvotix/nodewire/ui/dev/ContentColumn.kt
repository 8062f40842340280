/*
 * Wraps one demo screen's items in a full-width, padded column, spaced apart and aligned to the
 * start edge. The items come from contentColumnItems, which gets the screen and the shared
 * click-count state passed through unchanged.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Alignment
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxWidth
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun ContentColumn(demoScreen: DemoScreen, clicks: MutableState<Int>) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(NwTheme.dimens.space16),
        verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space12),
        horizontalAlignment = Alignment.Start
    ) {
        contentColumnItems(demoScreen, clicks)
    }
}

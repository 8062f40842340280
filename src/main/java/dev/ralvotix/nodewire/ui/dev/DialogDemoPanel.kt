/*
 * Lays out the dialog panel: a title, a muted hint and a row with a ghost Cancel button and a
 * default-styled confirm button. Both buttons only set the shared open state to false, clearing
 * the flag that DialogDemoContent sets to true. The panel holds no other state.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.ui.components.Button
import dev.ralvotix.nodewire.ui.components.ButtonDefaults
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun DialogDemoPanel(open: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space8)) {
        Text(text = "Confirm action", style = NwTheme.typography.title)
        Text(
            text = "Click outside the panel or press Cancel to dismiss.",
            style = NwTheme.typography.body
                .copy(color = NwTheme.colors.onSurfaceMuted),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(NwTheme.dimens.space8)) {
            // Each handler is remembered without keys, so it writes to the state object passed on
            // the first composition.
            val onCancel = remember { { open.value = false } }
            Button(onCancel, colors = ButtonDefaults.ghost(), content = cancelLabel)
            val onDismiss = remember { { open.value = false } }
            Button(onDismiss, content = confirmLabel)
        }
    }
}

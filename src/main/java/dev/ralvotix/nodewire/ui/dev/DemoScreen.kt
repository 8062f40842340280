/*
 * Builds the demo screen: a full-size background box holds the content column and, while the open
 * flag is true, a dialog overlay. The overlay learns its own size and the panel's size through
 * size callbacks and centres the panel from them. It starts from zero sizes, and the host's layout
 * loop reports the real sizes and recomposes, so the panel settles in its centred place.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.ui.core.IntSize
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.host.NwScreen
import dev.ralvotix.nodewire.ui.input.PointerEvent
import dev.ralvotix.nodewire.ui.layout.Box
import dev.ralvotix.nodewire.ui.modifier.input.onSizeChanged
import dev.ralvotix.nodewire.ui.modifier.input.pointerInput
import dev.ralvotix.nodewire.ui.modifier.layout.absolutePosition
import dev.ralvotix.nodewire.ui.modifier.layout.fillMaxSize
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme
import net.minecraft.network.chat.Component

/** The UI kit's demo: the kit's components in one column, and a dialog over a scrim. */
class DemoScreen : NwScreen(Component.literal("nodewire UI demo")) {
    /**
     * Snapshot state, so a write recomposes Content on the host's next pump.
     */
    internal val clicks = mutableStateOf(0)
    internal val open = mutableStateOf(false)

    @Composable
    override fun Content() {
        Box(Modifier.fillMaxSize().background(NwTheme.colors.background)) {
            ContentColumn(this, clicks)
            // As the later child, the overlay is drawn on top and is hit-tested before the column.
            if (open.value) DialogOverlay(open)
        }
    }
}

/** The panel centred over a full-screen scrim; a click on the scrim closes it, one on the panel does not. */
@Composable
private fun DialogOverlay(open: MutableState<Boolean>) {
    // Both sizes start at zero until the first layout reports them.
    var screen by remember { mutableStateOf(IntSize(0, 0)) }
    var panel by remember { mutableStateOf(IntSize(0, 0)) }
    val scrim = Modifier.absolutePosition(0, 0).fillMaxSize()
        .background(NwTheme.colors.scrim)
        .onSizeChanged { screen = it }
        .pointerInput { event, _, _ ->
            if (event is PointerEvent.Release) open.value = false
            // Consuming the press is what makes the host capture this handler, so the release
            // comes back here and closes the dialog.
            event is PointerEvent.Press || event is PointerEvent.Release
        }
    Box(scrim) {
        // For example, a 320 by 240 screen and a 100 by 60 panel put the panel at (110, 90).
        val frame = Modifier.absolutePosition((screen.width - panel.width) / 2, (screen.height - panel.height) / 2)
            .background(NwTheme.colors.surface, NwTheme.shapes.medium)
            .padding(NwTheme.dimens.space12)
            .onSizeChanged { panel = it }
            .pointerInput { _, _, _ -> true }
        Box(frame) { DialogDemoPanel(open) }
    }
}

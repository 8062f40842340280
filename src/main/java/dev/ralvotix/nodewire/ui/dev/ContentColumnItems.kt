/*
 * Emits the demo's sections in order: the button gallery, the dialog demo, a row of three node
 * cards, and a text input and a text area, each under a caption. The click count and the dialog
 * flag belong to the screen. The name and notes are remembered here, so they keep their values
 * across recompositions.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.components.TextArea
import dev.ralvotix.nodewire.ui.components.TextInput
import dev.ralvotix.nodewire.ui.core.Modifier
import dev.ralvotix.nodewire.ui.layout.Arrangement
import dev.ralvotix.nodewire.ui.layout.Column
import dev.ralvotix.nodewire.ui.layout.Row
import dev.ralvotix.nodewire.ui.modifier.layout.padding
import dev.ralvotix.nodewire.ui.modifier.layout.size
import dev.ralvotix.nodewire.ui.modifier.layout.width
import dev.ralvotix.nodewire.ui.modifier.style.background
import dev.ralvotix.nodewire.ui.theme.NwTheme

/** The demo's sections, emitted straight into [ContentColumn]. */
@Composable
internal fun contentColumnItems(demoScreen: DemoScreen, clicks: MutableState<Int>) {
    // Remembered, so the gallery gets the same lambda on each recomposition; it reads clicks.value
    // when called, not a captured count.
    val onClick = remember { { clicks.value += 1 } }
    ButtonGalleryContent(clicks.value, onClick)
    DialogDemoContent(demoScreen.open)

    Text(text = "Node cards", style = NwTheme.typography.subtitle)
    Row(
        modifier = Modifier.background(NwTheme.colors.surface, NwTheme.shapes.medium).padding(NwTheme.dimens.space8),
        horizontalArrangement = Arrangement.spacedBy(NwTheme.dimens.space8),
    ) {
        // Each card gets a pin colour from the theme as a raw ARGB int.
        DemoNodeCardContent("Channel", NwTheme.colors.pinBool.argb)
        DemoNodeCardContent("Random", NwTheme.colors.pinInt.argb)
        DemoNodeCardContent("Make Vector", NwTheme.colors.pinVec2.argb)
    }

    var name by remember { mutableStateOf("Clock") }
    // The newline starts the area with two lines, one per row.
    var notes by remember { mutableStateOf("Ticks every 20 ticks.\nDrives the lamp.") }
    Labeled("Text input") { TextInput(name, { name = it }, Modifier.width(160), placeholder = "Name") }
    // With a 32 px height, the area's renderer shows only the rows whose full line height fits.
    Labeled("Text area") { TextArea(notes, { notes = it }, Modifier.size(200, 32), placeholder = "Notes") }
}

@Composable
private fun Labeled(label: String, field: @Composable () -> Unit) {
    // Puts the caption above the field, spaced by the theme's space4.
    Column(verticalArrangement = Arrangement.spacedBy(NwTheme.dimens.space4)) {
        Text(text = label, style = NwTheme.typography.caption.copy(color = NwTheme.colors.onSurfaceMuted))
        field()
    }
}

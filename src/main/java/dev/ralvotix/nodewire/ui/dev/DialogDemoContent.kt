/*
 * Shows a heading and a button that sets the shared open state to true.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.ralvotix.nodewire.ui.components.Button
import dev.ralvotix.nodewire.ui.components.Text
import dev.ralvotix.nodewire.ui.theme.NwTheme

@Composable
internal fun DialogDemoContent(open: MutableState<Boolean>) {
    Text(text = "Dialog", style = NwTheme.typography.subtitle)
    // Remembered without keys, so the lambda keeps the state object from the first composition,
    // and callers must pass the same one each time.
    val onClick = remember { { open.value = true } }
    Button(onClick, content = openDialogLabel)
}

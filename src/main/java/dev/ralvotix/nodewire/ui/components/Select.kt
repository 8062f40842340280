package dev.ralvotix.nodewire.ui.components

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.core.Modifier

/** Shows the selected option's label; a click picks the next option, wrapping at the end. */
@Composable
fun <T> Select(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    optionLabel: (T) -> String = { it.toString() },
    modifier: Modifier = Modifier,
) {
    val next = { if (options.isNotEmpty()) onSelect(options[(options.indexOf(selected) + 1) % options.size]) }
    Button(next, modifier, ButtonDefaults.outlined()) { Text(optionLabel(selected)) }
}

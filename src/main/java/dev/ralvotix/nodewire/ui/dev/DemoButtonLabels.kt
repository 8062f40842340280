/*
 * Provides the demo buttons' label content as ready-made composable lambdas. Each lambda draws one
 * fixed caption with Text, so a button can take it as content directly.
 */
package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text

// Button labels of the demo.
internal val openDialogLabel: @Composable () -> Unit = { Text("Open dialog") }
internal val cancelLabel: @Composable () -> Unit = { Text("Cancel") }
internal val confirmLabel: @Composable () -> Unit = { Text("Confirm") }
internal val defaultLabel: @Composable () -> Unit = { Text("Default") }
internal val outlinedLabel: @Composable () -> Unit = { Text("Outlined") }
internal val ghostLabel: @Composable () -> Unit = { Text("Ghost") }
internal val dangerLabel: @Composable () -> Unit = { Text("Danger") }
internal val disabledLabel: @Composable () -> Unit = { Text("Disabled") }

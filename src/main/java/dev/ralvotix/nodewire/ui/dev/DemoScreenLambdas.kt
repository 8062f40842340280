package dev.ralvotix.nodewire.ui.dev

import androidx.compose.runtime.Composable
import dev.ralvotix.nodewire.ui.components.Text

// Button labels of the demo.
internal val demoScreenLambda1: @Composable () -> Unit = { Text("Open dialog") }
internal val demoScreenLambda2: @Composable () -> Unit = { Text("Cancel") }
internal val demoScreenLambda3: @Composable () -> Unit = { Text("Confirm") }
internal val demoScreenLambda5: @Composable () -> Unit = { Text("Default") }
internal val demoScreenLambda6: @Composable () -> Unit = { Text("Outlined") }
internal val demoScreenLambda7: @Composable () -> Unit = { Text("Ghost") }
internal val demoScreenLambda8: @Composable () -> Unit = { Text("Danger") }
internal val demoScreenLambda9: @Composable () -> Unit = { Text("Disabled") }

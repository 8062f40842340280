package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.compositionLocalOf
import dev.ralvotix.nodewire.graph.EvalResult

/**
 * Defaults to null, so readers outside a provider must handle absence.
 */
val LocalEditorState = compositionLocalOf<EditorState?> { null }
val LocalEvalResult = compositionLocalOf<EvalResult?> { null }

package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable

// The lambda holders that SaveAsDialogSingletons caches; no save dialog is in scope.
internal class SaveAsDialogLambda1 {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = {}
    }
}

internal class SaveAsDialogLambda2 {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = {}
    }
}

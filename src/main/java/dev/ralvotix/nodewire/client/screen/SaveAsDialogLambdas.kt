package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composable

// The lambda holders that ComposableSingletons$SaveAsDialogKt caches; no save dialog is in scope.
@Suppress("ClassName")
internal class `ComposableSingletons$SaveAsDialogKt$1` {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = {}
    }
}

@Suppress("ClassName")
internal class `ComposableSingletons$SaveAsDialogKt$2` {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = {}
    }
}

/*
 * Creates two composable lambdas once, when the object first loads, each wrapping its own dialog
 * lambda object so callers reuse one shared instance.
 */
package dev.ralvotix.nodewire.client.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object SaveAsDialogSingletons {
    // Cached composable lambda instances used by the save-as dialog
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: (Composer, Int) -> Unit =
        composableLambdaInstance(1070505281, false, SaveAsDialogLambda1.INSTANCE) as (Composer, Int) -> Unit

    /**
     * Built like lambda1, but with its own key and wrapped object.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda2: (Composer, Int) -> Unit =
        composableLambdaInstance(1786510762, false, SaveAsDialogLambda2.INSTANCE) as (Composer, Int) -> Unit
}

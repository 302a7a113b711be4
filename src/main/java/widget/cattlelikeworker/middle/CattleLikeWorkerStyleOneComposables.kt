/*
 * Holds a content lambda that emits nothing when invoked.
 */
package widget.cattlelikeworker.middle

import androidx.compose.runtime.Composable

object CattleLikeWorkerStyleOneComposables {
    val contentLambda: @Composable () -> Unit = {

    }
}

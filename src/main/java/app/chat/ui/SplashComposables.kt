/*
 * Supplies a RowScope lambda showing one 16sp label with no explicit colour, so Text takes the
 * surrounding content colour.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

object SplashComposables {

    private object SplashButtonContent {
        @Composable
        fun Content(scope: RowScope) {
            Text(text = "同意", fontSize = 16.sp)
        }
    }

    val buttonLambda: @Composable (RowScope.() -> Unit) = { SplashButtonContent.Content(this) }

}

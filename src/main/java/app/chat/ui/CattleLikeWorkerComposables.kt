/*
 * Supplies a RowScope content lambda that draws one bold, white, 16sp label centred across the
 * full row width. buttonLambda forwards its receiver to a private helper that never reads it.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

object CattleLikeWorkerComposables {

    private object CattleLikeWorkerButtonContent {
        @Composable
        fun Content(scope: RowScope) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "开启收益之旅",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * Passing this ties the lambda to a RowScope receiver, so it can only be invoked where a
     * RowScope is in scope, such as a button's content slot.
     */
    val buttonLambda: @Composable (RowScope.() -> Unit) = { CattleLikeWorkerButtonContent.Content(this) }

}

/*
 * Provides a RowScope lambda whose content is a full-width row centring one bold, white 16sp
 * label. buttonLambda passes its receiver to a private helper that never reads it.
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

object HandWorkAccountComposables {

    private object HandWorkAccountButtonContent {
        @Composable
        fun Content(scope: RowScope) {
            // The inner Row fills the width and centres on both axes, so the label sits in the
            // middle of whatever row invokes the lambda.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text colour and weight are those of CattleLikeWorkerComposables' label, so the
                // two buttons style their labels alike.
                Text(
                    text = "保存",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * The RowScope receiver means this can only be called where a RowScope is in scope.
     */
    val buttonLambda: @Composable (RowScope.() -> Unit) = { HandWorkAccountButtonContent.Content(this) }

}

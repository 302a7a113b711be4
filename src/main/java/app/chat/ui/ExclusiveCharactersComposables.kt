/*
 * Provides a RowScope lambda that renders a single white 15sp label with vertical padding, meant
 * as a button's content.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color

object ExclusiveCharactersComposables {

    private object ExclusiveCharactersButtonContent {
        @Composable
        fun Content(scope: RowScope) {
            // The 7.33dp padding applies above and below, adding 14.66dp to the label's height.
            Text(text = "保存设置", modifier = Modifier.padding(vertical = 7.33.dp), color = Color.White, fontSize = 15.sp)
        }
    }

    val buttonLambda: @Composable (RowScope.() -> Unit) = { ExclusiveCharactersButtonContent.Content(this) }

}

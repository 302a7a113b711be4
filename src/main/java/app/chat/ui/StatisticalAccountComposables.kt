package app.chat.ui

import V4.LabelEntry
import V4.LabelEntryView
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

object StatisticalAccountComposables {

    private object StatisticalAccountContent {
        @Composable
        fun Content(s: LabelEntry, f: Dp) {
            // Width is exactly f. DetailAccountComposables adds 100dp; both use the same fixed line colour.
            LabelEntryView(
                s,
                width = f,
                textColor = Color.White,
                lineColor = Color(0xFFE74954)
            )
        }
    }

    val contentLambda: @Composable ((LabelEntry, Dp) -> Unit) = { s, f -> StatisticalAccountContent.Content(s, f) }

}

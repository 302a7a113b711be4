package app.chat.ui

import V4.LabelEntry
import V4.LabelEntryView
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DetailAccountComposables {

    private object DetailAccountContent {
        @Composable
        fun Content(s: LabelEntry, f: Dp) {
            // The entry is always 100dp wider than requested, e.g. f = 80dp gives 180dp;
            // StatisticalAccountComposables passes f unchanged.
            LabelEntryView(
                s,
                width = f + 100.dp,
                textColor = Color.White,
                lineColor = Color(0xFFE74954)
            )
        }
    }

    val contentLambda: @Composable ((LabelEntry, Dp) -> Unit) = { s, f -> DetailAccountContent.Content(s, f) }

}

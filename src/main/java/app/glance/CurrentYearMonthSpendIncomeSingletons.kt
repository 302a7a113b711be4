/*
 * Supplies a row-scoped Glance composable showing the current year and month in bold black,
 * zero-padding the month so 9 reads as 09.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils

object CurrentYearMonthSpendIncomeSingletons {
    val yearMonthSpendRowComposable: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "${DateUtils.year()}年${DateUtils.month().toString().padStart(2, '0')}月",
            style = TextStyle(color = ColorProvider(Color.Black), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            maxLines = 1
        )
        // As the last child, this weighted spacer absorbs the row's spare width, leaving the label
        // at the start.
        Spacer(modifier = GlanceModifier.defaultWeight())
    }
}

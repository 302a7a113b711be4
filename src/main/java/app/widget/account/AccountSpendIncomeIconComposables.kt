/*
 * Builds a full-width, vertically centred Glance row that holds only a bold year-month label.
 * lambda2 is the entry point and passes lambda1 to the Row as its content.
 */
package app.widget.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxWidth
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils as TimeHelper

/**
 * spend income 支出收入
 */
object AccountSpendIncomeIconComposables {

    /**
     * Uses the same zero-padded year-month text as AccountSpendIncomeComposables.lambda1, but at
     * 16 sp. It is typed as RowScope only so it can be passed as Row content.
     */
    val lambda1: @Composable() (RowScope.() -> Unit) = {
        Text(
            "${TimeHelper.currentYear()}年${TimeHelper.currentMonth().toString().padStart(2, '0')}月",
            style = TextStyle(
                color = ColorProvider(Color.Black),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
    }
    /**
     * The Row fills the width, but with no spacer the label stays at the start edge.
     */
    val lambda2: @Composable () -> Unit = {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = lambda1
        )
    }
}

/*
 * Holds one Glance text for the remaining-budget progress view: the current month's total-budget
 * title.
 */
package app.widget.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils as TimeHelper

/**
 * remain budget progress 剩余预算进度
 */
object RemainBudgetProgressComposables {

    /**
     * The month is padded to two digits, so 3 yields 03月总预算. It is drawn bold at 16 sp in
     * near-black 0xFF010101 and limited to one line.
     */
    val lambda1: @Composable () -> Unit = {
        Text(
            TimeHelper.currentMonth().toString().padStart(
                2,
                '0'
            ) + "月总预算",
            style = TextStyle(
                color = ColorProvider(Color(0xFF010101)),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
    }
}

/*
 * Provides two separate Glance pieces for a monthly-spending widget: a row with a small icon at
 * the start and a white month-spending caption at the end, and a standalone 60 by 75 dp picture.
 * The two are not linked here, so a caller places each one itself.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils

object CurrentMonthSpendSingletons {
    val monthSpendRowComposable: @Composable RowScope.() -> Unit = @Composable {
        Image(
            provider = ImageProvider(R.drawable.month_spend_icon),
            contentDescription = "图标",
            modifier = GlanceModifier.size(18.67.dp)
        )
        Spacer(modifier = GlanceModifier.defaultWeight())
        // The month is read each time the lambda runs, not when the object is created, so the
        // caption follows the current month; month 7 shows as 07.
        Text(
            text = "${DateUtils.month().toString().padStart(2, '0')}月支出",
            style = TextStyle(color = ColorProvider(Color.White), fontSize = 16.sp, fontWeight = FontWeight.Medium),
            maxLines = 1
        )
    }

    val monthSpendImageComposable = @Composable {
        Image(
            provider = ImageProvider(R.drawable.rabbit_image),
            contentDescription = "兔子图像",
            modifier = GlanceModifier.size(60.dp, 75.dp)
        )
    }
}

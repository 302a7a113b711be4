/*
 * Builds a Glance header row for the spend and income view. lambda3 is the entry point: a
 * full-width, vertically centred Row whose content is lambda2. lambda2 places a rounded yellow
 * pill holding lambda1's year-month label at the start, then a weighted spacer, then a 36×43 dp
 * icon at the end. The lambdas read one another only when they run, so each runs inside the Row or
 * Box its parent supplies.
 */
package app.widget.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils as TimeHelper

/**
 * spend income 支出收入
 */
object AccountSpendIncomeComposables {

    /**
     * The month is zero-padded with padStart, so a month of 3 shows as 03 and 12 stays 12. Year
     * and month are read from DateUtils each time this lambda runs, not once when the object is
     * created.
     */
    val lambda1: @Composable () -> Unit = {
        Text(
            "${TimeHelper.currentYear()}年${TimeHelper.currentMonth().toString().padStart(2, '0')}月",
            style = TextStyle(
                color = ColorProvider(Color.Black),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
    }
    /**
     * Typed as RowScope so that defaultWeight is available. The weighted Spacer takes all leftover
     * width, which pushes the image to the end edge. The pill's 30 dp corner radius is larger than
     * its height, so its ends are fully rounded.
     */
    val lambda2: @Composable() (RowScope.() -> Unit) = {
        Box(
            modifier = GlanceModifier
                .background(ColorProvider(Color(0xFFFCD786)))
                .cornerRadius(30.dp)
                .padding(horizontal = 9.67.dp, vertical = 3.33.dp),
            content = lambda1
        )
        Spacer(
            modifier = GlanceModifier.defaultWeight()
        )
        Image(
            provider = ImageProvider(R.drawable.ic_more_right),
            contentDescription = "右边的icon",
            modifier = GlanceModifier.size(36.dp, 43.dp)
        )
    }
    /**
     * fillMaxWidth gives the weighted spacer in lambda2 free width to absorb; without it the Row
     * would wrap its content and the icon would sit next to the pill.
     */
    val lambda3: @Composable () -> Unit = {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = lambda2
        )
    }
}

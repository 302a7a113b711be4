/*
 * Provides Glance pieces for a five-day spending card: a title row and two placeholder states.
 * lambda2 is a padded, full-width Row whose content is lambda1. lambda1 shows an icon and title
 * text at the start, a weighted spacer, and the current month's spending label at the end. lambda3
 * and lambda4 are ColumnScope bodies with the same 30 dp icon, 11 dp gap and 11 sp white message.
 * They differ only in wording, one for a data error and one for no spending in the recent five
 * days. Nothing here chooses between them; that is left to whatever Column hosts them.
 */
package app.widget.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils as TimeHelper

object FiveDaySpendBarChartComposables {

    /**
     * The icon is 18.67 dp square with a 5 dp gap before the title. The defaultWeight spacer
     * absorbs the remaining width, so the month label ends at the row's end edge. The month is
     * padded to two digits, so 3 gives 03月支出.
     */
    val lambda1: @Composable() (RowScope.() -> Unit) = {
        Image(
            provider = ImageProvider(R.drawable.ic_spend),
            contentDescription = "图标",
            modifier = GlanceModifier.size(18.67.dp)
        )
        Spacer(
            modifier = GlanceModifier.width(5.dp)
        )
        Text(
            text = "花瓣记账",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
        Spacer(
            modifier = GlanceModifier.defaultWeight()
        )
        Text(
            text = "${TimeHelper.currentMonth().toString().padStart(2, '0')}月支出",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
    }
    /**
     * Padding is uneven: 13.33 dp at start and top, 17 dp at end and 8.76 dp at bottom. Because
     * padding comes before fillMaxWidth in the chain, the content area is the full width minus
     * these insets.
     */
    val lambda2: @Composable () -> Unit = {
        Row(
            modifier = GlanceModifier
                .padding(
                    start = 13.33.dp,
                    top = 13.33.dp,
                    end = 17.dp,
                    bottom = 8.76.dp
                )
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = lambda1
        )
    }
    /**
     * Error placeholder. Its contentDescription differs from the visible text, so screen readers
     * announce a different message than the one shown.
     */
    val lambda3: @Composable() (ColumnScope.() -> Unit) = {
        Image(
            provider = ImageProvider(R.drawable.ic_no_data_logo),
            contentDescription = "本月数据异常",
            modifier = GlanceModifier.size(30.dp, 30.dp)
        )
        Spacer(
            modifier = GlanceModifier.height(11.dp)
        )
        Text(
            text = "数据异常～",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
    }
    /**
     * No-data placeholder with the same layout as lambda3. Here one string serves as both
     * contentDescription and label.
     */
    val lambda4: @Composable() (ColumnScope.() -> Unit) = {
        Image(
            provider = ImageProvider(R.drawable.ic_no_data_logo),
            contentDescription = "本月最近5天无支出数据",
            modifier = GlanceModifier.size(30.dp, 30.dp)
        )
        Spacer(
            modifier = GlanceModifier.height(11.dp)
        )
        Text(
            text = "本月最近5天无支出数据",
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
    }
    val lambda5: @Composable () -> Unit = {
    }
}

/*
 * Builds a header row for a Glance widget, with a grey year-and-month label on the left and a 37
 * dp icon pinned to the right. The row-scoped lambda supplies the children, and the outer Row
 * gives them a full-width, vertically centred container with start padding, so the two are meant
 * to be used together.
 */
package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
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
import app.util.DateUtils

object CurrentIconYearMonthSpendIncomeSingletons {
    val yearMonthIconRowComposable: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "${DateUtils.year()}年${DateUtils.month().toString().padStart(2, '0')}月",
            style = TextStyle(color = ColorProvider(Color(0xFF7C7A84)), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            maxLines = 1
        )
        // This weighted spacer takes all width the label and icon leave over, which pushes the
        // icon to the right edge; that only works inside a Row that spans the full width.
        Spacer(modifier = GlanceModifier.defaultWeight())
        Image(
            provider = ImageProvider(R.drawable.icon1),
            contentDescription = "右边的icon",
            modifier = GlanceModifier.size(37.dp)
        )
    }

    val yearMonthBoxComposable = @Composable {
        Row(
            modifier = GlanceModifier
                .padding(start = 9.67.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically,
            content = yearMonthIconRowComposable
        )
    }
}

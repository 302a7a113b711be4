/*
 * Builds a dark footer bar for a Glance widget. footerLambda lays out a full-width Row and passes
 * todayLambda as its content. The label's look is therefore set in todayLambda, while the bar's
 * size, background and alignment are set in footerLambda. todayLambda is a RowScope extension, so
 * it is only usable as Row content.
 */
package widget.cattlelikeworker.middle

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object CattleLikeWorkerStyleThreeComposables {
    /**
     * Near-white bold 15sp text sits on the dark bar background. maxLines = 1 keeps a longer label
     * from wrapping and growing past the bar's fixed height.
     */
    val todayLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Today",
            style = TextStyle(
                color = ColorProvider(
                    Color(
                        0xFFFCFFFF
                    )
                ),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
    }
    /**
     * The row spans the widget width and is 50dp tall. Its 5dp top and bottom padding leaves about
     * 40dp of height, in which the label is vertically centred. The 10dp horizontal padding keeps
     * the label off the bar's edges.
     */
    val footerLambda: @Composable () -> Unit = {
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .background(ColorProvider(Color(0xFF2F2F2F)))
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = todayLambda
        )
    }
}

/*
 * Supplies row content for a Glance widget. distanceLambda draws, in order from the row's start, a
 * 25dp drawable icon, a fixed 5dp gap and a bold single-line light-grey label. footerLambda is
 * empty and emits nothing.
 */
package widget.cattlelikeworker.middle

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
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.welritra.hbjzb.R

object CattleLikeWorkerStyleTwoComposables {
    /**
     * The icon has a null contentDescription, so accessibility services read no text for it. As a
     * RowScope extension, this lambda must be passed as a Row's content.
     */
    val distanceLambda: @Composable RowScope.() -> Unit = {
        Image(
            provider = ImageProvider(R.drawable.ic_cow_horse_step1),
            contentDescription = null,
            modifier = GlanceModifier.size(width = 25.dp, height = 25.dp)
        )
        Spacer(modifier = GlanceModifier.width(5.dp))
        Text(
            text = "距离下班",
            style = TextStyle(
                color = ColorProvider(
                    Color(
                        0xFFE9E9E9
                    )
                ),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            ), maxLines = 1
        )
    }
    /**
     * Emits no content, so any caller that shows it gets an empty slot.
     */
    val footerLambda: @Composable () -> Unit = {

    }
}

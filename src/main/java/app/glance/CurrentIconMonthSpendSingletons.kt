/*
 * Supplies one row-scoped Glance composable that places a large image, a fixed gap and a bold red
 * caption side by side. The RowScope receiver means a caller must run it as a Row's content.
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
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object CurrentIconMonthSpendSingletons {
    val monthIconComposable: @Composable RowScope.() -> Unit = @Composable {
        Image(
            provider = ImageProvider(R.drawable.icon86),
            contentDescription = "图标",
            modifier = GlanceModifier.size(71.33.dp)
        )
        // A fixed 10 dp gap, unlike a weighted spacer, keeps the caption right beside the image
        // instead of pushing it to the row's far end.
        Spacer(modifier = GlanceModifier.width(10.dp))
        Text(
            text = "花瓣记账",
            style = TextStyle(color = ColorProvider(Color(0xFFE74954)), fontSize = 16.sp, fontWeight = FontWeight.Bold),
            maxLines = 1
        )
    }
}

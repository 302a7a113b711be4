package app.widget.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.DateUtils

object ComposableSingletons {

    /**
     * Builds year plus "年" plus a two-digit month plus "月"; month 3 is padded to "03".
     */
    val headerComposable: @Composable () -> Unit = {
        val header = (DateUtils.year().toString() + "年") + DateUtils.month().toString().padStart(2, '0') + "月"
        Text(
            text = header,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, color = ColorProvider(Color.White)),
            maxLines = 1,
        )
    }

    /**
     * Lays out a row with the date header in a translucent rounded pill at the start, a weighted
     * spacer taking the free width, and a 30dp cropped icon pushed to the end.
     */
    val rowIconComposable: @Composable RowScope.() -> Unit = {

        Box(
            modifier = GlanceModifier
                .background(ColorProvider(Color(0xFFF5FCFF).copy(alpha = 0.3f)))
                .cornerRadius(30.dp)
                .padding(horizontal = 9.67.dp, vertical = 3.33.dp),
            content = headerComposable
        )
        Spacer(modifier = GlanceModifier.defaultWeight())
        Image(
            provider = ImageProvider(R.drawable.ic_today_2),
            contentDescription = "右边的icon",
            modifier = GlanceModifier.size(30.dp,30.dp),
            contentScale = ContentScale.Crop
        )
    }
}

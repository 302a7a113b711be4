package app.ui.widget

import androidx.glance.text.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

internal object NotVipContentComposables {
    /**
     * A mutable JVM field; lambda2 reads it each time it is composed, so reassigning it changes
     * what the card shows next time.
     */
    @JvmField
    var lambda1: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "非会员用户",
            style = TextStyle(
                color = ColorProvider(Color.Black),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
        Text(
            text = "～无法查看组件内容～",
            style = TextStyle(
                color = ColorProvider(Color.Gray),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
    }

    /**
     * The same padding and alignment as the missing-setting layout, so both cards line up when
     * swapped in the same slot.
     */
    @JvmField
    var lambda2: @Composable () -> Unit = {
        Column(
            modifier = GlanceModifier.padding(horizontal = 5.dp, vertical = 10.dp).fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalAlignment = Alignment.Start,
            content = lambda1
        )
    }
}

package app.ui.widget

import androidx.glance.text.FontWeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.appwidget.components.FilledButton
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.ActionUtils

internal object NotSettingCattleLikeWorkerComposables {
    /**
     * A mutable JVM field, so any caller can swap in other content before the card is composed.
     */
    @JvmField
    var lambda1: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "在底部导航牛马栏目中",
            style = TextStyle(
                color = ColorProvider(Color.Black),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1
        )
        Spacer(modifier = GlanceModifier.height(8.dp))
        Text(
            text = "～设置开启收益之旅～",
            style = TextStyle(
                color = ColorProvider(Color.Gray),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
        Spacer(modifier = GlanceModifier.height(18.dp))
        FilledButton(
            text = "去设置",
            onClick = ActionUtils.startMainActivity("启动到MainActivity"),
            // drawable resource id
            icon = ImageProvider(2131165462),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ColorProvider(Color(0xFFE74954))
            )
        )
    }

    /**
     * lambda2 reads the lambda1 field each time it runs, not once at creation, so a reassigned
     * lambda1 shows up in later compositions. The same lazy read is why declaring lambda1 first is
     * not needed for initialization.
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

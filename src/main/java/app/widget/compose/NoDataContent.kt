/*
 * Renders a centered empty-state column of an optional icon, a grey message and a filled button.
 * The icon and its 11dp spacer appear only when the widget is at least 180dp wide, while the text
 * and button are always shown.
 */
package app.widget.compose

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.appwidget.components.FilledButton
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

/**
 * The icon resources must be drawables; noDataText also serves as the icon's content description.
 */
@Composable
fun NoDataContent(
    @DrawableRes iconRes: Int,
    noDataText: String,

    /**
     * 操作按钮的文字
     */
    actionButtonText: String,

    /**
     * 操作按钮的图标
     */
    @DrawableRes actionButtonIconRes: Int,

    /**
     * 操作按钮的点击事件
     */
    actionButtonOnClick: Action
) {
    // Fills the widget and centers all children on both axes.
    Column(
        modifier = GlanceModifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // 显示图标的话
        if (showIcon()) {
            // The icon is drawn at a fixed 60dp square.
            Image(
                provider = ImageProvider(
                    iconRes,
                ),
                modifier = GlanceModifier.size(60.dp, 60.dp),
                contentDescription = noDataText
            )
            Spacer(
                modifier = GlanceModifier.height(11.dp)
            )
        }

        // 文字
        Text(
            text = noDataText,
            style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                color = ColorProvider(Color(0xFF838383))
            ),
        )

        // The 8dp gap between text and button is kept even when the icon is hidden.
        Spacer(
            modifier = GlanceModifier.height(8.dp)
        )

        // 按钮
        FilledButton(
            text = actionButtonText,
            onClick = actionButtonOnClick,
            icon = ImageProvider(actionButtonIconRes),
            colors = ButtonDefaults.buttonColors(backgroundColor = ColorProvider(Color(0xFF838383)))
        )
    }
}


/**
 * Reads the current widget size, so the result can change when the widget is resized.
 */
@Composable
private fun showIcon(): Boolean {
    val globalWidgetSize = LocalSize.current
    // Compares only the width; the height is not checked.
    return globalWidgetSize.width >= 180.dp
}

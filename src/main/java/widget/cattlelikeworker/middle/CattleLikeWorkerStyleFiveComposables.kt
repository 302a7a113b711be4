/*
 * Supplies two pieces of Glance row content that share identical styling and differ only in their
 * text. Each pushes a single-line, medium-weight, 15sp, opaque dark label to the row's trailing
 * edge. Both are RowScope extensions, so they only work when passed as the content of a Glance
 * Row.
 */
package widget.cattlelikeworker.middle

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object CattleLikeWorkerStyleFiveComposables {
    /**
     * The weighted Spacer takes the free width left in the row, so the label sits flush at the
     * end. If other weighted children share the row, that width is split between them.
     */
    val titleLambda: @Composable RowScope.() -> Unit = {
        Spacer(modifier = GlanceModifier.defaultWeight())
        Text(
            text = "牛马人",
            modifier = GlanceModifier,
            style = TextStyle(
                color = ColorProvider(
                    Color(
                        0xFF0A0A0A
                    )
                ),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
    }
    /**
     * Uses the same layout and style as titleLambda, with only the text changed. An edit to one
     * must be copied by hand to keep the two labels matching.
     */
    val remainingTimeLambda: @Composable RowScope.() -> Unit = {
        Spacer(modifier = GlanceModifier.defaultWeight())
        Text(
            text = "剩余时间",
            modifier = GlanceModifier,
            style = TextStyle(
                color = ColorProvider(
                    Color(
                        0xFF0A0A0A
                    )
                ),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
    }
}

/*
 * Draws the same full-width, pale pink, 22dp rounded card as NotSettingCattleLikeWorkerContent. It
 * fills the card with NotVipContentComposables.lambda2, the two-line notice, instead of the
 * setting prompt.
 */
package app.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxWidth
import androidx.glance.unit.ColorProvider

@Composable
fun NotVipContent() {
    Box(
        modifier = GlanceModifier
            .fillMaxWidth()
            .background(ColorProvider(Color(0xFFF9DCDC)))
            .cornerRadius(22.dp),
        content = NotVipContentComposables.lambda2,
    )
}

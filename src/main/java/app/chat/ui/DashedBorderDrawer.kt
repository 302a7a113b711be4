/*
 * Draws a gray dashed rectangle outline over the whole draw area, and can be passed wherever a
 * (DrawScope) -> Unit draw lambda is expected because invoke forwards to a private extension.
 */
package app.chat.ui

import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

object DashedBorderDrawer : (DrawScope) -> Unit {

    private fun DrawScope.drawDashedBorder() {
        // The 1 dp line width is converted to pixels with the current density.
        val strokeWidthPx = 1.dp.toPx()
        // The intervals alternate 10 px drawn and 10 px gap, starting at phase 0.
        val effect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        drawRect(
            color = Color.Gray, // 边框颜色
            style = Stroke(
                width = strokeWidthPx,
                pathEffect = effect
            )
        )
    }

    override fun invoke(p1: DrawScope) {
        p1.drawDashedBorder()
    }
}

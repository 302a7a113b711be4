/*
 * Draws one string centred in its bounds. The paint's size, colour and alpha come from
 * CalendarStyle when the drawable is created. Paint.Align.CENTER handles the horizontal centring,
 * and baselineOf handles the vertical.
 */
package ui.label

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import calendar.CalendarStyle

internal class LabelDrawable : Drawable() {

    private var text: String? = null
    val paint: Paint = Paint()

    init {
        paint.apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = CalendarStyle.getNumberTextSize()
            color = CalendarStyle.getNumberTextColor()
            alpha = CalendarStyle.getNumberAlpha()
        }
    }

    /**
     * Centres the font's top-to-bottom box on y. For example, with top -30, bottom 10 and y 100:
     * 100 - 20 + 30 = 110.
     */
    fun baselineOf(y: Float): Float {
        val fm = paint.fontMetrics
        val textHeight = fm.bottom - fm.top
        return y - textHeight / 2 - fm.top
    }

    fun setText(label: String?) {
        text = label
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        // setText must supply a non-null string before draw; otherwise this throws.
        val text = text!!
        canvas.drawText(
            text,
            bounds.centerX().toFloat(),
            baselineOf(bounds.centerY().toFloat()),
            paint,
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return 0
    }
}

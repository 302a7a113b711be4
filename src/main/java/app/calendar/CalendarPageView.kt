/*
 * Draws one month page for NCalendar and turns taps into day clicks. The date grid is built once
 * from pageDate and CalendarStyle. Bar and cell sizes are read again from CalendarStyle and the
 * view's height on every draw or touch. Drawing and hit-testing share one seven-column layout, so
 * a tap lands on the cell onDraw painted. The checked day is read from the NCalendar container
 * each time.
 */
package app.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import calendar.CalendarStyle
import calendar.CalendarUtils
import com.welritra.calendar.NCalendar
import ui.label.LabelDrawable
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** One month page of NCalendar: a week bar and the month grid; a tap checks the day under it. */
@SuppressLint("ViewConstructor")
class CalendarPageView(context: Context, private val container: ViewGroup, private val pageDate: LocalDate) : View(context) {
    private val days = CalendarUtils.monthGrid(pageDate, CalendarStyle.firstDayOfWeek, CalendarStyle.alwaysSixWeeks)
    private val label = LabelDrawable()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barHeight get() = if (CalendarStyle.weekBarEnabled) CalendarStyle.weekBarHeight else 0
    /**
     * Rows are days.size / 7; with 42 days, height 600 and a 60px bar, each cell is 540 / 6 = 90.
     */
    private val cellHeight get() = (height - barHeight) / (days.size / 7f)

    override fun onDraw(canvas: Canvas) {
        val w = width / 7f
        if (barHeight > 0) CalendarUtils.weekDays(pageDate, CalendarStyle.firstDayOfWeek).forEachIndexed { i, d ->
            label.paint.textSize = CalendarStyle.weekBarTextSize
            label.paint.color = CalendarStyle.weekBarTextColor
            label.setText(d.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault()))
            label.setBounds((i * w).toInt(), 0, ((i + 1) * w).toInt(), barHeight)
            label.draw(canvas)
        }
        // The container must be an NCalendar; any other parent throws a ClassCastException here
        // and in onTouchEvent.
        val checked = (container as NCalendar).checkedDate
        days.forEachIndexed { i, d ->
            val left = i % 7 * w
            val top = barHeight + i / 7 * cellHeight
            if (d == checked) {
                paint.color = CalendarStyle.selectedAccentColor
                canvas.drawCircle(left + w / 2, top + cellHeight / 2, minOf(w, cellHeight) * 0.4f, paint)
            }
            label.paint.textSize = CalendarStyle.textSize
            label.paint.color = when {
                d == checked -> CalendarStyle.selectedTextColor
                !CalendarUtils.isSameMonth(d, pageDate) -> CalendarStyle.otherMonthAccentColor
                CalendarStyle.todayHighlightEnabled && CalendarUtils.isToday(d) -> CalendarStyle.todayAccentColor
                else -> CalendarStyle.currentMonthTextColor
            }
            label.setText(d.dayOfMonth.toString())
            label.setBounds(left.toInt(), top.toInt(), (left + w).toInt(), (top + cellHeight).toInt())
            label.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && event.y >= barHeight && width > 0) {
            val column = (event.x / (width / 7f)).toInt().coerceIn(0, 6)
            // With that 90px cell and 60px bar, a tap at y 250 gives row (250 - 60) / 90 = 2; the
            // coercions keep edge taps on the grid.
            val row = ((event.y - barHeight) / cellHeight).toInt().coerceIn(0, days.size / 7 - 1)
            (container as NCalendar).onDayClick(days[row * 7 + column])
        }
        // Returning true for every event, ACTION_DOWN included, keeps the following ACTION_UP
        // coming to this view.
        return true
    }
}

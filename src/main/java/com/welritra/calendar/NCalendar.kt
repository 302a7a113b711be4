/*
 * Pages through months with a ViewPager anchored on today: the page count spans January 1901
 * through December 2099 with both end months included, and the pager opens on the index computed
 * for the current month. Every page change and day tap ends in notifyChanged, which reports the
 * shown month and its checked day to the listener and redraws the attached pages.
 */
package com.welritra.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.calendar.CalendarPagerAdapter
import calendar.CalendarDay
import calendar.CalendarMode
import calendar.CalendarStyle
import calendar.CalendarStyleLoader
import calendar.CalendarUtils
import calendar.CheckMode
import callback.OnCalendarChangedListener
import java.time.LocalDate

/** Month calendar: one CalendarPageView per month from 1901 to 2099; a tapped day is checked and reported. */
class NCalendar(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val pages: CalendarPagerAdapter
    private var checkMode = CheckMode.SINGLE_DEFAULT_UNCHECKED
    private var listener: OnCalendarChangedListener? = null
    var checkedDate: LocalDate? = null
        private set

    init {
        CalendarStyleLoader.loadAttributes(context, attrs)
        val first = LocalDate.of(1901, 1, 1)
        val today = LocalDate.now()
        pages = CalendarPagerAdapter(today, CalendarMode.MONTH, CalendarUtils.monthsBetween(first, LocalDate.of(2099, 12, 1)) + 1,
            CalendarUtils.monthsBetween(first, today))
        adapter = pages
        currentItem = pages.baseIndex
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = notifyChanged()
        })
    }

    /**
     * The page month is the adapter's base date moved by the index difference: with baseIndex
     * 1500, position 1502 gives the base date plus 2 months; plusMonths clamps the day, so a base
     * day of 31 becomes 28 or 29 in February, which is why callers use only the year and month, or
     * withDayOfMonth(1).
     */
    fun pageMonth(position: Int = currentItem): LocalDate = pages.baseDate.plusMonths((position - pages.baseIndex).toLong())

    private fun notifyChanged() {
        val month = pageMonth()
        // A checked day in another month is kept but reported as null, and the CalendarDay then
        // falls back to the page's first day with isChecked false.
        val checked = checkedDate?.takeIf { CalendarUtils.isSameMonth(it, month) }
        listener?.onCalendarChanged(month.year, month.monthValue, checked, CalendarDay(checked ?: month.withDayOfMonth(1), checked != null))
        for (i in 0 until childCount) getChildAt(i).invalidate()
    }

    /** Checks the day and turns to its month when another month is shown. */
    fun onDayClick(date: LocalDate) {
        checkedDate = date
        // The months from the base date to the tapped day give the page offset; when that is
        // already the current page, the pager reports no page change, so notifyChanged is called
        // directly.
        val position = pages.baseIndex + CalendarUtils.monthsBetween(pages.baseDate, date)
        if (position == currentItem) notifyChanged() else setCurrentItem(position, false)
    }

    fun setCheckMode(mode: CheckMode) {
        checkMode = mode
    }

    fun setOnCalendarChangedListener(l: OnCalendarChangedListener?) {
        listener = l
        // Reports the current state at once, so a new listener does not wait for the next page
        // change or tap.
        notifyChanged()
    }

    fun toNextPage() = setCurrentItem(currentItem + 1, true)

    fun toLastPage() = setCurrentItem(currentItem - 1, true)

    fun toToday() = onDayClick(LocalDate.now())

    fun jumpToDate(year: Int, month: Int, day: Int) = onDayClick(LocalDate.of(year, month, day))

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = CalendarStyle.calendarHeight + if (CalendarStyle.weekBarEnabled) CalendarStyle.weekBarHeight else 0
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}

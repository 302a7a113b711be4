/*
 * Builds ViewPager pages of CalendarPageView, each showing a date offset from a base date by whole
 * weeks or months. The offset is the page position minus baseIndex. updateDate replaces the base
 * date, mode, count and base index together, then forces every page to be rebuilt.
 */
package app.calendar

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import calendar.CalendarMode
import java.time.LocalDate

class CalendarPagerAdapter(localDate: LocalDate, calendarState: CalendarMode?, pageCount: Int, baseIndex: Int) : PagerAdapter() {

    @JvmField
    var pageCount: Int = pageCount

    @JvmField
    var baseIndex: Int = baseIndex

    @JvmField
    var baseDate: LocalDate = localDate

    @JvmField
    var calendarState: CalendarMode? = calendarState

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun getCount(): Int {
        return this.pageCount
    }

    // Always report pages as changed so they are rebuilt after an update.
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example: with baseIndex 50 in WEEK mode, position 52 shows baseDate plus 2 weeks and
        // position 48 shows minus 2. Any other mode, including null, steps by months.
        val calendarPage = if (calendarState == CalendarMode.WEEK) {
            CalendarPageView(container.context, container, baseDate.plusWeeks((position - baseIndex).toLong()))
        } else {
            CalendarPageView(container.context, container, baseDate.plusMonths((position - baseIndex).toLong()))
        }
        calendarPage.tag = position
        container.addView(calendarPage)
        return calendarPage
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    fun updateDate(localDate: LocalDate, calendarState: CalendarMode, pageCount: Int, initPosition: Int) {
        this.baseDate = localDate
        this.calendarState = calendarState
        this.pageCount = pageCount
        this.baseIndex = initPosition
        // Because getItemPosition returns POSITION_NONE, this discards every existing page and
        // re-creates it from the new base date.
        notifyDataSetChanged()
    }
}

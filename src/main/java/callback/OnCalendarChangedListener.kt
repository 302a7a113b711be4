package callback

import calendar.CalendarDay
import java.time.LocalDate

/** NCalendar reports the page's year and month, the checked day on that page (null if none) and the day concerned. */
interface OnCalendarChangedListener {
    fun onCalendarChanged(year: Int, month: Int, localDate: LocalDate?, calendarDay: CalendarDay?)
}

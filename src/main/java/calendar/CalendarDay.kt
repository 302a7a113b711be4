package calendar

import java.time.LocalDate

/** The day a calendar change is about: the checked day, or the first day of the page shown. */
data class CalendarDay(val date: LocalDate, val isChecked: Boolean)

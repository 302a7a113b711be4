package calendar

/** Month or week pages; the value is the nc_calendarMode attribute's. */
enum class CalendarMode(private val value: Int) {
    MONTH(0), WEEK(1);

    fun getValue() = value
}

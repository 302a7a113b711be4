package calendar

/** How NCalendar checks days: SINGLE_DEFAULT_UNCHECKED checks one day, and only when it is picked. */
enum class CheckMode { SINGLE_DEFAULT_UNCHECKED }

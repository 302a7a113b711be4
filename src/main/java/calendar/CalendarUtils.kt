package calendar

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object CalendarUtils {
    /**
     * Both dates snap to the first of their month, so only calendar months count: Jan 31 to Feb 1
     * gives 1. A later start gives a negative result.
     */
    fun monthsBetween(startDate: LocalDate, endDate: LocalDate): Int {
        if (startDate.isAfter(endDate)) {
            return -monthsBetween(endDate, startDate)
        }
        return ChronoUnit.MONTHS.between(
            startDate.withDayOfMonth(1),
            endDate.withDayOfMonth(1)
        ).toInt()
    }

    fun weeksBetween(
        date1: LocalDate,
        date2: LocalDate,
        firstDayOfWeek: Int,
    ): Int {
        // 301 selects Monday as the first day of the week, anything else Sunday
        val firstDayOfWeek = when (firstDayOfWeek) {
            301 -> DayOfWeek.MONDAY
            else -> DayOfWeek.SUNDAY
        }
        val start = date1.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        val end = date2.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        // Both dates snap back to the week's first day, so the difference is a whole multiple of
        // 7. It is negative when date2 is earlier.
        return (ChronoUnit.DAYS.between(start, end) / 7).toInt()
    }

    fun monthGrid(localDate: LocalDate, firstDayOfWeek: Int, showSixWeeks: Boolean): List<LocalDate> {
        val firstDayOfWeek = if (firstDayOfWeek == 301) {
            DayOfWeek.MONDAY
        } else {
            DayOfWeek.SUNDAY
        }
        val firstDayOfMonth = localDate.with(TemporalAdjusters.firstDayOfMonth())
        val lastDayOfMonth = localDate.with(TemporalAdjusters.lastDayOfMonth())
        // Steps back to the week's first day: a Wednesday 1st with Sunday start goes back 3 - 7 +
        // 7 = 3 days, and with Monday start 3 - 1 = 2 days.
        val firstDayToDisplay = firstDayOfMonth.minusDays(
            ((firstDayOfMonth.dayOfWeek.value - firstDayOfWeek.value +
                    if (firstDayOfWeek.value > firstDayOfMonth.dayOfWeek.value) 7 else 0).toLong())
        )

        val dates = mutableListOf<LocalDate>()
        var currentDate = firstDayToDisplay
        val weeksToDisplay = 5 // Always render at least 5 weeks

        while (dates.size < weeksToDisplay * 7) {
            dates.add(currentDate)
            currentDate = currentDate.plusDays(1)
        }

        // The result always has 35 or 42 dates. The sixth week is added when forced, or when 35
        // cells end before the month's last day.
        if (showSixWeeks || dates.last().isBefore(lastDayOfMonth)) {
            while (dates.size < 6 * 7) {
                dates.add(currentDate)
                currentDate = currentDate.plusDays(1)
            }
        }

        return dates
    }

    fun weekDays(localDate: LocalDate, firstDayOfWeek: Int): List<LocalDate> {
        val firstDayOfWeek = if (firstDayOfWeek == 301) {
            DayOfWeek.MONDAY
        } else {
            DayOfWeek.SUNDAY
        }
        val firstDay = localDate.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        return (0..6).map { firstDay.plusDays(it.toLong()) }
    }

    // Checks if two dates are in the same month (ignoring the day)
    fun isSameMonth(date1: LocalDate, date2: LocalDate): Boolean {
        return date1.year == date2.year && date1.monthValue == date2.monthValue
    }

    // Checks if the month of date1 is the month before that of date2 (ignoring the year)
    fun isPreviousMonth(date1: LocalDate, date2: LocalDate): Boolean {
        val previousMonth = date2.plusMonths(-1)
        return date1.monthValue == previousMonth.monthValue
    }

    // Checks if the month of date1 is the month after that of date2 (ignoring the year)
    fun isNextMonth(date1: LocalDate, date2: LocalDate): Boolean {
        val nextMonth = date2.plusMonths(1)
        return date1.monthValue == nextMonth.monthValue
    }


    // Checks if a given date is today
    fun isToday(date: LocalDate?): Boolean {
        return LocalDate.now().isEqual(date)
    }
}

package app.util

import java.time.LocalDate

/** Today's year, month and day, under the names the screens and widgets use. */
object DateUtils {
    fun year() = LocalDate.now().year
    fun currentYear() = year()
    fun month() = LocalDate.now().monthValue
    fun currentMonth() = month()
    fun getCurrentMonth() = month()
    fun currentDay() = LocalDate.now().dayOfMonth
}

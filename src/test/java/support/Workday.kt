package support

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * The clock can't be set: puts the default zone where now falls on a working day and gives a 9-hour shift that
 * started an hour ago, with the month's working-day count, for 双休 where that is possible, else 单休.
 */
class Workday {
    private val utc = ZonedDateTime.now(ZoneOffset.UTC)
    private val offset = (-12..14).firstOrNull { utc.withZoneSameInstant(ZoneOffset.ofHours(it)).dayOfWeek.value <= 5 }
    val system = if (offset != null) "双休" else "单休"
    init {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset ?: if (utc.dayOfWeek == DayOfWeek.SUNDAY) -12 else 0)))
    }
    private val startAt = LocalDateTime.now().minusHours(1)
    val start: String = startAt.format(DateTimeFormatter.ofPattern("HH:mm"))
    val end: String = startAt.plusHours(9).format(DateTimeFormatter.ofPattern("HH:mm"))
    private fun works(d: LocalDate) = d.dayOfWeek.value <= if (system == "双休") 5 else 6
    private val first = LocalDate.now().withDayOfMonth(1)
    val monthWorkDays = (0 until first.lengthOfMonth()).count { works(first.plusDays(it.toLong())) }
    val workDaysSoFar = (0 until LocalDate.now().dayOfMonth).count { works(first.plusDays(it.toLong())) }
}

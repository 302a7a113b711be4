/*
 * Turns raw strings into display text: ISO-style dates become Chinese month and day labels,
 * numeric strings become two-decimal amounts, percent strings become fractions, and weekday
 * numbers become labels. It also sends the user to the login screen. Each date formatter first
 * checks the input's shape with a regex and returns it unchanged on a mismatch, so malformed
 * values pass through instead of failing. The short aliases at the top simply delegate to the
 * explicit formatters.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.welritra.hbjzb.activity.LoginActivity
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

object FormatUtils {
    val instance: FormatUtils get() = this

    fun formatAmount(str: String) = formatMoney(str)

    fun formatDate(date: String) = formatChineseDate(date)

    fun formatHeaderDate(date: String) = formatMonthDay(date)

    fun formatRecordDate(date: String) = formatMonthDayTime(date)

    fun formatRelativeDate(date: String): String {
        // Only the digit shape is checked, so a well-shaped but impossible value such as month 13
        // still reaches LocalDate.parse, which throws DateTimeParseException.
        if (!"\\d{4}-\\d{2}-\\d{2}".toRegex().matches(date)) {
            return date
        }

        val inputDate = LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE)
        return when {
            // LocalDate.now() uses the device's default time zone. An input that falls on today
            // renders as 今天 plus a zero-padded month and day, for example month 5, day 3 becomes
            // 今天 05月03日. Any other day gets the full year form.
            inputDate.isEqual(LocalDate.now()) -> String.format(
                "今天 %02d月%02d日",
                inputDate.monthValue,
                inputDate.dayOfMonth
            )

            else -> formatChineseDate(date)
        }
    }

    fun formatChineseDate(date: String): String {
        if (!"\\d{4}-\\d{2}-\\d{2}".toRegex().matches(date)) {
            return date
        }

        val inputDate = LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE)
        // The year is unpadded, while the month and day are padded to two digits, so month 5, day
        // 3 yields …年05月03日.
        return String.format(
            "%d年%02d月%02d日",
            inputDate.year,
            inputDate.monthValue,
            inputDate.dayOfMonth
        )
    }

    fun formatMonthDay(date: String): String {
        if (!"\\d{4}-\\d{2}-\\d{2}".toRegex().matches(date)) {
            return date
        }
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val outputFormatter = DateTimeFormatter.ofPattern("MM月dd日")
        // Only the month and day survive, so the year is dropped. For example, month 5, day 3
        // gives 05月03日.
        return LocalDate.parse(date, inputFormatter).format(outputFormatter)
    }

    fun formatMonthDayTime(dateTime: String): String {
        // Input with seconds or any extra text fails this full-string match and is returned as is.
        if (!"\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}".toRegex().matches(dateTime)) {
            return dateTime
        }
        // SimpleDateFormat is lenient by default, so a well-shaped but out-of-range value such as
        // month 13 rolls over into the next year instead of throwing.
        val inputFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val outputFormatter = SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
        return outputFormatter.format(inputFormatter.parse(dateTime))
    }

    fun formatMoney(str: String): String {
        // Unparseable input becomes 0.0, so "abc" shows as 0.00. The format uses the default
        // locale, so the decimal separator follows the device setting.
        val amount = str.toDoubleOrNull() ?: 0.0
        return "%.2f".format(amount)
    }

    fun percentToFloat(str: String): Float {
        // "25%" parses to 25.0 and returns 0.25. A bare "50" gives 0.5, and unparseable text gives
        // 0.0.
        val percent = str.replace("%", "").toDoubleOrNull() ?: 0.0
        return (percent / 100).toFloat()
    }

    fun weekdayName(i: Int): String {
        // 1 maps to Monday and 7 to Sunday. Any other number, including 0, returns an empty label.
        return when (i) {
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            6 -> "周六"
            7 -> "周日"
            else -> ""
        }
    }

    fun navigateToLogin(context: Context) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            // NEW_TASK lets a non-Activity context start the screen without throwing; CLEAR_TASK
            // leaves no logged-in screen behind the login screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        context.startActivity(intent)

        // 关闭当前页面
        when (context) {
            is Activity -> {
                // The calling screen is closed only after the login screen has been started.
                context.finish()
            }
            is Fragment -> {
                val activity = context.requireActivity()
                activity.finish()
                activity.supportFragmentManager.beginTransaction().remove(context).commit()
            }
        }
    }
}

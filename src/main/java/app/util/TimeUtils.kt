/*
 * Splits a colon-separated time into integers; non-numeric parts throw NumberFormatException.
 */
package app.util

object TimeUtils {
    /** "HH:mm" → [hour, minute]. */
    @JvmStatic
    fun splitTime(time: String): List<Int> = time.split(":").map { it.trim().toInt() }
}

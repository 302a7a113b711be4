/*
 * Singleton helper that counts the days in a given calendar month.
 */
package app.util;

import java.util.Calendar;

public final class CalendarUtil {

    public static final CalendarUtil INSTANCE = new CalendarUtil();

    /**
     * 通过年/月 获取天数
     */
    public final int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // The month argument is 1-based while Calendar's is 0-based; fixing the day at 1 keeps the
        // date inside that month, so February of a leap year gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }
}

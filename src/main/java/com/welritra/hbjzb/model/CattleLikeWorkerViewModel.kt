/*
 * Turns a stored monthly salary, shift hours, rest-day rule ("单休", "双休" or "大小周") and entry date
 * into live earnings figures. At construction these settings are read from KvStore into Compose
 * state. Bottom-sheet dialogs change them through the listener callbacks, which write both the
 * state and KvStore. startWorkStatusChecker reruns calculateWorkStatus every second. That method
 * decides whether now is inside a shift, updates the countdown, and rebuilds the day, month, year
 * and total earnings by counting workdays with the day predicates. openEarningView validates the
 * settings, pushes a snapshot to CattleLikeWorkerRepository and starts the widget work.
 */
package com.welritra.hbjzb.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import base.AutoAccountViewModel2
import app.chat.ui.ChartItem
import app.chat.ui.ChartSettingItem
import app.dialog.CalendarDialog
import app.dialog.MonthlySalaryDialog
import app.dialog.TimePickerDialog
import app.dialog.WorkSystemDialog
import listener.CalendarSelectListener
import listener.BudgetDialogListener as MonthlyBudgetListener
import listener.TimeSelectListener
import listener.WorkSystemListener
import app.data.CattleLikeWorkerRepository
import app.util.Logger
import app.ui.widget.WidgetComponentManager
import app.util.DebugLog
import app.util.KvStore
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import com.welritra.hbjzb.widget.widgetupdateworker.WidgetUpdateWorker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.time.temporal.IsoFields
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields

/**
 * Implements the four dialog listener interfaces so each dialog opened here can be given this
 * instance as its listener and report the picked value back.
 */
class CattleLikeWorkerViewModel : AutoAccountViewModel2(), MonthlyBudgetListener,TimeSelectListener,CalendarSelectListener,WorkSystemListener {
    /**
     * Only isAlternateWeekWorkday1 reads this; it is added to the week-of-month before taking
     * parity. At 0, week 1 counts as odd. Nothing shown here changes it.
     */
    private var customStartWeekOffset: Int = 0
    // 标志变量，表示当前是否显示了 BottomSheetDialog,设置月薪
    private var setMonthlySalaryBottomSheetDialogShowing = false
    // 标志变量，表示当前是否显示了 BottomSheetDialog
    private var isWorkSystemBottomDialog: Boolean = false
    // 标志变量，表示选择年月的对话框是否正在显示
    private var isYearMonthPickerDialogShowing = false
    // 标志变量，表示选择年月日的对话框是否正在显示
    private var isYearMonthDayPickerBottomSheetDialogShowing = false
    /**
     * Starts from the flag stored in KvStore; openEarningView sets it to true once the settings
     * pass validation.
     */
    var isSetting by mutableStateOf(KvStore.getCattleLikeWorkerSetting())
    var isOnWork by mutableStateOf(false) //是否正在工作
    var mMonthlySalary by mutableStateOf(KvStore.getMonthlySalary())
    /**
     * Held as an "HH:mm" string, the form written by onTimeSelectedWorkOn; calculateWorkStatus and
     * isOnWorkStatus parse it with LocalTime.parse.
     */
    var mWorkStartTime by mutableStateOf(KvStore.getWorkStartTime())
    var mWorkEndTime by mutableStateOf(KvStore.getWorkEndTime())
    /**
     * Compared against the literal strings "单休", "双休" and "大小周" by every workday check below.
     */
    var mWorkSystem by mutableStateOf(KvStore.getWorkSystem())
    /**
     * Expected in yyyy-MM-dd form, as written by onCalendarSelected, so that getEntryDate1 can
     * parse it.
     */
    var selectedDate by mutableStateOf(KvStore.getOnboardingTime()) // 日历选择后的结果
    var hoursUntilEnd by mutableStateOf(0L)//距离下班多少小时
    var minutesUntilEnd by mutableStateOf(0L)//距离下班多少分钟
    var secondsUntilEnd by mutableStateOf(0L)//距离下班多少秒
    /**
     * Length of one shift in seconds, for example 32400 for 09:00 to 18:00 or 28800 for 22:00 to
     * 06:00.
     */
    var workTimeDifference by mutableStateOf(0L)//工作时间（秒）
    var workOnTimeNowTimeDifference by mutableStateOf(0L)//已工作时间（秒）
    var nowMonthWorkDays by mutableStateOf(0)//当月工作天数
    var totalWorkDaysInEntryMonth by mutableStateOf(1)//入职月总共工作天数
    var daysEarnNowTimeDifference by mutableStateOf(0.0)//-*-今日一共收入
    var monthEarnNowTimeDifference by mutableStateOf(0.0)//-*-本月一共收入
    var yearEarnNowTimeDifference by mutableStateOf(0.0)//-*-年度收入
    var totalEarnNowTimeDifference by mutableStateOf(0.0)//-*-入职到现在一共收入
    var dayOfMonthWorked by mutableStateOf(0)//已经工作了这个月的几天（不包含休息日）
    var monthOfYearWorked by mutableStateOf(0)//已经工作了这一年的几个月（不包含休息日）
    var dayOfThisYearWorked by mutableStateOf(0)//已经工作了这一年的几天（不包含休息日）
    /**
     * Recomputes every derived field in dependency order. isOnWork comes first because the
     * countdown and all earnings branch on it. The workday counts come next because they are the
     * divisors and multipliers of the money fields. Requires a positive numeric mMonthlySalary and
     * a selectedDate that getEntryDate1 can parse.
     */
    private fun calculateWorkStatus() {
        val debugNow = LocalDate.of(2024, 10, 27).atTime(10, 0)
        val currentTime = LocalDateTime.now()
        isOnWork = isOnWorkStatus(currentTime, mWorkSystem,mWorkStartTime,mWorkEndTime)
        // 高效计算距离下班时间
        val start = LocalTime.parse(mWorkStartTime)
        val end = LocalTime.parse(mWorkEndTime)
        val current = LocalTime.now()
        // Worked example for an overnight shift of 22:00 to 06:00. At 23:30 the countdown is 23:30
        // to the end of the day plus midnight to 06:00, about 6h29m59s. At 02:00 it is simply 4h.
        val countdown = if (isOnWork) {
            if (end.isBefore(start)) {
                // 跨天情况：根据当前时间判断是在同天的结束时间之前还是之后
                if (current.isBefore(end)) {
                    // 当前时间在同天的结束时间之前
                    Duration.between(current, end)
                } else {
                    // 当前时间在同天的结束时间之后，计算到次日结束时间的倒计时
                    val timeUntilMidnight = Duration.between(current, LocalTime.MAX) // 到当前日的午夜
                    val timeAfterMidnight = Duration.between(LocalTime.MIN, end)     // 从午夜到次日结束时间
                    timeUntilMidnight.plus(timeAfterMidnight)                        // 相加得到总倒计时
                }
            } else {
                // 常规情况：结束时间在同天内
                Duration.between(current, end)
            }
        } else {
            // When off shift the countdown is null, so hoursUntilEnd, minutesUntilEnd and
            // secondsUntilEnd keep whatever they held on the last on-shift tick.
            null // 未上班时不计算倒计时
        }
        // 输出距离下班时间
        countdown?.let {
            // The duration is split into parts. For example, 9005 seconds gives 2 hours, 150 % 60
            // = 30 minutes and 9005 % 60 = 5 seconds.
            val hours = it.toHours()  // 小时部分
            val minutes = it.toMinutes() % 60     // 分钟部分
            val seconds = it.seconds % 60         // 秒部分
            hoursUntilEnd = hours
            minutesUntilEnd = minutes
            secondsUntilEnd = seconds
            DebugLog.error("当前时间: $current, 开始时间: $start, 结束时间: $end, 是否在上班: $isOnWork, 距离下班: ${hours}时${minutes}分${seconds}秒")
        }

        workTimeDifference = calculateWorkSeconds(start,end)
        // 计算当月工作日、已工作的日子和本月的总工作天数
        nowMonthWorkDays = calculateWorkDays(mWorkSystem, currentTime.year, currentTime.monthValue)
        // Counts workdays from the later of the entry date and the 1st of the month up to and
        // including today, so today is included when it is a workday.
        dayOfMonthWorked = calculateWorkedDaysThisMonth(
            mWorkSystem,
            currentTime.year,
            currentTime.monthValue,
            currentTime.dayOfMonth,
            getEntryDate1()!!)
        // Number of months of this year that count as worked; yearEarnNowTimeDifference pays all
        // but the current one as full salaries.
        monthOfYearWorked = calculateWorkedMonthsThisYear(mWorkSystem,currentTime.year,currentTime.monthValue,currentTime.dayOfMonth, getEntryDate1()!!)
        val nowDate = LocalDate.now()
        // first is the number of full months before this year after the entry month; second is the
        // workdays of the entry month from the entry day on. Both are 0 when entry is this year.
        val workedMonthsAndDays = calculateWorkedMonthsAndDays(mWorkSystem,nowDate, getEntryDate1()!!)
        totalWorkDaysInEntryMonth = calculateTotalWorkDaysInEntryMonth(mWorkSystem,getEntryDate1()!!)
        val entryDate = getEntryDate1()!!
        // 今年入职且入职月早于本月、不是从1号入职时，入职月按实际工作天数计算
        val entryMonthPartPay = if (entryDate.year == currentTime.year && entryDate.monthValue < currentTime.monthValue && entryDate.dayOfMonth > 1) {
            calculateWorkDaysInMonth(mWorkSystem, entryDate.year, entryDate.monthValue, entryDate.dayOfMonth, entryDate.lengthOfMonth()) * (mMonthlySalary.toDoubleOrNull()!! / totalWorkDaysInEntryMonth)
        } else {
            0.0
        }

        // 计算每天收益，根据是否在工作时间动态计算
        if (isOnWork) {
            //获取已工作时长
            workOnTimeNowTimeDifference = calculateWorkSeconds(start,current)
        }
        // 动态计算每天的收益（如果在工作时间）
        daysEarnNowTimeDifference = if (isOnWork) {
            (mMonthlySalary.toDoubleOrNull()!! / nowMonthWorkDays / workTimeDifference) * workOnTimeNowTimeDifference
        } else if (end.isAfter(start) && !current.isBefore(end) &&
            isOnWorkStatus(currentTime.with(start).plusSeconds(1), mWorkSystem, mWorkStartTime, mWorkEndTime)) {
            (mMonthlySalary.toDoubleOrNull()!! / nowMonthWorkDays / workTimeDifference) * workTimeDifference
        } else {
            // Zero before the shift starts, on rest days, and for overnight shifts whenever the
            // current moment is outside the shift.
            0.0
        }
        // 动态计算每月收益
        monthEarnNowTimeDifference = if (isOnWork) {
            (dayOfMonthWorked-1) * ((mMonthlySalary.toDoubleOrNull()!! / nowMonthWorkDays / workTimeDifference) * workTimeDifference)+mMonthlySalary.toDoubleOrNull()!! / nowMonthWorkDays / workTimeDifference * workOnTimeNowTimeDifference
        } else {
            (dayOfMonthWorked) * ((mMonthlySalary.toDoubleOrNull()!! / nowMonthWorkDays / workTimeDifference) * workTimeDifference)
        }
        // 动态计算年度收益
        yearEarnNowTimeDifference = if (isOnWork) {
            (monthOfYearWorked-1) * mMonthlySalary.toDoubleOrNull()!!+monthEarnNowTimeDifference+entryMonthPartPay
        } else {
            (monthOfYearWorked-1) * mMonthlySalary.toDoubleOrNull()!!+monthEarnNowTimeDifference+entryMonthPartPay
        }
        // 动态计算总收益
        totalEarnNowTimeDifference = if (isOnWork) {
            // Adds full salaries for the months before this year, the entry-month workdays at
            // salary / entry-month workdays, and this year's figure. The same formula is used on
            // and off shift.
            workedMonthsAndDays.first*mMonthlySalary.toDoubleOrNull()!!+workedMonthsAndDays.second*(mMonthlySalary.toDoubleOrNull()!!/totalWorkDaysInEntryMonth)+yearEarnNowTimeDifference
        } else {
            workedMonthsAndDays.first*mMonthlySalary.toDoubleOrNull()!!+workedMonthsAndDays.second*(mMonthlySalary.toDoubleOrNull()!!/totalWorkDaysInEntryMonth)+yearEarnNowTimeDifference
        }
    }
    /**
     * The "大小周" rule used by all counting methods. Weeks are numbered by getNaturalYearWeek. Odd
     * weeks rest only on Sunday; even weeks rest on Saturday and Sunday. Numbering restarts each
     * year, so parity may repeat across a year boundary.
     */
    private fun isAlternateWeekWorkday(time: LocalDateTime): Boolean {
        val currentWeekOfYear = getNaturalYearWeek(time.toLocalDate())
        DebugLog.error("当前日期：${time.toLocalDate()}，自定义自然年周数【非ISO】周编号：${currentWeekOfYear}大小周 = ${if (currentWeekOfYear % 2 == 1) "单休" else "双休"}")
        // 奇数周周日休息；偶数周周六和周日休息
        return if (currentWeekOfYear % 2 == 1) {
            //单休 - 在第一周、第三周、第五周，周日休息；
            time.dayOfWeek != DayOfWeek.SUNDAY
        } else {
            //双休 -在第二周、第四周，周六和周日休息；
            time.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY )
        }
    }
    /**
     * Numbers weeks with ISO week-of-month and adds customStartWeekOffset. An odd result rests on
     * Saturday and Sunday and any other result rests only on Sunday, the reverse of the mapping in
     * isAlternateWeekWorkday.
     */
    private fun isAlternateWeekWorkday1(time: LocalDateTime): Boolean {
        val currentWeekOfMonth = time.toLocalDate().get(WeekFields.ISO.weekOfMonth())
        val adjustedWeek = (currentWeekOfMonth + customStartWeekOffset) % 2
        // 根据偏移后的周数决定工作日
        return if (adjustedWeek == 1) {
            //在第一周、第三周、第五周，周六和周日休息；
            time.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        } else {
            //在第二周、第四周，周日休息；
            time.dayOfWeek != DayOfWeek.SUNDAY
        }
    }
    /**
     * Uses the ISO week of the week-based year, so a date in early January can carry week 52 or 53
     * of the previous year. Odd weeks rest on Saturday and Sunday; even weeks rest only on Sunday.
     */
    private fun isAlternateWeekWorkday11(time: LocalDateTime): Boolean {
        val currentWeekOfMonth = time.toLocalDate().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)//ISO周规则，周一为每周的开始，每年的第一个完整周必须包含至少四天，因此某些年份的第一周可能从周一开始，也可能包括前一年的几天。
        DebugLog.error("当前日期：${time.toLocalDate()}，标准ISO周编号：${currentWeekOfMonth}大小周 = ${if (currentWeekOfMonth % 2 == 1) time.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY) else time.dayOfWeek != DayOfWeek.SUNDAY}")
        return if (currentWeekOfMonth % 2 == 1) {
            //在第一周、第三周、第五周，周六和周日休息；
            time.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        } else {
            //在第二周、第四周，周日休息；
            time.dayOfWeek != DayOfWeek.SUNDAY
        }
    }
    /**
     * Monday to Friday are workdays.
     */
    private fun isDoubleDayOffWorkday(time: LocalDateTime) = time.dayOfWeek !in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
    /**
     * A moment counts as on shift only if its shift day is a workday and the time of day lies
     * strictly inside the shift. Unlike the counting methods, where an unknown system counts no
     * workdays, any value other than "单休" and "双休" falls through to the alternate-week rule here.
     */
    private fun isOnWorkStatus(time: LocalDateTime,workSystem: String,startText: String, endText: String): Boolean {
        // 定义上下班时间
        val start = LocalTime.parse(startText)
        val end = LocalTime.parse(endText)
        val currentTime = time.toLocalTime()
        // For an overnight shift the hours after midnight are judged by the day on which the shift began.
        val shiftTime = if (end.isBefore(start) && currentTime.isBefore(end)) time.minusDays(1) else time
        val mWorkDays = when (workSystem) {
            "单休" -> isSingleDayOffWorkday(shiftTime)
            "双休" -> isDoubleDayOffWorkday(shiftTime)
            else -> isAlternateWeekWorkday(shiftTime)
        }//按周单休，单双放假
        // 动态计算是否上班，支持跨天
        val isWithinWorkHours = if (end.isBefore(start)) {
            // 跨天情况：当前时间在开始之后或结束之前即为上班
            currentTime.isAfter(start) || currentTime.isBefore(end)
        } else {
            // 同一天：当前时间在同天的开始和结束之间
            currentTime.isAfter(start) && currentTime.isBefore(end)
        }
        // 计算上班状态
        return mWorkDays && isWithinWorkHours
    }
    /**
     * Every day except Sunday is a workday.
     */
    private fun isSingleDayOffWorkday(time: LocalDateTime): Boolean {
        //只周日休息
        return time.dayOfWeek != DayOfWeek.SUNDAY
    }
    // 入职月总共工作天数
    fun calculateTotalWorkDaysInEntryMonth(workSystem: String,entryDate: LocalDate): Int {
        // Counts every day of the entry month, not just those from the entry day on, because the
        // result is the divisor for a per-day rate of the entry month. An unrecognised system
        // gives 0.
        val entryYear = entryDate.year
        val entryMonth = entryDate.monthValue
        val totalDaysInMonth = entryDate.lengthOfMonth()
        var totalWorkDays = 0
        for (day in 1..totalDaysInMonth) {
            val currentDate = LocalDate.of(entryYear, entryMonth, day)
            val currentTime = currentDate.atStartOfDay()
            val isWorkday = when (workSystem) {
                "单休" -> isSingleDayOffWorkday(currentTime)
                "双休" -> isDoubleDayOffWorkday(currentTime)
                "大小周" -> isAlternateWeekWorkday(currentTime)
                else -> false
            }
            if (isWorkday) {
                totalWorkDays++
            }
        }
        return totalWorkDays
    }
    /**
     * Example: a 30-day month that begins on a Monday has 22 workdays under "双休" and 26 under
     * "单休".
     */
    fun calculateWorkDays(workSystem: String,year: Int, month: Int): Int {
        val firstDayOfMonth = LocalDate.of(year, month, 1)
        val lastDayOfMonth = firstDayOfMonth.with(TemporalAdjusters.lastDayOfMonth())
        var workDays = 0
        var currentDate = firstDayOfMonth
        while (!currentDate.isAfter(lastDayOfMonth)) {
            val startOfDay = currentDate.atStartOfDay() // 转换为 LocalDateTime
            val mWorkDays = when (workSystem) {
                "单休" -> isSingleDayOffWorkday(startOfDay)
                "双休" -> isDoubleDayOffWorkday(startOfDay)
                "大小周" -> isAlternateWeekWorkday(startOfDay)
                else -> false
            }
            if (mWorkDays) {
                workDays++
            }
            currentDate = currentDate.plusDays(1)
        }
        return workDays
    }
    /**
     * Both ends are inclusive; startDay greater than endDay gives 0. A day outside the month makes
     * LocalDateTime.of throw a DateTimeException.
     */
    fun calculateWorkDaysInMonth(workSystem: String,year: Int, month: Int, startDay: Int, endDay: Int): Int {
        var workDays = 0
        for (day in startDay..endDay) {
            val date = LocalDateTime.of(year, month, day, 0, 0)
            val mWorkDays = when (workSystem) {
                "单休" -> isSingleDayOffWorkday(date)
                "双休" -> isDoubleDayOffWorkday(date)
                "大小周" -> isAlternateWeekWorkday(date)
                else -> false
            }
            if (mWorkDays) {
                workDays++
            }
        }
        return workDays
    }
    //添加每天工作的时间
    fun calculateWorkSeconds(startTime: LocalTime, endTime: LocalTime): Long {
        // The overnight branch counts to 23:59:59 and adds one second to reach midnight. For 22:00
        // to 06:00 that is 7199 + 1 + 21600 = 28800. Equal start and end give 0, a case
        // validateParameters rejects for the stored settings.
        return if (endTime.isBefore(startTime)) {
            // 跨天情况：结束时间在开始时间之前
            val endOfDay = LocalTime.of(23, 59, 59) // 当天最大时间
            val duration = Duration.between(startTime, endOfDay).seconds + 1 // 到当天的秒数
            val nextDayDuration = Duration.between(LocalTime.MIN, endTime).seconds // 到次日的秒数
            duration + nextDayDuration // 综合跨天的总秒数
        } else {
            // 常规情况：结束时间在开始时间之后
            Duration.between(startTime, endTime).seconds
        }
    }
    //计算某年入职到某月某日一共工作多少天到第一天（月）
    fun calculateWorkedDaysThisMonth(workSystem: String,year: Int, month: Int, currentDay: Int, entryDate: LocalDate): Int {
        // 获取本月的第一天
        val firstDayOfMonth = LocalDate.of(year, month, 1)
        // 确定本月的起始和结束日期
        val endDate = LocalDate.of(year, month, currentDay)
        // 开始工作日应该是 entryDate 和本月第一天中的较晚者
        val startDate = if (entryDate.isAfter(firstDayOfMonth)) entryDate else firstDayOfMonth
        // 如果起始日期在结束日期之后，则没有工作日
        if (startDate.isAfter(endDate)) {
            // Covers entry later in this month than currentDay, or entry in a later month.
            return 0
        }
        // Example: entry on day 10 of this month, today is day 12, "双休", and days 10 to 12 run
        // Friday to Sunday. Only Friday is counted, so the result is 1.
        var workDays = 0
        var currentDate = startDate
        // 遍历从起始日期到结束日期的每一天
        while (!currentDate.isAfter(endDate)) {
            val currentTime = currentDate.atStartOfDay()
            val isWorkday = when (workSystem) {
                "单休" -> isSingleDayOffWorkday(currentTime)
                "双休" -> isDoubleDayOffWorkday(currentTime)
                "大小周" -> isAlternateWeekWorkday(currentTime)
                else -> false
            }
            if (isWorkday) {
                workDays++
            }
            currentDate = currentDate.plusDays(1) // 进到下一天
        }
        return workDays
    }
    //计算某年入职到某月某日一和今年一共工作多少天到第一天（年）
    fun calculateWorkedDaysThisYear(workSystem: String,currentDate: LocalDate, entryDate: LocalDate): Int {
        // 获取今年的第一天
        val firstDayOfYear = LocalDate.of(currentDate.year, 1, 1)
        // 确定工作开始日期
        val startDate = if (entryDate.isAfter(firstDayOfYear)) entryDate else firstDayOfYear
        // Same walk as calculateWorkedDaysThisMonth but over the year: from the later of the entry
        // date and the year's first day, up to and including currentDate.
        val endDate = currentDate
        // 如果开始日期在结束日期之后，则没有工作日
        if (startDate.isAfter(endDate)) {
            return 0
        }
        var workDays = 0
        var currentDateIterator = startDate
        // 遍历从开始日期到结束日期的每一天
        while (!currentDateIterator.isAfter(endDate)) {
            val currentTime = currentDateIterator.atStartOfDay()
            val isWorkday = when (workSystem) {
                "单休" -> isSingleDayOffWorkday(currentTime)
                "双休" -> isDoubleDayOffWorkday(currentTime)
                "大小周" -> isAlternateWeekWorkday(currentTime)
                else -> false
            }
            if (isWorkday) {
                workDays++
            }
            currentDateIterator = currentDateIterator.plusDays(1) // 前进到下一天
        }
        return workDays
    }
//计算某年入职到今年某月一共工作多少天到第一天（月）
    fun calculateWorkedMonthsAndDays(workSystem: String,currentDate: LocalDate, entryDate: LocalDate): Pair<Int, Int> {
        // 如果入职日期在今年且不早于今年第一天，则没有工作月和工作天
        if (entryDate.year == currentDate.year && !entryDate.isBefore(LocalDate.of(currentDate.year, 1, 1))) {
            // Entry this year means nothing earlier needs paying here; that case is covered by
            // calculateWorkedMonthsThisYear and entryMonthPartPay instead.
            return Pair(0, 0)
        }
        // 计算已工作月数
        var workedMonths = 0
        // Example: entry in month 3 of last year gives 12 − 3 = 9 months (months 4 to 12). Entry
        // in month 3 two years back adds another 12, giving 21. The entry month itself is not in
        // this count; it is returned as days in second.
        if (entryDate.year < currentDate.year) {
            // 从入职年开始，计算到当前年的完整月数
            workedMonths += (12 - entryDate.monthValue) // 入职当年的剩余月数
            workedMonths += (currentDate.year - entryDate.year - 1) * 12 // 完整年份的月数
        }
        // 计算入职月中工作天数lengthOfMonth()
        val startDay = entryDate.dayOfMonth
        // Last day of the entry month, so the range below runs from the entry day to the month
        // end.
        val endDay = entryDate.withDayOfMonth(entryDate.lengthOfMonth()).dayOfMonth
        var workDaysInEntryMonth = calculateWorkDaysInMonth(workSystem,entryDate.year,entryDate.monthValue,startDay,endDay)
        // 返回工作月和工作天数
        return Pair(workedMonths, workDaysInEntryMonth)
    }
//入职到已过去月1为满月中包含天，0为未满一月
    fun calculateWorkedMonthsThisYear(workSystem: String,year: Int, month: Int, currentDay: Int, entryDate: LocalDate): Int {
        // Counts months 1 to month that have at least one workday between max(entry, month start)
        // and the month end, or today for the current month. An earlier month that starts after
        // its first day because of the entry date is not counted.
        if (entryDate.year > year) return 0 // 入职日期在目标年份之后
        var workedMonths = 0
        // Example: entry on day 15 of month 3 this year, now day 10 of month 5. Months 1 and 2 end
        // before entry. Month 3 starts before entry and is not the current month, so it is
        // skipped. Months 4 and 5 count if they hold a workday, giving 2.
        for (m in 1..month) {
            val startDate = LocalDate.of(year, m, 1) // 当月起始日期
            val endDate = if (m == month) LocalDate.of(year, m, currentDay) else startDate.withDayOfMonth(startDate.lengthOfMonth()) // 当月结束日期
            if (!entryDate.isAfter(endDate) && // 入职日期在当月结束日期之前
                !(if (entryDate.isAfter(startDate)) entryDate else startDate).isAfter(endDate)) {
                // 计算当月工作天数
                val daysInMonth = calculateWorkedDaysThisMonth(
                    workSystem,
                    year,
                    m,
                    if (m == month) currentDay else startDate.lengthOfMonth(),
                    entryDate
                )
                if (daysInMonth > 0 && (m == month || !entryDate.isAfter(startDate))) workedMonths++ // 如果当月有工作日，计为一个月
            }
        }
        return workedMonths
    }
    /**
     * Any parse failure of selectedDate is swallowed and yields null. calculateWorkStatus
     * dereferences the result, so there it must parse.
     */
    fun getEntryDate1(): LocalDate? {
        var entryDate: LocalDate? =  null
        try {
            entryDate = LocalDate.parse(selectedDate)
        }catch (e:Exception){
        }
        return entryDate
    }
    /**
     * Week 1 is the Monday-started week holding January 1, and each 7 days after its Monday adds
     * one. Example: if the year begins on a Wednesday, the previous Monday is two days earlier.
     * January 1 to 5 are then week 1 and January 6 starts week 2.
     */
    fun getNaturalYearWeek(date: LocalDate): Int {
        // 获取当前年度第一天
        val firstDayOfYear = LocalDate.of(date.year, 1, 1)

        // 找到第一天所在周的周一
        val firstMonday = firstDayOfYear.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

        // 计算日期与第一周周一的天数差
        val daysBetween = ChronoUnit.DAYS.between(firstMonday, date)

        // 每周7天，计算是第几周，从0开始，要加1使从1开始计数
        val weekOfYear = (daysBetween / 7) + 1

        return weekOfYear.toInt()
    }
    /**
     * Adds a period prefix but keeps the 24-hour number, so "14:30" becomes "下午14:30" and "09:05"
     * becomes "上午09:05". Text not of the form hour:minute, or with a non-numeric hour, is returned
     * unchanged.
     */
    fun getFormattedTimeWithPeriod(time: String): String {
        //时间处理成12小时
        val splitTimeList = time.split(":")
        if (splitTimeList.size != 2) {
            return time
        }
        val hour = splitTimeList[0].toIntOrNull() ?: return time
        val minute = splitTimeList[1]
        val period = if (hour < 12) "上午" else "下午"
        return "${period}${String.format("%02d", hour)}:${minute}"
    }
    /**
     * Checks run in order, and the first failure logs, shows a toast and returns false. Time
     * formats and whether selectedDate parses are not checked here.
     */
    fun validateParameters(): Boolean {
        if (mMonthlySalary.isBlank() || (mMonthlySalary.toDoubleOrNull() ?: 0.0) <= 0.0) {
            DebugLog.error("月薪无效，请检查设置！")
            Logger.showToast("月薪无效，请检查设置~")
            return false
        }
        if (mWorkStartTime.isBlank() || mWorkEndTime.isBlank()) {
            DebugLog.error("工作时间无效，请检查设置！")
            Logger.showToast("工作时间无效，请检查设置~")
            return false
        }
        if (mWorkStartTime == mWorkEndTime) {
            DebugLog.error("工作开始时间和结束时间不能相同，请重新设置！")
            Logger.showToast("工作开始时间和结束时间不能相同，请重新设置~")
            return false
        }
        if (mWorkSystem.isBlank()) {
            DebugLog.error("工作制度无效，请检查设置！")
            Logger.showToast("工作制度无效，请检查设置~")
            return false
        }
        if (selectedDate.isBlank()) {
            DebugLog.error("入职时间无效，请检查设置！")
            Logger.showToast("入职时间无效，请检查设置~")
            return false
        }
        return true
    }
    /**
     * Runs in this order: validate, raise isSetting on the passed view model, persist the flag,
     * write a full snapshot of this instance's settings to the repository, refresh the widgets,
     * then enqueue the worker. Dialog callbacks write only KvStore, so this is what publishes
     * changed settings to the repository.
     */
    fun openEarningView(context: Context, viewModel: CattleLikeWorkerViewModel) {
        if (!validateParameters()) return
        viewModel.isSetting = true
        KvStore.setCattleLikeWorkerSetting(true)
        updateCattleLikeWorkerField(viewModel.isSetting, mMonthlySalary, mWorkStartTime, mWorkEndTime, mWorkSystem, selectedDate)
        WidgetComponentManager.refreshCattleWidgets()
        startWidgetUpdateWork(context)
    }
    /**
     * The flag is raised before show(), so a second tap while the dialog is open does nothing. The
     * dismiss listener lowers it again. The entered amount arrives through onMonthlyBudgetResults.
     */
    fun setMonthlySalary(context: Context) {
        if (setMonthlySalaryBottomSheetDialogShowing) {
            return
        }
        setMonthlySalaryBottomSheetDialogShowing = true
        val monthlySalaryDialog = MonthlySalaryDialog(context, R.style.bottomSheetDialogTheme, "修改金额",false)
        monthlySalaryDialog.listener = this
        monthlySalaryDialog.setOnShowListener {
            setMonthlySalaryBottomSheetDialogShowing = true
        }
        monthlySalaryDialog.setOnDismissListener {
            setMonthlySalaryBottomSheetDialogShowing = false
        }
        monthlySalaryDialog.show()
    }
    /**
     * Same open-once guard as setMonthlySalary. The picked date arrives through
     * onCalendarSelected.
     */
    fun setOnboardingTime(context: Context) {
        if (isYearMonthDayPickerBottomSheetDialogShowing) {
            return
        }
        isYearMonthDayPickerBottomSheetDialogShowing = true
        val bottomSheet = CalendarDialog(context, R.style.bottomSheetDialogTheme)
        bottomSheet.listener = this
        bottomSheet.setOnShowListener {
            isYearMonthDayPickerBottomSheetDialogShowing = true
        }
        bottomSheet.setOnDismissListener {
            isYearMonthDayPickerBottomSheetDialogShowing = false
        }
        bottomSheet.show()
    }
    /**
     * Shift hours are picked in the time picker dialog opened by showYearMonthPickerDialog.
     */
    fun setWorkHours(context: Context) {
        showYearMonthPickerDialog(context)
    }
    /**
     * Same open-once guard. The choice arrives through onWorkSystemSelected.
     */
    fun setWorkSystem(context: Context) {
        if (isWorkSystemBottomDialog) {
            return
        }
        isWorkSystemBottomDialog = true
        val bottomSheet = WorkSystemDialog(context, R.style.bottomSheetDialogTheme)
        bottomSheet.listener = this
        bottomSheet.setOnShowListener {
            isWorkSystemBottomDialog = true
        }
        bottomSheet.setOnDismissListener {
            isWorkSystemBottomDialog = false
        }
        bottomSheet.show()
    }
    /**
     * Same open-once guard. The dialog reports start and end times through onTimeSelectedWorkOn
     * and onTimeSelectedWorkOff.
     */
    fun showYearMonthPickerDialog(context: Context) {
        if (isYearMonthPickerDialogShowing) {
            return
        }
        isYearMonthPickerDialogShowing = true
        val datePickerDialog = TimePickerDialog(context, R.style.bottomSheetDialogTheme)
        datePickerDialog.setTimeListener(this)
        datePickerDialog.setOnShowListener {
            isYearMonthPickerDialogShowing = true
        }
        datePickerDialog.setOnDismissListener {
            isYearMonthPickerDialogShowing = false
        }
        datePickerDialog.show()
    }
    /**
     * Rebuilt on every read from the current state, with each amount formatted to two decimals, so
     * a Compose reader sees the values of the latest one-second tick.
     */
    val itemsList: List<ChartItem>
        get() = listOf(
            ChartItem(
                id = "day",
                icon = R.drawable.gangwan,
                title = "今日收益",
                value = String.format("%.2f", daysEarnNowTimeDifference),
                iconBackgroundColor = Color(0xFF35B0FF)
            ),
            ChartItem(
                id = "month",
                icon = R.drawable.wechat,
                title = "本月累计收益",
                value = String.format("%.2f", monthEarnNowTimeDifference),
                iconBackgroundColor = Color(0xFF857BFF)
            ),
            ChartItem(
                id = "year",
                icon = R.drawable.baseline_auto_awesome_24,
                title = "年度累计收益",
                value = String.format("%.2f", yearEarnNowTimeDifference),
                iconBackgroundColor = Color(0xFFFF7474)
            ),
            ChartItem(
                id = "total",
                icon = R.drawable.ic_self_followed,
                title = "累计收益",
                value = String.format("%.2f", totalEarnNowTimeDifference),
                iconBackgroundColor = Color(0xFF08D26F)
            )
        )
    /**
     * Rebuilt on every read, so each row shows the current setting, with the work hours passed
     * through getFormattedTimeWithPeriod.
     */
    val settingItems: List<ChartSettingItem>
        get() = listOf(
            ChartSettingItem(
                id = 1,
                icon = 2131165459,
                title = "月薪",
                value = "¥ ${mMonthlySalary}",
                iconBackgroundColor = Color(0xFF3ACFA9)
            ),
            ChartSettingItem(
                id = 2,
                icon = R.drawable.ic_myself_cart,
                title = "工作时间",
                value = "${getFormattedTimeWithPeriod(mWorkStartTime)} - ${getFormattedTimeWithPeriod(mWorkEndTime)}",
                iconBackgroundColor = Color(0xFFFFB01C)
            ),
            ChartSettingItem(
                id = 3,
                icon = R.drawable.ic_myself_lottery,
                title = "工作制度",
                value = mWorkSystem,
                iconBackgroundColor = Color(0xFFFF71FA)
            ),
            ChartSettingItem(
                id = 4,
                icon = R.drawable.money,
                title = "入职时间",
                value = selectedDate,
                iconBackgroundColor = Color(0xFF689CF3)
            )
        )
    /**
     * Enqueued as unique work named "widget_update" with REPLACE. Calling again cancels any
     * existing work of that name and queues the new request.
     */
    fun startWidgetUpdateWork(context: Context) {
        val workRequest = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork("widget_update", ExistingWorkPolicy.REPLACE, workRequest)
    }
    /**
     * Cancels whatever work is queued or running under the "widget_update" name used by
     * startWidgetUpdateWork.
     */
    fun stopWidgetUpdateWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork("widget_update")
    }
    /**
     * Each call launches its own loop. The loop runs until viewModelScope is cancelled when the
     * ViewModel is cleared, recalculating everything roughly once a second.
     */
    fun startWorkStatusChecker() {
        viewModelScope.launch {
            while (true) {// 每秒检查一次
                calculateWorkStatus() // 计算上班状态
                DebugLog.debug("isOnWork: $isOnWork")
                delay(1000)
            }
        }
    }
    /**
     * Each null argument keeps the repository's current value. If the repository holds no value
     * yet, it falls back to false or an empty string.
     */
    fun updateCattleLikeWorkerField(
        cattleLikeWorkerSetting: Boolean? = null,
        monthlySalary: String? = null,
        workStartTime: String? = null,
        workEndTime: String? = null,
        workSystem: String? = null,
        onboardingTime: String? = null
    ) {
        val currentValue = CattleLikeWorkerRepository.data().value
        val newCattleLikeWorkerSetting = cattleLikeWorkerSetting ?: currentValue?.isCattleLikeWorkerSetting ?: false
        val newMonthlySalary = monthlySalary ?: currentValue?.mMonthlySalary ?: ""
        val newWorkStartTime = workStartTime ?: currentValue?.mWorkStartTime ?: ""
        val newWorkEndTime = workEndTime ?: currentValue?.mWorkEndTime ?: ""
        val newWorkSystem = workSystem ?: currentValue?.mWorkSystem ?: ""
        val newOnboardingTime = onboardingTime ?: currentValue?.mOnboardingTime ?: ""

        // 创建新的 CattleLikeWorkerDataBean 对象并更新到仓库
        val updatedValue = CattleLikeWorkerDataBean(
            newCattleLikeWorkerSetting,
            newMonthlySalary,
            newWorkStartTime,
            newWorkEndTime,
            newWorkSystem,
            newOnboardingTime
        )
        CattleLikeWorkerRepository.update(updatedValue)
    }
    /**
     * For example, hour 18 and minute 5 give "18:05", a form LocalTime.parse accepts.
     */
    override fun onTimeSelectedWorkOff(hour: Int, minute: Int) {
        mWorkEndTime = String.format("%02d:%02d", hour, minute)
        KvStore.setWorkEndTime(String.format("%02d:%02d", hour, minute))
    }
    /**
     * Stored in the same zero-padded "HH:mm" form as the end time, which calculateWorkStatus
     * parses on its next tick.
     */
    override fun onTimeSelectedWorkOn(hour: Int, minute: Int) {
        mWorkStartTime = String.format("%02d:%02d", hour, minute)
        KvStore.setWorkStartTime(String.format("%02d:%02d", hour, minute))
    }
    override fun onTimeDialogDismiss() {
    }
    /**
     * Formats the date as yyyy-MM-dd, the form getEntryDate1 parses. A null date makes the !!
     * throw.
     */
    override fun onCalendarSelected(date: LocalDate?) {
        DebugLog.debug("onCalendarSelected: $date")
        selectedDate = String.format("%d-%02d-%02d", date!!.year, date.monthValue, date.dayOfMonth)
        KvStore.setOnboardingTime(selectedDate)
    }
    override fun onCalendarDialogDismiss() {
    }

    override fun onCalendarDialogOnBackPressed() {
    }


    /**
     * Stores the dialog's string as-is; only "单休", "双休" and "大小周" are recognised by the workday
     * checks.
     */
    override fun onWorkSystemSelected(systemType: String) {
        mWorkSystem = systemType
        KvStore.setWorkSystem(mWorkSystem)
    }

    override fun onWorkSystemDialogDismiss() {
    }

    override fun onMonthlyBudgetResults(monthlyBudget: String?) {
        mMonthlySalary = monthlyBudget!!
        KvStore.setMonthlySalary(mMonthlySalary)
    }

    override fun onDialogDismiss() {
    }

}

/*
 * Keeps a home-screen widget's work and pay figures current by running as a WorkManager job that
 * recomputes them and then queues its own next run one minute later. doWork calls
 * refreshWidgetData. That method reads the worker profile from CattleLikeWorkerRepository and
 * works out on-work status, time left to the shift end, and today's and this month's earnings. It
 * pushes each figure through updateWidgetData into WorkerAppWidgetDataFlow before the widgets are
 * redrawn. updateWidgetData merges each partial update with the flow's previous value, so fields
 * not passed in keep their last values. The calendar helpers decide workdays for the rest schemes
 * "单休", "双休" and "大小周", and count the workdays and shift seconds that the pay rates are divided
 * by.
 */
package com.welritra.hbjzb.widget.widgetupdateworker

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.widget.WidgetComponentManager
import app.util.DebugLog
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

/**
 * Being a Worker, doWork runs synchronously on WorkManager's background executor, and its return
 * value ends this run.
 */
class WidgetUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {

        // Anything thrown in refreshWidgetData is logged, and the widget refresh and the rescheduling
        // below still run, so the one-minute chain continues.
        val context = applicationContext

        // 1. 自己的逻辑，刷新数据
        try {
            // Runs before the widget refresh so the widgets are redrawn from the figures this run
            // just published.
            refreshWidgetData(context)
        } catch (e: Exception) {
            DebugLog.error("WorkManager 刷新数据失败: $e")
        }

        // 2. 更新刷新
        // 刷新所有Widget实例
        WidgetComponentManager.refreshCattleWidgets()

        /**
         * 设置下一次刷新周期：1分钟后
         */
        val widgetUpdateWorker = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
            .setInitialDelay(1, TimeUnit.MINUTES)
            .build()
        // A unique name with REPLACE keeps a single pending request under "widget_update", so
        // repeated enqueues restart the one-minute delay instead of starting parallel chains.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("widget_update", ExistingWorkPolicy.REPLACE, widgetUpdateWorker)
        // Success is returned even after a refresh failure, because the next run is already
        // queued.
        return Result.success()
    }

    /**
     * Work figures are recomputed only when the repository holds a profile; otherwise only the
     * timestamp is refreshed. Each step publishes its own fields at once. If a later step throws
     * (unparsable times, a non-numeric salary, a bad onboarding date), the fields already pushed
     * stay updated and the rest keep their previous values.
     */
    fun refreshWidgetData(context: Context) {
        // Read once, so a profile change made while this run is in progress takes effect on the
        // next run.
        val currentCattleLikeWorkerData: CattleLikeWorkerDataBean? = CattleLikeWorkerRepository.state.value
        // This timestamp drives the date-based calculations, while the time-of-day arithmetic
        // below takes its own LocalTime.now() reading.
        val nowLocalDateTime =  LocalDateTime.now()
        updateWidgetData(time = nowLocalDateTime)

        if (currentCattleLikeWorkerData != null) {

            val isCattleLikeWorkerSetting = currentCattleLikeWorkerData.isCattleLikeWorkerSetting
            val mMonthlySalary = currentCattleLikeWorkerData.mMonthlySalary
            val mWorkStartTime = currentCattleLikeWorkerData.mWorkStartTime
            val mWorkEndTime = currentCattleLikeWorkerData.mWorkEndTime
            val mWorkSystem = currentCattleLikeWorkerData.mWorkSystem
            val mOnboardingTime = currentCattleLikeWorkerData.mOnboardingTime

            // Compose state delegates, used here only as local variables inside this method.
            var dailyWorkSeconds by mutableStateOf(0L)
            var dailyEarnings by mutableStateOf(0.0)
            var workDaysInMonth by mutableStateOf(0) // 每月有多少天是工作的
            var elapsedWorkSeconds by mutableStateOf(0L)
            var monthlyEarnings by mutableStateOf(0.0)
            var elapsedWorkDays by mutableStateOf(0)

            // 入职时间
            val onboardingTime = try {
                // A failed parse is logged and leaves null. The non-null assertion in the monthly
                // calculation then throws, and doWork catches it after the daily figures have
                // already been published.
                LocalDate.parse(mOnboardingTime)
            } catch (e: Exception) {
                DebugLog.error("解析入职时间失败: $mOnboardingTime$e")
                null
            }

            DebugLog.debug("WorkManager [设置牛马状态数据]= $isCattleLikeWorkerSetting")
            DebugLog.debug("WorkManager [设置牛马月薪]= $mMonthlySalary")
            DebugLog.debug("WorkManager [设置牛马开始工作时间]= $mWorkStartTime")
            DebugLog.debug("WorkManager [设置牛马结束工作时间]= $mWorkEndTime")
            DebugLog.debug("WorkManager [设置牛马工作体系]= $mWorkSystem")
            DebugLog.debug("WorkManager [设置牛马入职时间]= $mOnboardingTime")


            // 今天是否是上班日并且处于工作时间段内
            val isWorking = isWithinWorkHours(
                nowLocalDateTime,
                mWorkSystem,
                mWorkStartTime,
                mWorkEndTime
            )
            // 更新今天处于正在上班状态的数据
            DebugLog.debug("WorkManager [设置牛马是否当前是否在工作]= $isWorking")
            // Published before the later steps, so the status is kept even if one of them fails.
            updateWidgetData(isOnWork = isWorking)
            // 解析上下班时间

            val startTime = LocalTime.parse(mWorkStartTime)
            // LocalTime.parse expects ISO time text such as "09:00" and throws otherwise.
            val endTime = LocalTime.parse(mWorkEndTime)

            // 计算距离下班时间的时分秒
            val currentTime = LocalTime.now()
            // Null when off work, in which case updateWidgetData keeps the previously published
            // hours and minutes. Example: for an overnight shift 22:00–06:00 at 23:00, about 1 h
            // remains to midnight plus 6 h after it, so roughly 7 h.
            val timeUntilEnd: Duration? = if (isWorking) {
                if (endTime.isBefore(startTime)) {
                    // 跨天
                    if (currentTime.isBefore(endTime)) {
                        // After midnight in an overnight shift, the end time falls later on the
                        // same calendar day.
                        Duration.between(currentTime, endTime)
                    } else {
                        // 当前时间在下班时间之后：先算到午夜，再加上次日零点到下班的时长
                        Duration.between(currentTime, LocalTime.MAX)
                            .plus(Duration.between(LocalTime.MIN, endTime))
                    }
                } else {
                    // Example: for a shift 09:00–18:00 at 15:24:30, this gives 2 h 35 min 30 s.
                    Duration.between(currentTime, endTime)
                }
            } else {
                // 非工作时间
                null
            }
            // 确保距离下班时间不为空后处理结果
            if (timeUntilEnd != null) {
                // 将Duration转换为时分秒
                val hoursUntilEnd = timeUntilEnd.toHours()
                // toMinutes counts every minute of the duration, so the modulo keeps only the part
                // under an hour: 155 minutes becomes 35.
                val minutesUntilEnd = (timeUntilEnd.toMinutes() % 60)
                val secondsUntilEnd = timeUntilEnd.seconds % 60
                DebugLog.error("WorkManager [设置牛马是否当前是否在工作] 距离下班: ${hoursUntilEnd}时${minutesUntilEnd}分")
                updateWidgetData(hoursUntilEnd = hoursUntilEnd, minutesUntilEnd = minutesUntilEnd)

            }

            //获取每天工作时长单位是 ：秒
            dailyWorkSeconds =
                calculateWorkSeconds(startTime, endTime)
            // This is the denominator of the per-second pay rate. 09:00–18:00 gives 32400 and
            // 22:00–06:00 gives 28800.
            DebugLog.error("WorkManager [设置牛马是否当前是否在工作] 每天工作时长: $dailyWorkSeconds")
            updateWidgetData(workTimeDifference = dailyWorkSeconds)
            //工作时长，单位：天
            // 当月的上班总天数
            workDaysInMonth =
                countWorkDaysInMonth(
                    mWorkSystem,
                    nowLocalDateTime.year,
                    nowLocalDateTime.monthValue
                )
            // A work-system string other than the three known ones gives 0 here. Because the rate
            // divisions below are Double divisions, they then yield Infinity or NaN instead of
            // throwing.
            DebugLog.error("WorkManager [设置牛马是否当前是否在工作] 这个月有多少天是在工作: $workDaysInMonth")


            /**
             * 今天工作了多久，今天工作了多少钱

             * 这个月有多少天是在工作，判断今天是否在工作。这是是开始和结束时间就是金钱以秒间隔结算，
             * 如果今日已下班则是结束时间和开始时间的金钱的计算，上班前或休息日为0。
             */
            // 计算今天已经工作时间的工资收益

            if (isWorking) {
                // 今日处于工作时间内，计算从开始工作到当前时间的工作秒数
                elapsedWorkSeconds = calculateWorkSeconds(startTime, currentTime)

            }

            // 今日处于工作时间内，计算已经工作时间的收益
            dailyEarnings = if (isWorking) {
                // 已经工作时长的收益（单位金钱）：这个计算这个月的钱除这个月的工作天数除这个月每天的工作时长乘这个月今天已经工作的时长
                val doubleMonthlySalary = mMonthlySalary.toDoubleOrNull()!!
                // 计算当前工作时间的收益
                ((doubleMonthlySalary /
                        (workDaysInMonth) /
                        (dailyWorkSeconds.toDouble())) *
                        (elapsedWorkSeconds.toDouble()))
            } else if (endTime.isAfter(startTime) && !currentTime.isBefore(endTime) &&
                isWithinWorkHours(nowLocalDateTime.with(startTime).plusSeconds(1), mWorkSystem, mWorkStartTime, mWorkEndTime)) {
                // 今日已下班，已经工作时长是整体的时间
                // 单位（金钱）：这个计算这个月的钱除这个月的工作天数除这个月每天的工作时长乘这个月今天已经工作的时长
                val doubleMonthlySalary = mMonthlySalary.toDoubleOrNull()!!
                // 计算今天已经工作时间的收益
                ((doubleMonthlySalary /
                        (workDaysInMonth) /
                        (dailyWorkSeconds.toDouble())) *
                        (dailyWorkSeconds.toDouble()))

            } else {
                // 上班前或休息日，今日还没有收益
                0.0
            }

            DebugLog.error("WorkManager [设置牛马是否当前是否在工作] 每天工作赚的收益: $dailyEarnings")
            updateWidgetData(daysEarnNowTimeDifference = dailyEarnings)



            /**
             * 开始入职计算多少钱
             *
             * 1. 首先计算本月从入职日期（或月初）到今天有多少个工作日
             * 2. 算出来的天数 * 每月的工资 / 每月的工作天数
             * 3. 在分情况，判断现在是否在上班， 如果在上班就把工作的时间 + 进来，如果没有在上班直接+当天的钱
             */
            val hwoManyWorkDaysSinceEntry =
                countWorkDaysSinceEntry(
                    mWorkSystem,
                    nowLocalDateTime.year,
                    nowLocalDateTime.monthValue,
                    nowLocalDateTime.dayOfMonth,
                    onboardingTime!!
                )
            // 本月从入职日期（或月初）到今天的工作天数
            elapsedWorkDays = hwoManyWorkDaysSinceEntry
            // Today is included when it is a workday, whether or not its shift has started.
            DebugLog.error("WorkManager [计算这个月距离当前已经工作的时间]: $elapsedWorkDays")


            // 每个月的收益
            monthlyEarnings = if (isWorking) {
                (elapsedWorkDays - 1) *
                        (mMonthlySalary.toDoubleOrNull()!! / (workDaysInMonth) / (dailyWorkSeconds.toDouble()) * (dailyWorkSeconds.toDouble())) +
                        (mMonthlySalary.toDoubleOrNull()!! / (workDaysInMonth) / (dailyWorkSeconds.toDouble()) * (elapsedWorkSeconds.toDouble()))
            } else {
                ((elapsedWorkDays) * (mMonthlySalary.toDoubleOrNull()!! / (workDaysInMonth) / (dailyWorkSeconds.toDouble()) * (dailyWorkSeconds.toDouble())))
            }
            // While working, the days before today are paid at the full day rate and today's
            // partial pay is added. Example: 10 counted days at 10000 per 22 days with half a
            // shift done gives 9 × 454.55 + 227.27 ≈ 4318.18. Otherwise every counted day is paid
            // in full. Multiplying the rate by the shift seconds and dividing by them again
            // reduces to salary ÷ workdays.
            DebugLog.error("WorkManager [计算每个月的收益]: $monthlyEarnings")
            updateWidgetData(monthEarnNowTimeDifference = monthlyEarnings)


        }
    }

    /**
     * 更新Widget数据
     * @param workTimeDifference 上班的总时间差
     * @param hoursUntilEnd      还有多少个小时下班
     * @param minutesUntilEnd    还有多少分钟下班
     * @param daysEarnNowTimeDifference 今天挣了多少钱
     * @param monthEarnNowTimeDifference 这个月挣了多少钱
     */
    fun updateWidgetData(
        time: LocalDateTime? = null,
        isOnWork: Boolean? = null,
        workTimeDifference: Long? = null,
        hoursUntilEnd: Long? = null,
        minutesUntilEnd: Long? = null,
        daysEarnNowTimeDifference: Double? = null,
        monthEarnNowTimeDifference: Double? = null,
        ) {
        // Read once. Each argument left null falls back to this snapshot's field, then to a fixed
        // default when the flow is still empty. Example: updateWidgetData(isOnWork = true)
        // republishes every other field unchanged.
        val currentCattleLikeWorkerWidgetData = WorkerAppWidgetDataFlow.state.value

        val newTime =
            time ?: currentCattleLikeWorkerWidgetData?.meLocalDateTime ?: LocalDateTime.now()
        val newIsOnWork =
            isOnWork ?: currentCattleLikeWorkerWidgetData?.isMeOnWork ?: false
        val newWorkTimeDifference =
            workTimeDifference ?: currentCattleLikeWorkerWidgetData?.meWorkTimeDifference ?: 0
        val newHoursUntilEnd =
            hoursUntilEnd ?: currentCattleLikeWorkerWidgetData?.meHoursUntilEnd ?: 0
        val newMinutesUntilEnd =
            minutesUntilEnd ?: currentCattleLikeWorkerWidgetData?.meMinutesUntilEnd ?: 0
        val newDaysEarnNowTimeDifference =
            daysEarnNowTimeDifference ?: currentCattleLikeWorkerWidgetData?.meDaysEarnNowTimeDifference ?: 0.0
        val newMonthEarnNowTimeDifference =
            monthEarnNowTimeDifference ?: currentCattleLikeWorkerWidgetData?.meMonthEarnNowTimeDifference ?: 0.0


        // 赋值到Widget数据流
        WorkerAppWidgetDataFlow.update(
            CattleLikeWorkerAppWidgetDataBean(
                newTime,
                newIsOnWork,
                newWorkTimeDifference,
                newHoursUntilEnd,
                newMinutesUntilEnd,
                newDaysEarnNowTimeDifference,
                newMonthEarnNowTimeDifference
            )
        )
    }

    // 检查是否是工作日并且在工作时间内
    fun isWithinWorkHours(
        currentDateTime: LocalDateTime,
        workSystem: String,
        workStartTime: String,
        workEndTime: String
    ): Boolean {
        val startTime = LocalTime.parse(workStartTime)
        // Equal start and end times never count as working. Any work-system string other than "单休"
        // and "双休" is judged by the "大小周" rules here, while the counting functions give such a
        // string no workdays.
        val endTime = LocalTime.parse(workEndTime)
        // Both bounds are exclusive, so exactly the start or end time counts as off work. For an
        // overnight shift the hours after midnight are judged by the day on which the shift began.
        val currentTime = currentDateTime.toLocalTime()
        // Example: a 22:00–06:00 shift checked at 02:00 on Monday tests Sunday as the workday, so
        // under "双休" it counts as off work.
        val shiftDateTime = if (endTime.isBefore(startTime) && currentTime.isBefore(endTime)) {
            currentDateTime.minusDays(1)
        } else {
            currentDateTime
        }

        // 检查是否是工作日
        val isWorkday = when (workSystem) {
            "单休" -> isSingleRestWorkday(shiftDateTime)
            "双休" -> isDoubleRestWorkday(shiftDateTime)
            // 大小周需要更复杂的逻辑来确定是否是工作日
            else -> isBigSmallWeekWorkday(shiftDateTime)
        }

        // 检查是否在工作时间内
        return if (endTime.isBefore(startTime)) {
            // 跨天情况
            isWorkday && (currentTime.isAfter(startTime) || currentTime.isBefore(endTime))
        } else {
            // 不跨天情况
            isWorkday && (currentTime.isAfter(startTime) && currentTime.isBefore(endTime))
        }
    }

    /// 检查是否为单休工作日
    fun isSingleRestWorkday(currentDateTime: LocalDateTime): Boolean {
        // Sunday is the only rest day.
        return currentDateTime.dayOfWeek != DayOfWeek.SUNDAY
    }

    /// 检查是否为双休工作日
    fun isDoubleRestWorkday(currentDateTime: LocalDateTime): Boolean {
        // Saturday and Sunday are both rest days.
        return !currentDateTime.dayOfWeek.let {
            listOf(
                DayOfWeek.SATURDAY,
                DayOfWeek.SUNDAY
            ).contains(it)
        }
    }

    /// 检查是否为大小周工作日
    fun isBigSmallWeekWorkday(currentDateTime: LocalDateTime): Boolean {
        // Rest days alternate by week parity: odd custom week numbers rest only on Sunday, and
        // even ones rest on Saturday and Sunday.
        val currentDate = currentDateTime.toLocalDate()
        // 获取自定义周编号（非ISO标准）
        val customWeekNumber = getWeekNumber(currentDate)
        // Example: if 1 January is a Wednesday, week 1 starts on the Monday 30 December before it,
        // so Monday 6 January is week 2 and rests both weekend days. Numbering restarts at 1 each
        // year, so parity depends on the date's own year.
        val weekType = if (customWeekNumber % 2 == 1) "单休" else "双休"
        // Logged on every call, which includes each day visited by the counting loops.
        DebugLog.error("当前日期：${currentDateTime.toLocalDate()}，自定义自然年周数【非ISO】周编号：${customWeekNumber}大小周 = $weekType")
        return if (customWeekNumber % 2 == 1) {
            // 单周上单休的逻辑
            currentDateTime.dayOfWeek != DayOfWeek.SUNDAY
        } else {
            // 双周上双休的逻辑
            !currentDateTime.dayOfWeek.let {
                listOf(
                    DayOfWeek.SATURDAY,
                    DayOfWeek.SUNDAY
                ).contains(it)
            }
        }
    }

    /**
     * 获取日期的自定义周编号（非ISO标准）
     * 规则：以当年1月1日当天或之前的周一开始的连续7天为第1周，依次递增。
     */
    fun getWeekNumber(date: LocalDate): Int {
        // 注释说明：返回指定日期在当前自然年对应的周数，以周一为第一天
        // 获取该年1月1日当天或之前的周一
        val firstMonday = LocalDate.of(date.year, 1, 1).with(TemporalAdjusters.previousOrSame(
            DayOfWeek.MONDAY))
        // 计算从该周一到日期的周数，注释说明：+1因为我们要从1开始计数
        // 这里只要天数 / 7 取整就可以
        return (ChronoUnit.DAYS.between(firstMonday, date) / 7 + 1).toInt()
    }



    /**
     * Counts workdays from the later of the entry date and the 1st of the month through the given
     * day, both ends inclusive. Example: entry on Monday the 15th, today Saturday the 20th, under
     * "双休" gives 5. An entry in an earlier month counts from the 1st.
     */
    fun countWorkDaysSinceEntry(
        workSystem: String,
        year: Int,
        month: Int,
        day: Int,
        entryDate: LocalDate
    ): Int {
        var countWorkDays = 0
        // 当月的第一天
        val firstDay = LocalDate.of(year, month, 1)
        // 今天
        val today = LocalDate.of(year, month, day)
        // 从入职日期开始
        var startDay = entryDate
        // 如果入职时间在当月第一天之前，那么以当月第一天为开始计算到今天为结束
        if (!startDay.isAfter(firstDay)) {
            startDay = firstDay
        }

        // 如果入职时间在结束时间后，那么返回0天
        if (startDay.isAfter(today)) {
            // An entry date after today yields no workdays.
            return 0
        }

        // 直到开始时间结束时间"今天"，循环遍历工作天数
        while (!startDay.isAfter(today)) {
            // An unrecognised work-system string never counts a day.
            val hadEarnWorkDay =
                when (workSystem) {
                    "单休" -> isSingleRestWorkday(startDay.atStartOfDay())
                    "双休" -> isDoubleRestWorkday(startDay.atStartOfDay())
                    "大小周" -> isBigSmallWeekWorkday(startDay.atStartOfDay())
                    else -> false
                }
            if (hadEarnWorkDay) {
                countWorkDays++
            }
            // 加1天
            startDay = startDay.plusDays(1)
        }

        return countWorkDays
    }


    // 日期内的真实工作秒数
    fun calculateWorkSeconds(startTime: LocalTime, endTime: LocalTime): Long {

        // For an overnight shift, this adds the seconds up to 23:59:59, plus 1 for the last second
        // before midnight, plus the seconds after midnight: 22:00–06:00 gives 7199 + 1 + 21600 =
        // 28800. Called with the current time as the end, a 22:00 start at 02:00 gives 14400.
        // Equal times give 0.
        return if (endTime.isBefore(startTime)) {
            // 跨天情况
            val tomorrowZero = Duration.between(startTime, LocalTime.of(23, 59, 59)).seconds + 1
            val todayZero = Duration.between(LocalTime.MIN, endTime).seconds
            tomorrowZero +
                    todayZero
        } else {
            // 不跨天情况
            Duration.between(startTime, endTime).seconds
        }
    }

    /**
     * Counts the workdays of the whole month, from the first day to the last inclusive. Example: a
     * 30-day month starting on a Monday has 22 under "双休".
     */
    fun countWorkDaysInMonth(workSystem: String, year: Int, month: Int): Int {
        var count = 0
        var day = LocalDate.of(year, month, 1)
        // lastDayOfMonth follows each month's real length, including February in leap years.
        val lastDayOfMonth = day.with(TemporalAdjusters.lastDayOfMonth())

        while (!day.isAfter(lastDayOfMonth)) {
            val isWorkday = when (workSystem) {
                "单休" -> isSingleRestWorkday(day.atStartOfDay())
                "双休" -> isDoubleRestWorkday(day.atStartOfDay())
                "大小周" -> isBigSmallWeekWorkday(day.atStartOfDay())
                else -> false
            }
            if (isWorkday) {
                count++
            }
            day = day.plusDays(1)
        }

        return count
    }

}

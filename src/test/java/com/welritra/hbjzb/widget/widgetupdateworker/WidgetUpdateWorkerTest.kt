/*
 * Runs the widget update worker once against a test WorkManager, after storing tracking settings
 * whose shift comes from the Workday helper. It then reads the snapshot the worker publishes on
 * WorkerAppWidgetDataFlow, and checks that the worker re-enqueued itself as the unique work
 * "widget_update".
 */
package com.welritra.hbjzb.widget.widgetupdateworker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Workday
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WidgetUpdateWorkerTest {
    @Test
    fun runPushesOnDutyCountdownAndEarningsAndSchedulesTheNextRun() {
        val zone = TimeZone.getDefault()
        val context = ApplicationProvider.getApplicationContext<Context>()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val day = Workday()
        CattleLikeWorkerRepository.update(CattleLikeWorkerDataBean(true, "10000", day.start, day.end, day.system, "2024-03-01"))
        val result = TestListenableWorkerBuilder<WidgetUpdateWorker>(context).build().doWork()
        // Puts back the default zone captured before setup, so any zone change made during setup
        // stays out of later tests.
        TimeZone.setDefault(zone)
        assertEquals(ListenableWorker.Result.success(), result)
        val data = WorkerAppWidgetDataFlow.state.value!!
        assertTrue(data.isMeOnWork)
        assertEquals(9 * 3600L, data.meWorkTimeDifference)
        assertTrue(data.meHoursUntilEnd * 60 + data.meMinutesUntilEnd in 479L..480L)
        // Daily pay is the salary spread over the month's work days. With 22 days that is about
        // 454.55, and 3630 seconds of a 9-hour shift earn about 50.93, checked within 1.0.
        val daily = 10000.0 / day.monthWorkDays
        assertEquals(daily / 9 * 3630 / 3600, data.meDaysEarnNowTimeDifference, 1.0)
        // The month's earnings are the full days before today plus today's share.
        assertEquals((day.workDaysSoFar - 1) * daily + data.meDaysEarnNowTimeDifference, data.meMonthEarnNowTimeDifference, 0.01)
        val next = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_update").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, next.state)
    }
}

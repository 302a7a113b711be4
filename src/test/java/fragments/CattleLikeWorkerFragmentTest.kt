/*
 * Drives the salary-tracking fragment inside a FragmentActivity under Robolectric, with a test
 * WorkManager and the tracker repository cleared before each test. Some tests fill the form
 * through Compose taps and dialogs, then check the view model, KvStore and the "widget_update"
 * work. Others preset KvStore so the fragment opens already tracking, then check the countdown and
 * earnings it computes. The tear-down destroys the host, drains the main looper and restores the
 * default time zone, which one test changes.
 */
package fragments

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.data.CattleLikeWorkerRepository
import app.dialog.TimePickerDialog
import app.util.KvStore
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import com.welritra.hbjzb.ui.fliptime.CountDownClock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.Workday
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class CattleLikeWorkerFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val zone = TimeZone.getDefault()
    private var host: ActivityController<FragmentActivity>? = null

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // Clears the stored tracking state so a bean saved by an earlier test cannot leak into the
        // next one.
        CattleLikeWorkerRepository.update(null)
    }

    @After
    fun tearDown() {
        // Let Compose's main dispatcher run what is queued before the looper is reset for the next test.
        host?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        TimeZone.setDefault(zone)
    }

    private fun open(): CattleLikeWorkerFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { host = it }.get()
        val fragment = CattleLikeWorkerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        compose.waitForIdle()
        return fragment
    }

    /**
     * Every test reads the same unique name, so at most one entry is expected: enqueued after
     * starting, cancelled after stopping, absent after a refused start.
     */
    private fun widgetWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget_update").get()

    /**
     * Writes salary, entry date, shift and the tracking flag to KvStore before the fragment is
     * created, so it opens already tracking with those values.
     */
    private fun openTracking(start: String = "09:00", end: String = "18:00", entry: String = "2024-03-01"): CattleLikeWorkerFragment {
        KvStore.setMonthlySalary("10000"); KvStore.setOnboardingTime(entry)
        KvStore.setWorkStartTime(start); KvStore.setWorkEndTime(end)
        KvStore.setCattleLikeWorkerSetting(true)
        val fragment = open()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun salaryHoursSystemAndStartDateStartTracking() {
        val vm = open().getViewModel()
        // Tapping the zero amount opens a keypad; the digits of 10000 are then tapped one at a
        // time and confirmed.
        compose.onNodeWithText("¥ 0.00").performClick()
        "10000".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.onNodeWithText("确定").performClick()
        vm.onCalendarSelected(LocalDate.of(2024, 3, 1))
        // The start action is matched as the only node with the Button role; onNode fails if there
        // are none or several.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        compose.waitForIdle()
        // The saved bean combines the typed salary and date with the default shift and work system
        // already shown in the form.
        assertEquals(CattleLikeWorkerDataBean(true, "10000", "09:00", "18:00", "双休", "2024-03-01"), CattleLikeWorkerRepository.state.value)
        assertTrue(KvStore.getCattleLikeWorkerSetting())
        assertEquals(WorkInfo.State.ENQUEUED, widgetWork().single().state)
        compose.onNodeWithText("今日收益").assertExists()
    }

    @Test
    fun zeroSalaryIsRefusedWithToast() {
        val vm = open().getViewModel()
        // With the salary left at zero, starting is refused: a toast appears, the view model stays
        // out of setting mode and no widget work is enqueued.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        assertEquals("月薪无效，请检查设置~", ShadowToast.getTextOfLatestToast())
        assertFalse(vm.isSetting)
        assertTrue(widgetWork().isEmpty())
    }

    @Test
    fun workHoursComeFromTheTimePicker() {
        val vm = open().getViewModel()
        compose.onNodeWithText("上午09:00 - 下午18:00").performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The first wheel, under 上班, holds the start hour; the third, under 下班, the end hour.
        val wheels = (dialog.startHoursPicker.parent as android.view.ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        assertEquals(listOf(dialog.startHoursPicker, dialog.startMinutesPicker), wheels.take(2))
        assertEquals(listOf(9, 18), listOf(dialog.startHoursPicker.value, dialog.endHoursPicker.value))
        // The change callbacks take the picker, then the old value, then the new one: start hour 9
        // to 8, start minute 0 to 30, end hour 18 to 17.
        dialog.onStartHourChanged(dialog.startHoursPicker, 9, 8)
        dialog.onStartMinuteChanged(dialog.startMinutesPicker, 0, 30)
        dialog.onEndHourChanged(dialog.endHoursPicker, 18, 17)
        dialog.findViewById<TextView>(2131297074)!!.performClick()
        assertEquals("08:30" to "17:00", vm.mWorkStartTime to vm.mWorkEndTime)
        assertEquals("08:30", KvStore.getWorkStartTime())
        compose.onNodeWithText("上午08:30 - 下午17:00").assertExists()
    }

    @Test
    fun workSystemComesFromTheSelector() {
        val vm = open().getViewModel()
        compose.onNodeWithText("双休").performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(2131296707)!!.performClick()
        assertEquals("单休", vm.mWorkSystem)
        assertEquals("单休", KvStore.getWorkSystem())
    }

    @Test
    fun onDutyShowsCountdownAndTodaysEarnings() {
        val day = Workday()
        KvStore.setWorkSystem(day.system)
        val fragment = openTracking(day.start, day.end)
        val vm = fragment.getViewModel()
        compose.waitForIdle()
        assertTrue(vm.isOnWork)
        // With 22 work days, daily pay is about 454.55, a 9-hour shift pays about 0.01403 per
        // second, and 3630 seconds give about 50.93, checked within 1.0.
        assertEquals(10000.0 / day.monthWorkDays / (9 * 3600) * 3630, vm.daysEarnNowTimeDifference, 1.0)
        compose.onNodeWithText("距离下班").assertExists()
        compose.onNodeWithText("今日收益").assertExists()
        val clock = fragment.requireActivity().findViewById<CountDownClock>(2131297008)!!
        // The clock must read 07:59 or 08:00 followed by seconds, the same eight hours left that
        // the worker test expects; the clock's text is the failure message.
        assertTrue(clock.text.toString(), Regex("0(7:59|8:00):\\d\\d").matches(clock.text))
    }

    @Test
    fun beforeTodaysShiftNothingIsEarnedToday() {
        // A zone where it is between 02:00 and 21:00, so a shift starting in an hour ends the same day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((-12..14).first { ZonedDateTime.now(ZoneOffset.ofHours(it)).hour in 2..20 })))
        // The shift starts an hour from now in the chosen zone and lasts one hour, so it has not
        // begun and nothing is earned yet today.
        val start = LocalTime.now().plusHours(1)
        val hhmm = DateTimeFormatter.ofPattern("HH:mm")
        val vm = openTracking(start.format(hhmm), start.plusHours(1).format(hhmm)).getViewModel()
        assertFalse(vm.isOnWork)
        assertEquals(0.0, vm.daysEarnNowTimeDifference, 0.0)
    }

    @Test
    fun startingOnJanuaryFirstCountsJanuaryOnceInTheTotal() {
        val vm = openTracking(entry = "${LocalDate.now().year}-01-01").getViewModel()
        // When tracking starts at the beginning of the current year, the total earned must equal
        // the year's figure, within 0.001.
        assertEquals(vm.yearEarnNowTimeDifference, vm.totalEarnNowTimeDifference, 0.001)
    }

    @Test
    fun stoppingBringsTheFormBack() {
        KvStore.setMonthlySalary("10000"); KvStore.setCattleLikeWorkerSetting(true)
        val vm = open().getViewModel()
        vm.openEarningView(context, vm)
        // onNode requires exactly one clickable node, so the earnings view must offer the stop
        // action as its only clickable element.
        compose.onNode(hasClickAction()).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("开启收益计算之旅！").assertExists()
        assertFalse(KvStore.getCattleLikeWorkerSetting())
        assertFalse(CattleLikeWorkerRepository.state.value!!.isCattleLikeWorkerSetting)
        // Stopping cancels the widget work rather than removing it, so the single entry is still
        // returned, now CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, widgetWork().single().state)
    }
}

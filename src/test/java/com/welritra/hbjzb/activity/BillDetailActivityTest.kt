/*
 * Opens the bill detail screen on one 25.00 餐饮 bill created through the API, then edits, deletes,
 * redates and recategorises it. openBill returns the uid with the scenario, and the backend checks
 * look up that uid's bills. The class subscribes to EventBus itself to collect BillModifiedEvent,
 * and it is registered only around the save it observes.
 */
package com.welritra.hbjzb.activity

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.auth.ApiServiceProvider
import app.dialog.CalendarDialog
import app.util.FormatUtils
import calendar.CalendarStyle
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import com.welritra.hbjzb.model.BillDetailViewModel
import event.BillModifiedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class BillDetailActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Filled by onModified only while the test instance is registered.
     */
    private val modified = mutableListOf<BillModifiedEvent>()
    @Subscribe fun onModified(e: BillModifiedEvent) { modified += e }

    /** Lets the requests answer, then runs the screen's delayed steps (compose clock and main looper). */
    private fun settle() {
        TestBackend.settle()
        rule.mainClock.advanceTimeBy(2000)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** A 25.00 餐饮 bill in the stand-in, opened from 明细 the way DetailAccountViewModel opens it. */
    private fun openBill(): Pair<String, ActivityScenario<BillDetailActivity>> {
        // Login gives the uid that both the bill request and the server lookup use.
        val uid = TestBackend.login().uid!!
        ApiServiceProvider.getService().addHandWorkAccount(HandWorkAccountBillRequest(uid,
            HandWorkBill("餐饮", 1, 25.0, LocalDate.now().toString(), "午饭"))).execute()
        // The first stored bill is copied field by field into the BillingDetailsInfo the screen
        // takes as its extra.
        val b = TestBackend.server.bills(uid)[0]
        val bill = BillingDetailsInfo(b["id"].asInt, b["eventType"].asString, b["inOut"].asInt, b["amount"].asDouble,
            b["eventTime"].asString, b["remark"].asString)
        val intent = Intent(ApplicationProvider.getApplicationContext(), BillDetailActivity::class.java)
            .putExtra("intentType", "dayAccount").putExtra("dayAccount", bill)
        return uid to ActivityScenario.launch(intent)
    }

    @Test
    fun changedAmountIsSavedAndAnnounced() {
        val (uid, _) = openBill()
        EventBus.getDefault().register(this)
        // The "-" text opens the amount keypad; 3, 0 and 确定 then enter 30.
        rule.onNodeWithText("-").performClick()
        listOf("3", "0", "确定").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText("保存").performClick()
        // 保存 asks for confirmation, and this second 确定 confirms the save.
        rule.onNodeWithText("确定").performClick()
        settle()
        // Registration spans only this save, so modified holds exactly one event, which single()
        // requires.
        EventBus.getDefault().unregister(this)
        assertEquals(30.0, TestBackend.server.bills(uid)[0]["amount"].asDouble, 0.0)
        // The event carries the new amount, 30, not the old 25.
        assertEquals(30.0, modified.single().newInfo!!.amount, 0.0)
        assertEquals("dayAccount", modified.single().type)
    }

    /** Taps the dialog button labelled TEXT inside its padding, 30dp left of the label. */
    private fun tapBesideLabel(text: String) =
        rule.onNodeWithText(text, useUnmergedTree = true).performTouchInput { click(Offset(-30.dp.toPx(), centerY)) }

    @Test
    fun deletedBillLeavesTheStandIn() {
        val (uid, _) = openBill()
        rule.onNodeWithText("删除").performClick()
        tapBesideLabel("取消")
        // Cancelling closes the dialog and sends nothing, so the bill is still there.
        rule.onNodeWithText("确定").assertDoesNotExist()
        assertEquals(1, TestBackend.server.bills(uid).size)
        rule.onNodeWithText("删除").performClick()
        tapBesideLabel("确定")
        // The delete request needs settle to answer before the server list is checked.
        TestBackend.settle()
        assertTrue(TestBackend.server.bills(uid).isEmpty())
    }

    @Test
    fun futureDateIsRefused() {
        val (_, scenario) = openBill()
        // The date row is found by today's date in FormatUtils' format, and tapping it opens a
        // CalendarDialog.
        rule.onNodeWithText(FormatUtils.formatDate(LocalDate.now().toString())).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CalendarDialog
        // the picked day's number is drawn on its circle in a colour of its own
        assertNotEquals(CalendarStyle.selectedAccentColor, CalendarStyle.selectedTextColor)
        val tomorrow = LocalDate.now().plusDays(1)
        // Tomorrow is picked by calling the dialog directly, not by tapping the calendar.
        dialog.onYearMonthDayPicked(tomorrow.year, tomorrow.monthValue, tomorrow.dayOfMonth)
        dialog.confirmView.performClick()
        assertEquals("修改的日期不能超过今天的日期哦", ShadowToast.getTextOfLatestToast())
        // The refused pick leaves the selected date at today.
        scenario.onActivity { assertEquals(LocalDate.now().toString(), (it.viewModel as BillDetailViewModel).selectedDate) }
    }

    @Test
    fun pickedCategoryComesBack() {
        val (_, scenario) = openBill()
        rule.onNodeWithText("餐饮").performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // The category screen is reached through a BaseResultActivity. The test builds that
        // activity from the started intent and takes the request it forwards for a result.
        val base = Robolectric.buildActivity(BaseResultActivity::class.java, app.nextStartedActivity).setup().get()
        val request = shadowOf(base).nextStartedActivityForResult
        ActivityScenario.launchActivityForResult<ClassifyDetailActivity>(request.intent).use { classify ->
            rule.onNodeWithText("交通").performClick()
            settle()
            // The classify screen's result is handed to the base activity by hand, and the detail
            // view model must then show the pick.
            shadowOf(base).receiveResult(request.intent, classify.result.resultCode, classify.result.resultData)
        }
        scenario.onActivity {
            assertEquals("交通", (it.viewModel as BillDetailViewModel).mBillTypeName)
            // Both the name and its icon follow the picked category.
            assertEquals(R.drawable.ic_transportation, (it.viewModel as BillDetailViewModel).mBillIconRes)
        }
    }
}

package fragments

import android.app.Dialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.auth.ApiServiceProvider
import app.dialog.YearMonthPickerDialog
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import support.TestBackend
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class DetailAccountFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Logs in once per test instance; the lazy value is first read by whichever needs the uid
     * first, a bill or the fragment.
     */
    private val uid by lazy { TestBackend.login().uid!! }
    private val month = YearMonth.now()

    private fun addBill(amount: Double, date: String, type: String = "餐饮") = ApiServiceProvider.getService()
        .addHandWorkAccount(HandWorkAccountBillRequest(uid, HandWorkBill(type, 1, amount, date, type))).execute()

    private fun open() {
        // Reading uid forces the login before the fragment loads, in tests that add no bill first.
        uid
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DetailAccountFragment()).commitNow()
        // Polls at most 40 times, settling 500 ms each time no text containing a percent sign is
        // shown yet; the tests treat that text as the loaded state.
        repeat(40) { if (compose.onAllNodesWithText("%", substring = true).fetchSemanticsNodes().isEmpty()) TestBackend.settle(500) }
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun noBillsShowsZeroTotalsAndEmptyState() {
        open()
        assertTrue(shows("暂无数据"))
        // With no bills, the three totals on the screen each read 0.00.
        assertEquals(3, compose.onAllNodesWithText("0.00").fetchSemanticsNodes().size)
    }

    @Test
    fun addedBillsRefetchOnEventAndShowGroupedByDay() {
        open()
        addBill(25.0, "$month-01")
        addBill(30.0, "$month-02", "交通")
        // Bills added through the API show up only after this event makes the fragment refetch; 25
        // plus 30 gives the 55.00 month total.
        EventBus.getDefault().post(ChatEventMessage(true))
        TestBackend.settle()
        assertTrue(shows("55.00"))
        assertTrue(shows("%02d月01日".format(month.monthValue)) && shows("支 ¥25.00") && shows("-25.00"))
        assertTrue(shows("%02d月02日".format(month.monthValue)) && shows("支 ¥30.00") && shows("-30.00"))
    }

    @Test
    fun budgetSetThroughTheAmountSheetShowsOnTheCard() {
        addBill(30.0, "$month-01")
        open()
        compose.onNodeWithText("设置支出预算").performClick()
        listOf("3", "0", "0", "0", "确定").forEach { compose.onNodeWithText(it).performClick() }
        TestBackend.settle()
        assertEquals("3000.00", TestBackend.server.budget(uid, month.toString()))
        // A 3000 budget with 30 spent shows 30 / 3000 = 1.00% and 2970.00 left.
        assertTrue(shows("1.00%") && shows("剩余预算：2970.00") && !shows("剩余预算：0.00"))
    }

    @Test
    fun pickingAnotherMonthShowsThatMonth() {
        val prev = month.minusMonths(1)
        addBill(12.0, "$prev-05")
        open()
        assertTrue(shows("暂无数据"))
        compose.onNodeWithText("%d年%02d月".format(month.year, month.monthValue)).performClick()
        compose.waitForIdle()
        val dialog = ShadowDialog.getLatestDialog() as YearMonthPickerDialog
        dialog.selectedYear = prev.year
        dialog.selectedMonth = prev.monthValue
        dialog.confirmView.performClick()
        TestBackend.settle()
        assertTrue(shows("%d年%02d月".format(prev.year, prev.monthValue)))
        assertTrue(shows("%02d月05日".format(prev.monthValue)) && shows("-12.00"))
        // Confirming a month also closes the picker.
        assertTrue(!(dialog as Dialog).isShowing)
    }
}

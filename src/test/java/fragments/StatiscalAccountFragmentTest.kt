package fragments

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.fragment.app.FragmentActivity
import app.auth.ApiServiceProvider
import app.chat.ui.toPieChartItems
import com.welritra.hbjzb.activity.BillDetailsRankingActivity
import com.welritra.hbjzb.activity.TimeAmountBillDetailsActivity
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import support.TestBackend
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class StatiscalAccountFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val month = LocalDate.now().monthValue

    /** Three spend bills this month: 餐饮 30 (day 1) and 10 (day 2), 交通 20 (day 2). */
    private fun threeBills() {
        val uid = TestBackend.login().uid.toString()
        listOf(Triple("餐饮", 30.0, 1), Triple("餐饮", 10.0, 2), Triple("交通", 20.0, 2)).forEach { (cat, amount, day) ->
            val bill = HandWorkBill(cat, 1, amount, LocalDate.now().withDayOfMonth(day).toString(), "r$amount")
            ApiServiceProvider.getService().addHandWorkAccount(HandWorkAccountBillRequest(uid, bill)).execute()
        }
    }

    private fun start(): Pair<ActivityController<FragmentActivity>, StatiscalAccountFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = StatiscalAccountFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        TestBackend.settle()
        return controller to fragment
    }

    private fun texts(prefix: String) = compose.onAllNodesWithText(prefix, substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text][0].text }.filter { it.startsWith(prefix) }

    private fun next(from: android.app.Activity): Intent = shadowOf(from).nextStartedActivity

    @Test
    fun monthStatisticsShowTotalSharesDaysAndRanking() {
        threeBills()
        val (_, fragment) = start()
        println("DBG total=" + fragment.getViewModel().totalSpendAmount + " t=" + System.currentTimeMillis())
        TestBackend.settle(); println("DBG2 total=" + fragment.getViewModel().totalSpendAmount)
        println("DBG3 " + compose.onAllNodes(androidx.compose.ui.test.hasText("", substring = true)).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][0].text })
        compose.onAllNodesWithText("60.00").assertCountEquals(2)
        compose.onNodeWithText("¥40.00").assertExists()
        compose.onNodeWithText("¥20.00").assertExists()
        val vm = fragment.getViewModel()
        assertEquals(listOf("餐饮" to 66, "交通" to 33), toPieChartItems(vm.spendPieChart).map { it.category to it.percentage.toInt() })
        assertEquals(listOf("30.00", "30.00", "0.00"), (1..3).map { vm.spendBarChart["$it"] })
        compose.onNodeWithText("柱状图").performTouchInput { click() }
        compose.onAllNodes(hasClickAction() and isEnabled())[1].performClick()
        compose.onNodeWithText("${month}月1日共支出").assertExists()
        compose.onNodeWithText("￥ 30.00").assertExists()
    }

    @Test
    fun rankingThenOneCategorysBillsByTimeAndByAmount() {
        threeBills()
        val (stats, _) = start()
        compose.onNodeWithText("明细排行 Top3").performScrollTo().performClick()
        val toRanking = next(stats.get())
        stats.destroy()
        val ranking = Robolectric.buildActivity(BillDetailsRankingActivity::class.java, toRanking).setup()
        compose.onNodeWithText("交通").assertExists()
        compose.onNodeWithText("餐饮").performClick()
        val toBills = next(ranking.get())
        ranking.destroy()
        Robolectric.buildActivity(TimeAmountBillDetailsActivity::class.java, toBills).setup()
        TestBackend.settle()
        compose.onNodeWithText("${month.toString().padStart(2, '0')}月份餐饮共支出").assertExists()
        compose.onNodeWithText("40.00").assertExists()
        assertEquals(listOf("支出 10.00", "支出 30.00"), texts("支出 "))
        compose.onNodeWithText("按金额").performTouchInput { click() }
        assertEquals(listOf("-30.00", "-10.00"), texts("-"))
    }

    @Test
    fun emptyMonthShowsEmptyState() {
        TestBackend.login()
        start()
        compose.onAllNodesWithText("暂无数据").assertCountEquals(2)
    }

    @Test
    fun commonFunctionTapStartsTheScreenItNames() {
        TestBackend.login()
        val (stats, fr) = start()
        compose.onNodeWithText("自动记账").performScrollTo().performClick()
        println("DBG4 " + fr.getViewModel().selectedCommonFunctionsIndex + " " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        assertEquals("com.welritra.hbjzb.activity.AutoAccountActivity", next(stats.get()).component?.className)
    }
}

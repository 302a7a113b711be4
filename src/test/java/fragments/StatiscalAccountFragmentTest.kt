/*
 * Tests the statistics fragment and the ranking and bill-detail screens it leads to, using bills
 * stored on TestBackend through the API service. Every activity built goes into a list that the
 * after hook destroys. Started screens are not followed automatically: a test takes the recorded
 * intent and opens the target itself.
 */
package fragments

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.fragment.app.FragmentActivity
import app.auth.ApiServiceProvider
import app.chat.ui.toPieChartItems
import com.welritra.hbjzb.activity.BillDetailsRankingActivity
import com.welritra.hbjzb.activity.TimeAmountBillDetailsActivity
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import org.junit.Assert.assertEquals
import org.junit.After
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
    /**
     * The month number is unpadded, as in the "月1日" label; tests pad it to two digits where the
     * screen does.
     */
    private val month = LocalDate.now().monthValue
    private val opened = ArrayList<ActivityController<*>>()

    /** Closes the screens and drains the main looper, so no queued Compose dispatch is dropped between tests. */
    @After fun closeScreens() {
        // runCatching skips activities that a test has already destroyed itself.
        opened.forEach { runCatching { it.destroy() } }
        TestBackend.settle(200)
    }

    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    /** Three spend bills this month: 餐饮 30 (day 1) and 10 (day 2), 交通 20 (day 2). */
    private fun threeBills() {
        val uid = TestBackend.login().uid.toString()
        listOf(Triple("餐饮", 30.0, 1), Triple("餐饮", 10.0, 2), Triple("交通", 20.0, 2)).forEach { (cat, amount, day) ->
            val bill = HandWorkBill(cat, 1, amount, LocalDate.now().withDayOfMonth(day).toString(), "r$amount")
            ApiServiceProvider.getService().addHandWorkAccount(HandWorkAccountBillRequest(uid, bill)).execute()
        }
    }

    private fun start(): Pair<ActivityController<FragmentActivity>, StatiscalAccountFragment> {
        val controller = open(FragmentActivity::class.java)
        val fragment = StatiscalAccountFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        TestBackend.settle()
        return controller to fragment
    }

    /**
     * Finds nodes containing the prefix, then keeps the texts that begin with it, in the order the
     * semantics tree returns them. Only the first text of each node is read.
     */
    private fun texts(prefix: String) = compose.onAllNodesWithText(prefix, substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text][0].text }.filter { it.startsWith(prefix) }

    private fun next(from: android.app.Activity): Intent = shadowOf(from).nextStartedActivity

    @Test
    fun monthStatisticsShowTotalSharesDaysAndRanking() {
        threeBills()
        val (_, fragment) = start()
        // The 60.00 month total appears twice on the screen.
        compose.onAllNodesWithText("60.00").assertCountEquals(2)
        // The category totals are 餐饮 30 + 10 = 40 and 交通 20.
        compose.onNodeWithText("¥40.00").assertExists()
        compose.onNodeWithText("¥20.00").assertExists()
        val vm = fragment.getViewModel()
        // Shares are truncated to whole percents: 40 / 60 = 66.7 gives 66, and 20 / 60 = 33.3
        // gives 33.
        assertEquals(listOf("餐饮" to 66, "交通" to 33), toPieChartItems(vm.spendPieChart).map { it.category to it.percentage.toInt() })
        // Bar values are keyed by day of month: day 1 has 30, day 2 has 10 + 20 = 30, and day 3
        // has nothing and reads 0.00.
        assertEquals(listOf("30.00", "30.00", "0.00"), (1..3).map { vm.spendBarChart["$it"] })
        compose.onNodeWithText("柱状图").performTouchInput { click() }
        // In the bar chart, the second enabled clickable node is the first day's bar, as the day-1
        // total of 30.00 checked below shows.
        compose.onAllNodes(hasClickAction() and isEnabled())[1].performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("${month}月1日共支出").assertExists()
        compose.onNodeWithText("￥ 30.00").assertExists()
    }

    @Test
    fun rankingThenOneCategorysBillsByTimeAndByAmount() {
        threeBills()
        val (stats, _) = start()
        compose.onNodeWithText("明细排行 Top3").performSemanticsAction(SemanticsActions.OnClick)
        val toRanking = next(stats.get())
        // The statistics screen is destroyed before the ranking opens, so lookups such as 餐饮 match
        // only the ranking screen.
        stats.destroy()
        val ranking = open(BillDetailsRankingActivity::class.java, toRanking)
        compose.onNodeWithText("交通").assertExists()
        compose.onNodeWithText("餐饮").performSemanticsAction(SemanticsActions.OnClick)
        val toBills = next(ranking.get())
        ranking.destroy()
        open(TimeAmountBillDetailsActivity::class.java, toBills)
        TestBackend.settle()
        compose.onNodeWithText("${month.toString().padStart(2, '0')}月份餐饮共支出").assertExists()
        compose.onNodeWithText("40.00").assertExists()
        // Sorted by time, the day-2 bill of 10 comes before the day-1 bill of 30, so the newest is
        // listed first.
        assertEquals(listOf("支出 10.00", "支出 30.00"), texts("支出 "))
        compose.onNodeWithText("按金额").performTouchInput { click() }
        // Sorted by amount, the larger spend comes first.
        assertEquals(listOf("-30.00", "-10.00"), texts("-"))
        val mm = month.toString().padStart(2, '0')
        // Each date line is cut at its first space, leaving only the day label; after sorting by
        // amount, the day-1 bill leads.
        assertEquals(listOf("${mm}月01日", "${mm}月02日"), texts("${mm}月0").map { it.substringBefore(' ') })
    }

    @Test
    fun emptyMonthShowsEmptyState() {
        TestBackend.login()
        start()
        // With no bills, two separate sections each show the empty state.
        compose.onAllNodesWithText("暂无数据").assertCountEquals(2)
    }

    @Test
    fun commonFunctionTapStartsTheScreenItNames() {
        TestBackend.login()
        val (stats, _) = start()
        compose.onNodeWithText("自动记账").performSemanticsAction(SemanticsActions.OnClick)
        // The tap only records an intent; the test checks its target class by name without
        // starting it.
        assertEquals("com.welritra.hbjzb.activity.AutoAccountActivity", next(stats.get()).component?.className)
    }
}

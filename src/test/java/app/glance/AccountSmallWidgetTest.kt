/*
 * Places account home-screen widgets on a test host, seeds bills for a plain or VIP user, then
 * refreshes the widgets and reads back the texts each one drew. Each test seeds its data, installs
 * the providers, places widgets by id and only then refreshes. WidgetHost.texts is read after the
 * refresh.
 */
package app.glance

import app.ui.widget.WidgetComponentManager
import app.widget.compose.SpendIncomeDetailGlanceBigWidget
import com.welritra.hbjzb.receiver.account.big.SpendIncomeDetailGlanceBigWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.AccounSpendIncomeSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentIconYearMonthSpendIncomeSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.TestBackend
import support.WidgetHost
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class AccountSmallWidgetTest {

    @Test
    fun placedWidgetShowsNotVipContentToNewUser() {
        TestBackend.login()
        WidgetHost.installProviders()
        WidgetHost.place(CurrentMonthSpendSmallWidgetReceiver::class.java, 1)
        CurrentMonthSpendGlanceWidget().refresh()
        val texts = WidgetHost.texts(1)
        // A logged-in user without VIP gets the not-VIP message and no amount.
        assertTrue(texts.toString(), "非会员用户" in texts && "0.00" !in texts)
    }

    @Test
    fun vipSeesMonthSpendAndTheLargeWidgetListsTheBills() {
        val uid = WidgetHost.vipUser()
        WidgetHost.addBill(uid, 25.0, "餐饮")
        // 25 plus 30 gives the 55.00 the small widget must show.
        WidgetHost.addBill(uid, 30.0, "交通", day = 2)
        WidgetHost.storeMonth(uid)
        WidgetHost.installProviders()
        WidgetHost.place(CurrentMonthSpendSmallWidgetReceiver::class.java, 1)
        WidgetHost.place(SpendIncomeDetailGlanceBigWidgetReceiver::class.java, 2)
        CurrentMonthSpendGlanceWidget().refresh()
        SpendIncomeDetailGlanceBigWidget().loadAccountData()
        assertTrue(WidgetHost.texts(1).toString(), "55.00" in WidgetHost.texts(1))
        val large = WidgetHost.texts(2)
        // The large widget lists each spend with a leading minus and two decimals.
        assertTrue(large.toString(), large.containsAll(listOf("餐饮", "-25.00", "交通", "-30.00")))
    }

    @Test
    fun typeDDrawsItsTitlePillAndAmountsNotTypeE() {
        val uid = WidgetHost.vipUser()
        WidgetHost.addBill(uid, 25.0, "餐饮")
        WidgetHost.storeMonth(uid)
        WidgetHost.installProviders()
        WidgetHost.place(AccounSpendIncomeSmallWidgetReceiver::class.java, 1)
        WidgetHost.place(CurrentIconYearMonthSpendIncomeSmallWidgetReceiver::class.java, 2)
        WidgetComponentManager.refreshAccountWidgets()
        // The title is the year followed by the month padded to two digits, so month 3 gives 03.
        val title = YearMonth.now().let { "${it.year}年${"%02d".format(it.monthValue)}月" }
        val d = WidgetHost.texts(1)
        val e = WidgetHost.texts(2)
        // The first widget type shows the title, both the 支出 and 收入 labels, and the amount without
        // a currency sign.
        assertTrue(d.toString(), d.containsAll(listOf(title, "支出", "25.00", "收入")))
        // The second type shows the amount with a ¥ prefix and no month title.
        assertTrue(e.toString(), title !in e && "¥ 25.00" in e)
    }
}

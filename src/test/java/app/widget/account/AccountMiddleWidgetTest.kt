/*
 * Checks that the middle account widget shows a VIP user's income, spend and their difference,
 * plus the two quick-entry buttons.
 */
package app.widget.account

import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeMiddleWidgetReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.WidgetHost

@RunWith(RobolectricTestRunner::class)
class AccountMiddleWidgetTest {

    @Test
    fun vipSeesIncomeSpendAndBalanceWithTheChatButtons() {
        val uid = WidgetHost.vipUser()
        WidgetHost.addBill(uid, 25.0, "餐饮")
        // inOut = 0 marks this bill as income, so 100.00 income minus 25.00 spend gives the 75.00
        // balance checked below.
        WidgetHost.addBill(uid, 100.0, "工资", inOut = 0)
        WidgetHost.storeMonth(uid)
        WidgetHost.installProviders()
        WidgetHost.place(AccountSpendIncomeMiddleWidgetReceiver::class.java, 3)
        AccountSpendIncomeGlanceMiddleWidget().loadMonthData()
        val texts = WidgetHost.texts(3)
        assertTrue(texts.toString(), texts.containsAll(listOf("100.00", "25.00", "75.00", "记支出", "记收入")))
    }
}

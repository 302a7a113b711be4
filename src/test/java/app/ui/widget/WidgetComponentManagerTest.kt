/*
 * Checks that refreshAccountWidgets redraws a widget already placed with new data. It shows 0.00
 * for an empty month and 25.00 after a bill is added.
 */
package app.ui.widget

import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.WidgetHost

@RunWith(RobolectricTestRunner::class)
class WidgetComponentManagerTest {

    @Test
    fun aNewBillReachesPlacedWidgetsOnRefresh() {
        val uid = WidgetHost.vipUser()
        WidgetHost.installProviders()
        WidgetHost.place(CurrentMonthSpendSmallWidgetReceiver::class.java, 1)
        WidgetHost.storeMonth(uid)
        WidgetComponentManager.refreshAccountWidgets()
        assertTrue("0.00" in WidgetHost.texts(1))
        WidgetHost.addBill(uid, 25.0, "餐饮")
        // storeMonth runs again after addBill, so the second refresh sees the new bill.
        WidgetHost.storeMonth(uid)
        WidgetComponentManager.refreshAccountWidgets()
        assertTrue(WidgetHost.texts(1).toString(), "25.00" in WidgetHost.texts(1))
    }
}

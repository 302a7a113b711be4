/*
 * Feeds fake accessibility pages from two payment packages into AutoAccountBillService. It checks
 * the bill card, the saved bill, the trial count and duplicate detection. page builds a root node
 * whose children hold the texts, tied to a window id. show makes that root the active one, sends a
 * window-state event for the package and advances the looper 600 ms. saveCard clicks the save
 * button on the newest view in the window manager. Each test sets the trial count before showing a
 * page.
 */
package com.welritra.hbjzb.service

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import androidx.test.core.app.ApplicationProvider
import com.welritra.hbjzb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import support.TestBackend
import usage.FreeUsageRecord
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoAccountBillServiceTest {
    /**
     * Created per test instance, so each test has its own service.
     */
    private val service = Robolectric.setupService(AutoAccountBillService::class.java)
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** A page as the payment app's accessibility tree gives it: a root of the class, its texts as children. */
    private fun page(windowId: Int, rootClass: String, vararg texts: String): AccessibilityNodeInfo {
        val root = AccessibilityNodeInfo.obtain().apply { className = rootClass }
        // Each text becomes a separate TextView child in the given order, so every label sits next
        // to the value that follows it.
        texts.forEach { t -> shadowOf(root).addChild(AccessibilityNodeInfo.obtain().apply { className = "android.widget.TextView"; text = t }) }
        // The window id comes from the caller; the second package's repeat page uses a new id
        // while keeping the same texts.
        shadowOf(root).setAccessibilityWindowInfo(AccessibilityWindowInfo.obtain().also { shadowOf(it).setId(windowId) })
        return root
    }

    private fun show(pkg: String, root: AccessibilityNodeInfo) {
        shadowOf(service).setRootInActiveWindow(root)
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        // 600 ms of looper time runs work the event posts with a delay, such as showing the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun saveCard(buttonId: Int) {
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // Takes the last view added to the window manager; the !! fails the test if that view has
        // no such button.
        windows.views.last().findViewById<View>(buttonId)!!.performClick()
        TestBackend.settle(1500)
    }

    /**
     * code fills the transaction-number slot, so two pages with the same code describe the same
     * bill.
     */
    private fun wechatPage(code: String) = page(1, "android.webkit.WebView", "本服务由财付通提供", "当前状态", "支付成功",
        "支付时间", "2025年5月1日 12:30:00", "交易单号", code, "瑞幸咖啡", "-25.00")

    @Test
    fun wechatBillIsSavedOnceAsSpend() {
        val uid = TestBackend.login().uid
        // With 3 trials left, one saved bill should leave 2.
        FreeUsageRecord.setTrialCount(3)
        show("com.tencent.mm", wechatPage("4200001111"))
        saveCard(R.id.headquarters_save_tv)
        assertEquals("账单保存成功～", ShadowToast.getTextOfLatestToast())
        val bill = TestBackend.server.bills(uid).single()
        // The page shows "-25.00"; the bill is stored as a positive 25.0 with inOut 1 marking
        // spend.
        assertEquals(25.0, bill["amount"].asDouble, 0.0)
        assertEquals(1, bill["inOut"].asInt)
        assertEquals(2, FreeUsageRecord.getTrialCount())
        // The same code is shown again: the service reports it as already recorded and saves no
        // second bill.
        show("com.tencent.mm", wechatPage("4200001111"))
        assertEquals("该笔账单已被记录过~", ShadowToast.getTextOfLatestToast())
        // Drains the remaining delayed work before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun alipayBillIsSavedOnceAsSpend() {
        val uid = TestBackend.login().uid
        FreeUsageRecord.setTrialCount(3)
        // The amount is given as "支出25.00元", with a spend prefix and currency suffix around the
        // number; it is still saved as 25.0.
        val texts = arrayOf("支付宝", "账单详情", "瑞幸咖啡", "支出25.00元", "交易成功", "支付时间", "2025-05-01 12:30:00", "商品说明", "生椰拿铁")
        show("com.eg.android.AlipayGphone", page(2, "android.widget.FrameLayout", *texts))
        saveCard(R.id.iv_save_action)
        assertEquals("账单保存成功～", ShadowToast.getTextOfLatestToast())
        val bill = TestBackend.server.bills(uid).single()
        assertEquals(25.0, bill["amount"].asDouble, 0.0)
        assertEquals(1, bill["inOut"].asInt)
        // The count is read through usageCount here; like getTrialCount above, it is 2 after one
        // save from 3.
        assertEquals(2, FreeUsageRecord.usageCount)
        // A new window id with the same texts is still recognised as a bill already recorded.
        show("com.eg.android.AlipayGphone", page(3, "android.widget.FrameLayout", *texts))
        assertEquals("该笔账单已被记录过~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun spentTrialWithoutVipIsRefused() {
        val uid = TestBackend.login().uid
        // Zero trials and a non-VIP login, so the service refuses before any card is shown.
        FreeUsageRecord.setTrialCount(0)
        show("com.tencent.mm", wechatPage("4200002222"))
        assertEquals("你非会员且体验次数已用完，请购买会员后使用该功能~", ShadowToast.getTextOfLatestToast())
        // No bill reaches the server when the service refuses.
        assertEquals(0, TestBackend.server.bills(uid).size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}

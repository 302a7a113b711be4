/*
 * Drives the VIP purchase screen under Robolectric against the in-process TestBackend. It checks
 * the plan list, the agreement check, and both payment outcomes. open logs in, builds the activity
 * through the shared controller and lets the backend settle. pay waits past the button's tap
 * debounce, clicks it and settles again. Results are read from the shared user store through
 * UserInfoReader and from ShadowToast, so each toast assertion sees only the most recent toast.
 * close destroys the controller and drains the main looper after every test.
 */
package com.welritra.hbjzb.activity

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.store2.UserInfoReader
import com.welritra.hbjzb.model.OpenVipViewModel
import event.WeChatPayEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OpenVipActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * JUnit creates a new test instance per test method, so each test gets its own controller and
     * a fresh activity.
     */
    private val controller = Robolectric.buildActivity(OpenVipActivity::class.java)

    @After
    fun close() { controller.destroy(); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() }

    private fun open(): OpenVipActivity {
        // The login happens before setup, so the screen is built with a stored user and session.
        TestBackend.login()
        return controller.setup().get().also { TestBackend.settle(1500) }
    }

    private fun pay() {
        Thread.sleep(600) // the pay button drops taps within 500 ms of the last one
        compose.onNodeWithText("立即付费").performSemanticsAction(SemanticsActions.OnClick)
        TestBackend.settle(1500)
    }

    @Test
    fun pageListsTheBackendPlans() {
        val activity = open()
        Snapshot.sendApplyNotifications() // the plans are set on an IO thread; Robolectric's reset main looper misses that notice
        // The expected names and their order are the three plans the fake backend serves.
        assertEquals(listOf("月度会员", "季度会员", "年度会员"), activity.viewModel.mVipServicesListDataInfo?.map { it.name })
    }

    @Test
    fun payingWithoutTheAgreementTickIsRefused() {
        open()
        // Every text contains the empty string as a substring, so the negated matcher keeps only
        // nodes with no text at all. That is the untitled clickable sibling of the agreement
        // label, and clicking it clears the tick.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("我已阅读并同意：")) and hasText("", substring = true).not()).performSemanticsAction(SemanticsActions.OnClick)
        pay()
        assertEquals("请仔细阅读并同意《会员协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alipayLeftUnpaidFailsWithoutVip() {
        val activity = open()
        // Switches the pay method before paying; the test expects that order to stay unpaid, so
        // the flow ends in the failure toast.
        compose.onNodeWithText("支付宝").performSemanticsAction(SemanticsActions.OnClick)
        pay()
        assertEquals("付款失败", ShadowToast.getTextOfLatestToast())
        // One assertion covers both conditions: it fails if the user gained VIP or if the screen
        // started closing.
        assertFalse(UserInfoReader.hasVipServices() || activity.isFinishing)
    }

    @Test
    fun wechatPayGrantsVipOnlyOnceTheOrderIsPaid() {
        val activity = open()
        // With the default method the order is created, but nothing is granted until a pay event
        // arrives.
        pay()
        assertFalse(UserInfoReader.hasVipServices() || activity.isFinishing)
        // A success event alone grants nothing: the screen checks the order with the backend,
        // which still reports it unpaid.
        EventBus.getDefault().post(WeChatPayEvent(true))
        TestBackend.settle(1500)
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoReader.hasVipServices())
        // Reflection reads the private currentOrderId, so the test can mark exactly that order as
        // paid on the server.
        val orderId = OpenVipViewModel::class.java.getDeclaredField("currentOrderId").apply { isAccessible = true }.get(activity.viewModel) as String
        assertTrue(TestBackend.server.markOrderPaid(orderId))
        EventBus.getDefault().post(WeChatPayEvent(true))
        TestBackend.settle(1500)
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast())
        assertTrue(UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired())
        // The screen closes with a delay after success; 600 ms of looper time lets that delayed
        // finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(activity.isFinishing)
    }
}

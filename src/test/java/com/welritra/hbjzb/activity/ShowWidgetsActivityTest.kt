/*
 * Starts as a VIP user on the desktop widget screen, follows its link to the widget catalogue and
 * pins cards from both size tabs. pinned counts the widget ids WidgetHost's manager holds for one
 * receiver. pinCard scrolls to and clicks the index-th add button and settles. Pin requests are
 * marked as supported on the manager's shadow before any click.
 */
package com.welritra.hbjzb.activity

import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.welritra.hbjzb.receiver.account.middle.AccountSpendIncomeMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.middle.RemainBudgetProgressMiddleWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthBudgetSpendSmallWidgetReceiver
import com.welritra.hbjzb.receiver.account.small.CurrentMonthSpendSmallWidgetReceiver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import support.WidgetHost

@RunWith(RobolectricTestRunner::class)
class ShowWidgetsActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Returns 0 for a receiver with no placed widgets.
     */
    private fun pinned(receiver: Class<*>) = WidgetHost.manager.getAppWidgetIds(ComponentName(RuntimeEnvironment.getApplication(), receiver)).size

    private fun pinCard(index: Int) {
        // The index runs over every add button on the current tab, so 0 and 1 are its first two
        // cards.
        compose.onAllNodesWithText("添加至桌面")[index].performScrollTo().performClick()
        TestBackend.settle(500)
    }

    @Test
    fun vipOpensTheCatalogueAndEachCardPinsItsOwnWidget() {
        WidgetHost.vipUser()
        WidgetHost.installProviders()
        shadowOf(WidgetHost.manager).setRequestPinAppWidgetSupported(true)
        val desktop = Robolectric.buildActivity(DesktopWidgetActivity::class.java).setup()
        compose.onNodeWithText("更多组件分类展示").performClick()
        // Captures the start intent, closes the desktop screen, then opens the catalogue from that
        // same intent.
        val next = shadowOf(desktop.get()).nextStartedActivity
        assertEquals(ShowWidgetsActivity::class.java.name, next.component?.className)
        desktop.pause().stop().destroy()
        Robolectric.buildActivity(ShowWidgetsActivity::class.java, next).setup()
        pinCard(0)
        assertEquals(1, pinned(CurrentMonthSpendSmallWidgetReceiver::class.java))
        // The toast confirms the pin reached the app's success path, not just the manager.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        pinCard(1)
        // Both counts are still 1, so the second card pinned its own receiver and did not pin the
        // first card's again.
        assertEquals(listOf(1, 1), listOf(CurrentMonthSpendSmallWidgetReceiver::class.java, CurrentMonthBudgetSpendSmallWidgetReceiver::class.java).map(::pinned))
        // Switches to the middle-size tab, where indexes 0 and 1 refer to that tab's cards.
        compose.onNodeWithText("中号").performClick()
        pinCard(0)
        pinCard(1)
        assertEquals(listOf(1, 1), listOf(AccountSpendIncomeMiddleWidgetReceiver::class.java, RemainBudgetProgressMiddleWidgetReceiver::class.java).map(::pinned))
    }
}

package com.welritra.hbjzb.activity

import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

    @Test
    fun vipOpensTheCatalogueAndPinsASmallWidget() {
        WidgetHost.vipUser()
        WidgetHost.installProviders()
        shadowOf(WidgetHost.manager).setRequestPinAppWidgetSupported(true)
        val desktop = Robolectric.buildActivity(DesktopWidgetActivity::class.java).setup()
        compose.onNodeWithText("更多组件分类展示").performClick()
        val next = shadowOf(desktop.get()).nextStartedActivity
        assertEquals(ShowWidgetsActivity::class.java.name, next.component?.className)
        desktop.pause().stop().destroy()
        Robolectric.buildActivity(ShowWidgetsActivity::class.java, next).setup()
        compose.onAllNodesWithText("添加至桌面")[0].performClick()
        TestBackend.settle(500)
        val pinned = WidgetHost.manager.getAppWidgetIds(ComponentName(RuntimeEnvironment.getApplication(), CurrentMonthSpendSmallWidgetReceiver::class.java))
        assertEquals(1, pinned.size)
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Launches the main screen for a logged-in user. It checks that the four tab labels are shown and
 * that tapping a label or the end icon moves the pager.
 */
package com.welritra.hbjzb

import androidx.test.core.app.ActivityScenario
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Screen
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabTitlesAndIconsSwitchTheTabs() {
        TestBackend.login()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            TestBackend.settle(500)
            assertTrue(listOf("明细", "统计", "牛马", "我的").all { Screen.texts().contains(it) })
            // Tapping 统计 selects page 1, the second of the four tabs.
            Screen.click("统计")
            scenario.onActivity { assertEquals(1, it.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem) }
            // The end icon jumps to page 3, the last tab, and its resumed fragment must be
            // MineFragment.
            scenario.onActivity { it.findViewById<android.view.View>(R.id.iv_main_end)!!.performClick() }
            scenario.onActivity {
                assertEquals(3, it.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
                assertEquals("fragments.MineFragment", it.supportFragmentManager.fragments.last { f -> f.isResumed }.javaClass.name)
            }
        }
    }
}

/*
 * Drives the amount dialog through its keypad. Confirming with nothing typed only shows a prompt
 * toast. The typed keys then build an amount, which the listener receives before the dismiss
 * event, and the dialog closes.
 */
package app.dialog

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.welritra.hbjzb.R
import listener.CalendarDialogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MonthlySalaryDialogTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun reportsTheTypedAmountOnlyWhenItIsANumber() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String?>()
        val dialog = MonthlySalaryDialog(activity, R.style.bottomSheetDialogTheme, "修改金额", false)
        dialog.setListener(object : CalendarDialogListener {
            override fun onMonthlyBudgetResults(results: String?) { events += results }
            override fun onDialogDismiss() { events += "dismiss" }
        })
        dialog.show()
        compose.onNodeWithText("修改金额").assertExists()
        compose.onNodeWithText("确定").performClick()
        // The empty confirm adds nothing to events, as the final list check confirms.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        // Keys 1, 2, ., 5, 6, 7, 删除, 8 give 12.58. This holds only if the 7 after two decimals is
        // ignored, 删除 then drops the 6, and 8 takes its place.
        listOf("1", "2", ".", "5", "6", "7", "删除", "8").forEach { compose.onNodeWithText(it).performClick() }
        compose.onNodeWithText("确定").performClick()
        // The amount arrives first and the dismiss event second, with nothing in between.
        assertEquals(listOf("12.58", "dismiss"), events)
        assertTrue(!dialog.isShowing)
    }
}

/*
 * Enters 25 on the manual bill screen, picks 餐饮 through the category screen and saves. The view
 * model must then hold both the amount and the category, the mismatch toast must be shown, and no
 * bill may reach the backend.
 */
package com.welritra.hbjzb.activity

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welritra.hbjzb.model.HandWorkAccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class HandWorkAccountActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** The code's category lists are blanked, so a picked category fails saveBills' check and nothing is sent. */
    @Test
    fun pickedCategoryIsCheckedAgainstTheBlankedLists() {
        val uid = TestBackend.login().uid!!
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val scenario = ActivityScenario.launch<HandWorkAccountActivity>(Intent(app, HandWorkAccountActivity::class.java))
        // The ¥ text opens the amount keypad; 2, 5 and 确定 then enter 25.
        rule.onNodeWithText("\u00a5").performClick()
        listOf("2", "5", "确定").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText("分类").performClick()
        // The category screen is started through a BaseResultActivity, which is built from the
        // started intent to obtain the result request.
        val base = Robolectric.buildActivity(BaseResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val request = shadowOf(base).nextStartedActivityForResult
        ActivityScenario.launchActivityForResult<HandWorkAccountClassifyDetailActivity>(request.intent).use { classify ->
            rule.onNodeWithText("餐饮").performClick()
            // The compose clock moves on a second after the pick, before the classify result is
            // read.
            rule.mainClock.advanceTimeBy(1000)
            // The classify result is passed back through the base activity by hand.
            shadowOf(base).receiveResult(request.intent, classify.result.resultCode, classify.result.resultData)
        }
        rule.onNodeWithText("保存").performClick()
        TestBackend.settle(1000)
        scenario.onActivity {
            // Amount and category both reached the view model, so the refusal comes from the check
            // and not from missing input.
            assertEquals(25.0, (it.viewModel as HandWorkAccountViewModel).billAmount, 0.0)
            assertEquals("餐饮", (it.viewModel as HandWorkAccountViewModel).mBillTypeName)
        }
        assertEquals("账单分类与支出/收入不一致～", ShadowToast.getTextOfLatestToast())
        // No bill was sent for this uid.
        assertTrue(TestBackend.server.bills(uid).isEmpty())
    }
}

/*
 * Opens the auto-bookkeeping setup screen and its accessibility guide. The first test logs in,
 * saves the init info from the backend and sets the trial count to 2 before launching. It then
 * checks the trial toast and the setup rows, and checks that the scene row starts
 * IdentifySceneActivity. The controller field holds each built activity so close can destroy it
 * after every test.
 */
package com.welritra.hbjzb.activity

import android.content.ComponentName
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.auth.ApiServiceProvider
import app.store2.InitInfoStore
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import com.welritra.hbjzb.service.AutoAccountBillService
import usage.FreeUsageRecord

@RunWith(RobolectricTestRunner::class)
class AutoAccountActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var controller: ActivityController<*>

    @After
    fun close() { controller.destroy() }

    @Test
    fun showsTheSetupRowsAndTheTrialLeft() {
        TestBackend.login()
        // Init info is fetched and saved before the activity is built, so it is already stored
        // when the screen is created.
        InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body)
        // With two tries left, the toast reads 剩余2次 out of the 3 free ones.
        FreeUsageRecord.setTrialCount(2)
        val activity = Robolectric.buildActivity(AutoAccountActivity::class.java).setup().also { controller = it }.get()
        compose.waitForIdle()
        assertEquals("非会员用户可免费体验3次，剩余2次", ShadowToast.getTextOfLatestToast())
        for (row in listOf("启用横幅通知权限", "启用悬浮窗权限", "自动识别场景", "设置自启动和后台启动", "忽略电池优化", "关闭省电模式"))
            compose.onNodeWithText(row, substring = true).assertExists()
        // The click is sent as a semantics action on the row's text.
        compose.onNodeWithText("自动识别场景").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(IdentifySceneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theGuideNamesTheServiceAsTheAccessibilityListShowsIt() {
        TestBackend.consent()
        val app = RuntimeEnvironment.getApplication()
        // The label is read from the service's manifest entry, so the guide's text must match what
        // the system's accessibility list shows.
        val label = app.packageManager.getServiceInfo(ComponentName(app, AutoAccountBillService::class.java), 0).loadLabel(app.packageManager)
        controller = Robolectric.buildActivity(GuideOpenAccessiilityServiceSettingActivity::class.java).setup()
        compose.onNodeWithText("2. 在列表中找到“$label”").assertExists()
    }
}

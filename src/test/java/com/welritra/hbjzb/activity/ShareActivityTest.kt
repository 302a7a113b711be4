/*
 * Opens the share screen with the "douyin" share type and walks the full flow: generate promo
 * text, open the upload panel, pick a screenshot and submit it. It then checks the success toast
 * and the server's screenshot count. tap uses the OnClick semantics action and settles for 1500 ms
 * after every step, so each step's backend call finishes before the next. The controller is
 * destroyed after the test.
 */
package com.welritra.hbjzb.activity

import android.Manifest
import android.app.Application
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var controller: ActivityController<*>

    @After
    fun close() { controller.destroy() }

    private fun tap(text: String) {
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        TestBackend.settle(1500)
    }

    @Test
    fun generatesPromoTextAndSubmitsTheScreenshot() {
        val uid = TestBackend.login().uid
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The media permission is granted so that choosing a screenshot can read the pictures
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Writes 64 bytes, valued 0 to 63, as post.jpg, so the screenshot picker has a file to
        // return.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "post.jpg").writeBytes(ByteArray(64) { it.toByte() })
        val intent = android.content.Intent(app, ShareActivity::class.java).putExtra("intentShareType", "douyin")
        controller = Robolectric.buildActivity(ShareActivity::class.java, intent).setup()
        TestBackend.settle(1500)
        compose.onNodeWithText("抖音免费领会员").assertExists()
        tap("一键生成智能文案")
        // A substring match is used because the generated text is longer than the checked phrase.
        compose.onNodeWithText("推荐你也来试试", substring = true).assertExists()
        tap("上传截图")
        tap("选择截图")
        tap("提交审核")
        assertEquals("截图提交审核上传成功～", ShadowToast.getTextOfLatestToast())
        // Exactly one upload is recorded for this uid, so the submit sent the screenshot once.
        assertEquals(1, TestBackend.server.screenshots(uid).size)
    }
}

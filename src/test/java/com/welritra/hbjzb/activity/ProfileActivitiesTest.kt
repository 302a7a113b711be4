package com.welritra.hbjzb.activity

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import com.welritra.hbjzb.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileActivitiesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var user: UserInfo

    @Before
    fun login() {
        user = TestBackend.login()
    }

    // Compose applies state written outside a frame from a task on the main looper; a task left there when
    // a test ends is lost and later tests never get idle.
    @After
    fun drainMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(cls: Class<T>) = Robolectric.buildActivity(cls).setup().get()

    private fun assertOpened(from: Activity, cls: Class<*>) =
        assertEquals(cls.name, shadowOf(from).nextStartedActivity.component?.className)

    // 昵称行 → 设置名字页（经 BaseResultActivity 取结果）→ 改名 → 完成
    private fun rename(from: Activity, row: String, old: String, new: String) {
        compose.onNodeWithText(row).performClick()
        val base = Robolectric.buildActivity(BaseResultActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val request = shadowOf(base).nextStartedActivityForResult
        val page = Robolectric.buildActivity(SettingNicknameActivity::class.java, request.intent).setup()
        compose.onNode(hasSetTextAction() and hasText(old)).performClick().performTextReplacement(new)
        compose.onNodeWithText("完成").performClick()
        shadowOf(base).receiveResult(request.intent, shadowOf(page.get()).resultCode, shadowOf(page.get()).resultIntent)
        page.destroy()
        TestBackend.settle(1500)
    }

    @Test
    fun nicknameOfFourCharactersIsSavedAndShown() {
        rename(start(PersonalInfoActivity::class.java), "昵称", user.nickName!!, "小花花花")
        compose.onNodeWithText("小花花花").assertExists()
        assertEquals("小花花花", TestBackend.server.user(user.uid)["nickName"].asString)
    }

    @Test
    fun aSeventhCharacterIsNotAccepted() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), SettingNicknameActivity::class.java).putExtra("nickname", "六个字的名字")
        val page = Robolectric.buildActivity(SettingNicknameActivity::class.java, intent).setup().get()
        compose.onNode(hasSetTextAction()).performTextInput("多")
        assertEquals("六个字的名字", page.viewModel.nickname)
    }

    @Test
    fun logoutClearsTheUserAndReturnsToLogin() {
        val page = start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("退出账号").performClick()
        assertNull(UserInfoStore.getUserInfo())
        assertOpened(page, LoginActivity::class.java)
    }

    @Test
    fun closingTheAccountAfterTheCountdownRemovesItAndReturnsToLogin() {
        val page = start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("注销账号").performClick()
        compose.mainClock.advanceTimeBy(10_000)
        compose.onNodeWithText("确认").performSemanticsAction(SemanticsActions.OnClick)
        TestBackend.settle(1500)
        assertNull(TestBackend.server.user(user.uid))
        assertNull(UserInfoStore.getUserInfo())
        assertOpened(page, LoginActivity::class.java)
    }

    @Test
    fun avatarFromTheGalleryIsUploadedThroughCosAndStored() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png").writeBytes(
            java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("头像").performClick()
        compose.onNodeWithText("从相册中选择").performClick()
        TestBackend.settle(3000)
        val url = UserInfoStore.getUserInfo()!!.avatarUrl!!
        assertEquals(url, TestBackend.server.user(user.uid)["avatarUrl"].asString)
        assertNotNull(TestBackend.server.cosObject(url.substringAfter("/cos/")))
    }

    @Test
    fun agentSettingsAreSavedForTheChatAndTheBackend() {
        val page = start(ExclusiveCharactersSettingActivity::class.java)
        TestBackend.settle(1000)
        rename(page, "昵称", UserInfoReader.agentNickName, "小花")
        compose.onNodeWithText("与您的关系").performClick()
        compose.onNodeWithText("老婆").performClick()
        compose.onNodeWithText("确定").performClick()
        compose.onNodeWithText("保存设置").performScrollTo().performClick()
        TestBackend.settle(1500)
        assertEquals("小花", UserInfoReader.agentNickName)
        val agent = TestBackend.server.user(user.uid)["extraData"].asJsonObject["intelligentAgent"].asJsonObject
        assertEquals("小花", agent["nickName"].asString)
        assertEquals("老婆", agent["relationship"].asString)
    }

    @Test
    fun unbindingWeChatClearsTheStoredBinding() {
        start(WeChatBindingActivity::class.java)
        compose.onNodeWithText("解除绑定").performClick()
        compose.onNodeWithText("确定").performClick()
        assertFalse(UserInfoStore.getUserInfo()!!.bindWx!!)
    }
}

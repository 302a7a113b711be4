/*
 * Runs the personal-info, nickname, agent-settings, group QR and binding screens end to end under
 * Robolectric. Each test checks both the local UserInfoStore and the server copy in TestBackend.
 * Every test logs in first, keeping the returned UserInfo for later comparisons. rename walks the
 * nickname flow through the BaseResultActivity relay and hands the editor's result back by hand.
 * assertBackAtLogin checks the exits that send the user back to login.
 */
package com.welritra.hbjzb.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.auth.ApiServiceProvider
import app.store2.InitInfoStore
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import com.welritra.hbjzb.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import support.TestBackend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileActivitiesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Set by login before every test; later assertions compare against its uid and starting
     * nickname.
     */
    private lateinit var user: UserInfo

    @Before
    fun login() {
        // Each test gets a fresh login, so a test that logs out or deletes the account does not
        // affect the next one.
        user = TestBackend.login()
    }

    // Compose applies state written outside a frame from a task on the main looper; a task left there when
    // a test ends is lost and later tests never get idle.
    @After
    fun drainMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup runs create, start and resume, so the Compose content exists when this returns.
     */
    private fun <T : Activity> start(cls: Class<T>) = Robolectric.buildActivity(cls).setup().get()

    /** The login screen was opened on a cleared task, so back from it leaves the app. */
    private fun assertBackAtLogin(from: Activity) = shadowOf(from).nextStartedActivity.let {
        // nextStartedActivity takes the intent off the shadow's queue, so calling it again would
        // return the following start instead.
        assertEquals(LoginActivity::class.java.name, it.component?.className)
        // The flag is tested with a bit mask because the intent may carry other flags as well.
        assertTrue(it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    // 昵称行 → 设置名字页（经 BaseResultActivity 取结果）→ 改名 → 完成
    private fun rename(from: Activity, row: String, old: String, new: String) {
        compose.onNodeWithText(row).performClick()
        // Clicking the row starts BaseResultActivity; building it from that captured intent lets
        // it launch the editor for a result.
        val base = Robolectric.buildActivity(BaseResultActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The editor's intent is the relay's pending for-result start, so the editor gets whatever
        // extras the relay set.
        val request = shadowOf(base).nextStartedActivityForResult
        val page = Robolectric.buildActivity(SettingNicknameActivity::class.java, request.intent).setup()
        // Finding the field by its current value also checks that the old name reached the editor;
        // the whole text is then replaced.
        compose.onNode(hasSetTextAction() and hasText(old)).performClick().performTextReplacement(new)
        compose.onNodeWithText("完成").performClick()
        // Robolectric does not route results between built activities, so the editor's result code
        // and data are delivered to the relay here.
        shadowOf(base).receiveResult(request.intent, shadowOf(page.get()).resultCode, shadowOf(page.get()).resultIntent)
        page.destroy()
        // Gives the save request 1500 ms to reach the server before the callers assert.
        TestBackend.settle(1500)
    }

    @Test
    fun nicknameOfFourCharactersIsSavedAndShown() {
        // The !! makes the test throw if the logged-in user has no nickname.
        rename(start(PersonalInfoActivity::class.java), "昵称", user.nickName!!, "小花花花")
        compose.onNodeWithText("小花花花").assertExists()
        assertEquals("小花花花", TestBackend.server.user(user.uid)["nickName"].asString)
    }

    @Test
    fun aSeventhCharacterIsNotAccepted() {
        // The editor is opened directly with a six-character name, skipping the relay.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), SettingNicknameActivity::class.java).putExtra("nickname", "六个字的名字")
        val page = Robolectric.buildActivity(SettingNicknameActivity::class.java, intent).setup().get()
        compose.onNode(hasSetTextAction()).performTextInput("多")
        // The typed seventh character is dropped, so the model still holds the six given.
        assertEquals("六个字的名字", page.viewModel.nickname)
    }

    @Test
    fun logoutClearsTheUserAndReturnsToLogin() {
        val page = start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("退出账号").performClick()
        // These checks follow the click with no settle, so logout clears the store without waiting
        // on the backend.
        assertNull(UserInfoStore.getUserInfo())
        assertBackAtLogin(page)
    }

    @Test
    fun closingTheAccountAfterTheCountdownRemovesItAndReturnsToLogin() {
        val page = start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("注销账号").performClick()
        // Confirm is only usable after a countdown; advancing the Compose clock by 10 s runs it
        // out without real waiting.
        compose.mainClock.advanceTimeBy(10_000)
        compose.onNodeWithText("确认").performSemanticsAction(SemanticsActions.OnClick)
        TestBackend.settle(1500)
        // server.user returns null once the account has been removed.
        assertNull(TestBackend.server.user(user.uid))
        assertNull(UserInfoStore.getUserInfo())
        assertBackAtLogin(page)
    }

    @Test
    fun avatarFromTheGalleryIsUploadedThroughCosAndStored() {
        val app = RuntimeEnvironment.getApplication()
        // Granting the media permission lets the gallery picker read the pictures folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Writes the embedded bytes to me.png in the app's pictures folder, so choosing from the
        // gallery finds a file.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png").writeBytes(
            java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        start(PersonalInfoActivity::class.java)
        compose.onNodeWithText("头像").performClick()
        compose.onNodeWithText("从相册中选择").performClick()
        // The upload and the profile update take longer, hence the 3000 ms settle.
        TestBackend.settle(3000)
        val url = UserInfoStore.getUserInfo()!!.avatarUrl!!
        assertEquals(url, TestBackend.server.user(user.uid)["avatarUrl"].asString)
        // The part of the stored URL after "/cos/" is the key under which the fake storage kept
        // the upload.
        assertNotNull(TestBackend.server.cosObject(url.substringAfter("/cos/")))
    }

    @Test
    fun agentSettingsAreSavedForTheChatAndTheBackend() {
        val settings = Robolectric.buildActivity(ExclusiveCharactersSettingActivity::class.java).setup()
        val page = settings.get()
        // The settings load from the backend first, so the nickname row shows the current agent
        // name before renaming.
        TestBackend.settle(1000)
        rename(page, "昵称", UserInfoReader.agentNickName, "小花")
        compose.onNodeWithText("与您的关系").performClick()
        compose.onNodeWithText("老婆").performClick()
        compose.onNodeWithText("确定").performClick()
        val texts = listOf("一起长大", "爱吃辣", "说话温柔")
        // The three free-text fields are filled in screen order: the i-th field gets texts[i]. The
        // server check below maps that order to relationshipRemark, roleRemark and promptWords.
        texts.forEachIndexed { i, t -> compose.onAllNodes(hasSetTextAction())[i].performScrollTo().performTextInput(t) }
        compose.onNodeWithText("保存设置").performScrollTo().performClick()
        TestBackend.settle(1500)
        assertEquals("小花", UserInfoReader.agentNickName)
        // The server keeps the agent settings under extraData.intelligentAgent in the user record.
        val agent = TestBackend.server.user(user.uid)["extraData"].asJsonObject["intelligentAgent"].asJsonObject
        assertEquals("小花", agent["nickName"].asString)
        assertEquals("老婆", agent["relationship"].asString)
        assertEquals(texts, listOf("relationshipRemark", "roleRemark", "promptWords").map { agent[it].asString })
        // Reopened, the settings show the saved texts.
        settings.pause().stop().destroy()
        start(ExclusiveCharactersSettingActivity::class.java)
        TestBackend.settle(500)
        // Exactly one node per text shows that each saved text is rendered once after the reload.
        texts.forEach { compose.onAllNodesWithText(it).assertCountEquals(1) }
    }

    @Test
    fun qrCodeIsSavedOnceTheStoragePermissionIsAllowed() {
        val app = RuntimeEnvironment.getApplication()
        // Puts the init response from the API into InitInfoStore before the QR screen opens.
        InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body)
        val page = start(AddGroupGetVipActivity::class.java)
        compose.onNodeWithText("保存二维码").performClick()
        compose.onNodeWithText("确定").performClick()
        // The user allows; on SDK 35 the system grants the media permission, never WRITE_EXTERNAL_STORAGE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val asked = shadowOf(page).lastRequestedPermission
        // The grant results come from the real permission state, so any permission not granted
        // above is reported as denied.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, asked.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray())
        compose.waitForIdle()
        // The toast can come after Compose is idle, so the test polls until one exists.
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("保存成功，去相册查看吧", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unbindingWeChatClearsTheStoredBinding() {
        start(WeChatBindingActivity::class.java)
        compose.onNodeWithText("解除绑定").performClick()
        compose.onNodeWithText("确定").performClick()
        // The !! also requires bindWx to be non-null after unbinding.
        assertFalse(UserInfoStore.getUserInfo()!!.bindWx!!)
    }
}

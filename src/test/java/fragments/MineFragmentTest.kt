/*
 * Exercises MineFragment after logging in through TestBackend and storing the init info the
 * backend returns. Tapping a row records an intent on the host activity. The opened helper checks
 * that intent and turns it into a running activity, so the new page's Compose content can be
 * asserted. The after hook drains the main looper between tests.
 */
package fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.FragmentActivity
import app.auth.ApiServiceProvider
import app.store2.AppConfigReader
import app.store2.InitInfoStore
import com.welritra.hbjzb.activity.AboutActivity
import com.welritra.hbjzb.activity.AddGroupGetVipActivity
import com.welritra.hbjzb.activity.PlayVideoActivity
import com.welritra.hbjzb.activity.WeChatAccountActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var host: FragmentActivity

    @Before
    fun showMineTab() {
        TestBackend.login()
        InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
    }

    // Compose applies state written outside a frame from a task on the main looper; a task left there when
    // a test ends is lost and later tests never get idle.
    @After
    fun drainMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the next intent started from FROM and fails unless it targets CLS. It then launches
     * that activity with the same intent, so its content joins the Compose rule's tree.
     */
    private fun <T : Activity> opened(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun headerShowsTheStoredUsersNameAndId() {
        val user = app.store2.UserInfoStore.getUserInfo()!!
        compose.onNodeWithText(user.nickName!!).assertExists()
        compose.onNodeWithText("ID：${user.uid}").assertExists()
    }

    @Test
    fun fiveStarRatingOpensTheStorePageAndClosesTheDialog() {
        compose.onNodeWithText("给应用评分").performScrollTo().performClick()
        compose.onNodeWithText("五星好评").performClick()
        // The five-star choice starts a market URI for this package and dismisses the rating
        // dialog.
        assertEquals("market://details?id=${host.packageName}", shadowOf(host).nextStartedActivity.dataString)
        compose.onNodeWithText("五星好评").assertDoesNotExist()
    }

    @Test
    fun recommendSharesTheDownloadAddress() {
        compose.onNodeWithText("把记账本推荐给朋友").performScrollTo().performClick()
        // The share action is started wrapped in a chooser intent. The actual send intent is in
        // its EXTRA_INTENT extra and carries the download address as its text.
        val send = shadowOf(host).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(AppConfigReader.downloadUrl, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aboutWeChatQrVideoAndAddGroupPagesOpen() {
        compose.onNodeWithText("关于我们").performScrollTo().performClick()
        opened(host, AboutActivity::class.java)
        compose.onNodeWithText("1.0.0").assertExists()
        compose.onNodeWithText("加群免费领取会员").performScrollTo().performClick()
        opened(host, AddGroupGetVipActivity::class.java)
        compose.onNodeWithText(AppConfigReader.getQqGroup()).assertExists()
        compose.onNodeWithText("微信记账").performScrollTo().performClick()
        val weChat = opened(host, WeChatAccountActivity::class.java)
        compose.onNodeWithText("微信聊天记账").assertExists()
        compose.onNodeWithText("视频教程").performClick()
        // The video page is started from the WeChat page, so its intent is taken from that
        // activity's record rather than from the host's.
        opened(weChat, PlayVideoActivity::class.java)
        compose.onNodeWithText("微信记账使用教程").assertExists()
    }
}

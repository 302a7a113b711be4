/*
 * Launches the app from its launcher intent and follows the first-start consent and login flows.
 * Agreeing stores the consent and a non-empty getOaid value, then moves to login; a second launch
 * skips the dialog. Disagreeing finishes the splash screen. Login ignores the WeChat login button
 * until the agreement flag is set; after that it stores the user and starts the main screen.
 * Screen reads and clicks the current UI, while TestBackend polls and settles between steps.
 */
package com.welritra.hbjzb.activity

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.store2.AppConfigReader
import app.store2.InitInfoStore
import app.store2.UserInfoStore
import app.util.KvStore
import com.welritra.hbjzb.MainActivity
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.model.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Screen
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {
    /**
     * A getter, so each use reads the current application instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()

    private fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun firstStartAsksConsentAndAgreeingGoesToLogin() {
        // Referenced only to make sure the fake backend exists before the splash screen starts
        // calling it.
        TestBackend.server
        ActivityScenario.launch<SplashActivity>(launcher()).use {
            assertTrue(Screen.has("用户协议与隐私政策"))
            assertTrue(Screen.has("《隐私政策》"))
            Screen.click("同意并继续")
            assertTrue(KvStore.isAgreedPrivacy)
            assertFalse(KvStore.getOaid().isNullOrEmpty())
            // The consent check happens on this screen, since agreeing must lead straight to
            // login.
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        // A second launch in the same test sees the stored consent, so no dialog appears and it
        // goes straight to login.
        ActivityScenario.launch<SplashActivity>(launcher()).use {
            assertFalse(Screen.has("用户协议与隐私政策"))
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun disagreeingLeavesTheApp() {
        ActivityScenario.launch<SplashActivity>(launcher()).use { scenario ->
            Screen.click("不同意")
            assertFalse(KvStore.isAgreedPrivacy)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun loginNeedsTheAgreementThenStoresTheUserAndOpensTheMainScreen() {
        // Stores consent up front, so the login screen opens without the privacy dialog.
        TestBackend.consent()
        // Clears any stored user so the screen starts logged out.
        UserInfoStore.saveUserInfo(null)
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            TestBackend.waitUntil { InitInfoStore.getInitInfo() != null }
            assertTrue(AppConfigReader.guidePrompt.isNotEmpty())
            Screen.click("微信登录")
            TestBackend.settle(1000)
            assertNull(UserInfoStore.getUserInfo())
            assertTrue(Screen.has("请先阅读并同意协议"))

            // Sets the agreement flag on the view model directly instead of tapping the tick box.
            scenario.onActivity { (it.viewModel as LoginViewModel).isAgreementSelected = true }
            // Keeps the two login taps 600 ms apart.
            Thread.sleep(600)
            Screen.click("微信登录")
            TestBackend.waitUntil { UserInfoStore.getUserInfo() != null }
            TestBackend.settle(300)
            val user = UserInfoStore.getUserInfo()!!
            // The stored token maps back to the same uid on the server, so it is the token the
            // backend issued.
            assertEquals(user.uid, TestBackend.server.uidForToken(user.token))
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}

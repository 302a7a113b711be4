package com.welritra.hbjzb.activity

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.FragmentActivity
import androidx.test.espresso.IdlingPolicies
import app.auth.ApiServiceProvider
import app.store2.InitInfoStore
import fragments.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.TestBackend
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DbgIdleTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun mine(advance: Boolean) {
        IdlingPolicies.setMasterPolicyTimeout(8, TimeUnit.SECONDS)
        TestBackend.login()
        InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        TestBackend.settle(3000)
        if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithText("关于我们").assertExists()
    }

    @Test fun mineNoAdvance() = mine(false)
    @Test fun mineAdvance() = mine(true)

    @Test fun nick() {
        IdlingPolicies.setMasterPolicyTimeout(8, TimeUnit.SECONDS)
        TestBackend.login()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), SettingNicknameActivity::class.java).putExtra("nickname", "abc")
        val c = Robolectric.buildActivity(SettingNicknameActivity::class.java, intent).setup()
        compose.onNode(hasSetTextAction()).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("小花")
        compose.onNodeWithText("完成").performClick()
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(c.get()).resultCode)
        c.destroy()
        Robolectric.buildActivity(PersonalInfoActivity::class.java).setup()
        TestBackend.settle(1000)
        compose.onNodeWithText("头像").assertExists()
    }
}

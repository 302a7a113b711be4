/*
 * Logs in, saves the backend's init info and opens the daily coupons screen. The screen must list
 * three coupons and open the first one in WebActivity, with the URL taken from the backend config.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.assertCountEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class EveryDayReceiveCouponsActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var controller: ActivityController<*>

    @After
    fun close() { controller.destroy() }

    @Test
    fun listsTheConfiguredCouponsAndOpensOne() {
        TestBackend.login()
        // The init info is saved before the activity is built, so the server's config is stored
        // when the screen loads.
        InitInfoStore.saveInitInfo(ApiServiceProvider.getService().init(emptyMap()).execute().body()!!.body)
        val activity = Robolectric.buildActivity(EveryDayReceiveCouponsActivity::class.java).setup().also { controller = it }.get()
        TestBackend.settle(500)
        // Sends pending snapshot changes out so the coupon list is composed before it is queried.
        Snapshot.sendApplyNotifications()
        // Three 领取 buttons are expected, one per coupon.
        compose.onAllNodesWithText("领取").assertCountEquals(3)
        compose.onAllNodesWithText("领取").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component?.className)
        // The opened URL must equal the meituan entry under appParams.coupon in the server config.
        assertEquals(TestBackend.server.config().getAsJsonObject("appParams").getAsJsonObject("coupon")["meituan"].asString,
            opened.getStringExtra("url"))
    }
}

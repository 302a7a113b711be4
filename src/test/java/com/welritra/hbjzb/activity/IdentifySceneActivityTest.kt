/*
 * Opens the scene screen after consent and toggles its second switch. Alipay auto-recording must
 * turn off while WeChat's stays on.
 */
package com.welritra.hbjzb.activity

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import app.util.KvStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class IdentifySceneActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var controller: ActivityController<*>

    @After
    fun close() { controller.destroy() }

    @Test
    fun alipaySwitchTurnsAlipayReadingOff() {
        TestBackend.consent()
        controller = Robolectric.buildActivity(IdentifySceneActivity::class.java).setup()
        // Switches are found by position, and index 1 is taken as the Alipay switch, so changing
        // their order changes what this taps.
        compose.onAllNodes(isToggleable())[1].performSemanticsAction(SemanticsActions.OnClick)
        assertFalse(KvStore.isAlipayAutoRecord())
        // WeChat stays on, which shows that only the tapped switch changed.
        assertTrue(KvStore.isWechatAutoRecord())
    }
}

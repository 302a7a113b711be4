/*
 * Seeds two gift cards for the logged-in user on the backend, opens the records screen and checks
 * the rendered rows. A duration of "-1" shows as the permanent label and a numeric one shows in
 * days. close destroys the controller the test created.
 */
package com.welritra.hbjzb.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class ReceiveRecordsActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var controller: ActivityController<*>

    @After
    fun close() { controller.destroy() }

    @Test
    fun listsTheUsersGiftCardsWithPermanentOnes() {
        val uid = TestBackend.login().uid
        // "-1" is the duration that should render as "永久"; "7" should render as "7天".
        TestBackend.server.addGiftCard(uid, "永久会员卡", "-1")
        TestBackend.server.addGiftCard(uid, "推广奖励", "7")
        controller = Robolectric.buildActivity(ReceiveRecordsActivity::class.java).setup()
        // The screen loads its list from the backend, so the test settles before looking for rows.
        TestBackend.settle(1500)
        compose.onNodeWithText("永久会员卡").assertExists()
        compose.onNodeWithText("永久").assertExists()
        compose.onNodeWithText("7天").assertExists()
    }
}

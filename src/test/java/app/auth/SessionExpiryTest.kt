/*
 * Sends a request carrying a token the backend does not know, twice. onTokenFailed must run both
 * times, but the expiry toast must be shown only once.
 */
package app.auth

import app.store2.UserInfoStore
import com.welritra.hbjzb.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import support.TestBackend

@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {

    @Test
    fun unknownTokenShowsExpiryOnceAndReportsTokenFailure() {
        TestBackend.consent()
        UserInfoStore.saveUserInfo(UserInfo("1", "n", null, null, null, null, null, null, "no-such-token", null, null))
        var tokenFailures = 0
        // Each round waits until the counter passes its index n, so the second request starts only
        // after the first failure has been reported.
        repeat(2) { n ->
            ApiServiceProvider.getService().getMonthData(mapOf("uid" to "1", "month" to "2026-12"))
                .launchRequest(onTokenFailed = { tokenFailures++ }) {}
            TestBackend.waitUntil { tokenFailures > n }
        }
        assertEquals(2, tokenFailures)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("登录身份过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}

package support

import android.os.Looper
import app.auth.ApiServiceProvider
import app.store2.UserInfoStore
import app.util.KvStore
import backend.BackendServer
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.bean.UserInfo
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The backend stand-in for tests: started once per Robolectric sandbox, with the app pointed at it
 * before its first request. login() signs a new user in through the app's own AuthApi.
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("hbjzb.api.baseUrl", it.baseUrl()) }
    }

    /** Privacy consent as the splash stores it, so the request signer has its OAID. */
    fun consent() {
        server
        if (!KvStore.isAgreedPrivacy) {
            KvStore.setAgreedPrivacy(true)
            MyApplication.application.initAfterPrivacyConsent()
        }
    }

    fun login(code: String = "code-" + UUID.randomUUID()): UserInfo {
        consent()
        val user = ApiServiceProvider.getService().wxLogin(mapOf("code" to code)).execute().body()!!.body!!
        UserInfoStore.saveUserInfo(user)
        return user
    }

    /** Runs the main looper until the condition holds (background requests have answered), at most 20 s. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) settle(50)
    }

    /** Runs the main looper until background requests have answered and posted their results. */
    fun settle(millis: Long = 3000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

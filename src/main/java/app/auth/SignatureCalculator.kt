package app.auth

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a request: HMAC-SHA256 over nonce, time and body, keyed with the app's signing key, as
 * lower-case hex.
 */
object SignatureCalculator {
    private const val SIGN_KEY = "hbjzb-app-1002"

    fun sign(nonce: String, time: String, body: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(SIGN_KEY.toByteArray(), "HmacSHA256"))
        return mac.doFinal("$nonce$time$body".toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

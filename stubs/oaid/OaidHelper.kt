// Stand-in for the MSA OAID SDK wrapper: the vendor SDK and its native library can't be had here,
// so it loads no library. It answers the request with a new anonymous device id, as the SDK
// answers with the device's OAID; the app caches it, and the callback releases the request
// signer's latch.
package oaid

import android.content.Context
import java.util.UUID

class OaidHelper(private val context: Context, private val libraryName: String) {

    interface OaidListener {
        fun onOaidReceived(oaid: String?)
    }

    fun requestOaid(listener: OaidListener) {
        listener.onOaidReceived(UUID.randomUUID().toString())
    }
}

// Stand-in for the attribution SDK's overseas manager: it keeps the address it is given.
package overseas

import android.content.Context

class OverseasManager private constructor() {
    var address: String? = null
        private set

    fun init(context: Context, overseasAddress: String) {
        address = overseasAddress
    }

    companion object {
        private val instance = OverseasManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for the install-attribution SDK: an attribution service is not rebuilt here. It keeps
// the configuration it is given and reports nothing.
package attribution

import android.content.Context

class AttributionConfig(val appId: String, val channel: String) {
    val options = mutableMapOf<String, Any>()

    fun setOperatorType(type: Int) { options["operatorType"] = type }
    fun setInitCheckEnabled(enabled: Boolean) { options["initCheck"] = enabled }
    fun setBehaviorCheckEnabled(enabled: Boolean) { options["behaviorCheck"] = enabled }
    fun setDeviceIdFallbackEnabled(enabled: Boolean) { options["deviceIdFallback"] = enabled }
    fun setHarmonyEnabled(enabled: Boolean) { options["harmony"] = enabled }
}

object AttributionSdk {
    var config: AttributionConfig? = null
        private set

    fun setLogEnabled(enabled: Boolean) {}

    fun getOverseasAddress(): String = ""

    fun init(context: Context, configuration: AttributionConfig) {
        config = configuration
    }
}

// Stand-in for the ad SDK: ad services are not rebuilt here. It keeps the slot config it is given
// and loads no ads.
package ad

class AdSlotConfig private constructor(val slotId: String) {
    companion object {
        @JvmStatic
        fun getDefault() = AdSlotConfig("splash")
    }
}

class AdInitRequest private constructor(val slotConfig: AdSlotConfig?) {
    class Builder {
        private var slotConfig: AdSlotConfig? = null
        fun setSlotConfig(config: AdSlotConfig) = apply { slotConfig = config }
        fun build() = AdInitRequest(slotConfig)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

object AdLoader {
    var request: AdInitRequest? = null
        private set

    fun init(initRequest: AdInitRequest) {
        request = initRequest
    }
}

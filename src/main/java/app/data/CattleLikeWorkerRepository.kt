/*
 * Holds one settings value in a single MutableStateFlow, seeded from AccountDataCache at first
 * use. update writes the cache and then the flow, and every property and function below returns
 * that same flow.
 */
package app.data

import app.store2.AccountDataCache
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The saved 牛马 settings as a flow, kept in AccountDataCache (one value under every name the callers use). */
object CattleLikeWorkerRepository {
    val instance get() = this
    val state = MutableStateFlow<CattleLikeWorkerDataBean?>(AccountDataCache.cattleLikeWorkerDataBean)
    val flow: StateFlow<CattleLikeWorkerDataBean?> get() = state
    val settingFlow: StateFlow<CattleLikeWorkerDataBean?> get() = state
    /**
     * Without this name, the property's JVM getter would clash with the getDataFlow() function
     * below.
     */
    @get:JvmName("dataFlowProperty")
    val dataFlow: StateFlow<CattleLikeWorkerDataBean?> get() = state
    fun dataFlow(): StateFlow<CattleLikeWorkerDataBean?> = state
    fun settingFlow(): StateFlow<CattleLikeWorkerDataBean?> = state
    fun getDataFlow(): StateFlow<CattleLikeWorkerDataBean?> = state
    fun getCurrentSetting(): StateFlow<CattleLikeWorkerDataBean?> = state
    fun data(): StateFlow<CattleLikeWorkerDataBean?> = state

    fun update(value: CattleLikeWorkerDataBean?) {
        AccountDataCache.cattleLikeWorkerDataBean = value
        state.value = value
    }
}

/*
 * Holds the latest widget values in one MutableStateFlow that starts at null and lives only in
 * memory. update replaces the value, and every accessor returns the same flow.
 */
package app.data

import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The values WidgetUpdateWorker computes for the 牛马 widgets, as a flow (every name the callers use). */
object WorkerAppWidgetDataFlow {
    val instance get() = this
    val state = MutableStateFlow<CattleLikeWorkerAppWidgetDataBean?>(null)
    val flow: StateFlow<CattleLikeWorkerAppWidgetDataBean?> get() = state
    /**
     * Renamed so that the property's JVM getter does not clash with getDataFlow() below.
     */
    @get:JvmName("dataFlowProperty")
    val dataFlow: StateFlow<CattleLikeWorkerAppWidgetDataBean?> get() = state
    fun dataFlow(): StateFlow<CattleLikeWorkerAppWidgetDataBean?> = state
    fun getDataFlow(): StateFlow<CattleLikeWorkerAppWidgetDataBean?> = state
    fun getCurrentWidgetData(): StateFlow<CattleLikeWorkerAppWidgetDataBean?> = state

    fun update(value: CattleLikeWorkerAppWidgetDataBean?) {
        state.value = value
    }
}

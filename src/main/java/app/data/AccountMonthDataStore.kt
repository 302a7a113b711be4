package app.data

import app.store2.AccountDataCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welritra.hbjzb.bean.AiAccountListDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthStatisticsInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * This month's totals, statistics and bill list for the widgets: saved by the screens that load
 * them, kept in AccountDataCache so they survive a restart, and offered as flows under the names
 * the widgets use.
 */
object AccountMonthDataStore {

    val instance: AccountMonthDataStore get() = this

    private val monthDataState = MutableStateFlow(AccountDataCache.aiAccountMonthData)
    private val statisticsState = MutableStateFlow(AccountDataCache.aiAccountMonthChartData)
    private val monthListState = MutableStateFlow(readList())

    val monthData: StateFlow<AiAccountMonthDataInfo?> get() = monthDataState
    val monthDataFlow: StateFlow<AiAccountMonthDataInfo?> get() = monthDataState
    val monthSummary: StateFlow<AiAccountMonthDataInfo?> get() = monthDataState
    val statistics: StateFlow<AiAccountMonthStatisticsInfo?> get() = statisticsState
    val monthList: StateFlow<List<AiAccountListDataInfo>?> get() = monthListState

    fun monthData(): StateFlow<AiAccountMonthDataInfo?> = monthDataState

    fun monthDataFlow(): StateFlow<AiAccountMonthDataInfo?> = monthDataState

    fun save(data: AiAccountMonthDataInfo?) {
        AccountDataCache.aiAccountMonthData = data
        monthDataState.value = data
    }

    fun save(data: AiAccountMonthStatisticsInfo?) {
        AccountDataCache.aiAccountMonthChartData = data
        statisticsState.value = data
    }

    fun save(list: List<AiAccountListDataInfo>) {
        AccountDataCache.aiAccountListData = list
        monthListState.value = list
    }

    /** The cache keeps the list untyped; its JSON is read back as bill days. */
    private fun readList(): List<AiAccountListDataInfo>? = AccountDataCache.aiAccountListData?.let {
        val gson = Gson()
        gson.fromJson(gson.toJsonTree(it), object : TypeToken<List<AiAccountListDataInfo>>() {}.type)
    }
}

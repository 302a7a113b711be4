/*
 * Exposes five cached values (a month summary, a bill list, monthly chart statistics and two
 * worker beans) as mutable properties of a singleton. Kotlin property delegation forwards each get
 * and set to that value's own private MmkvDelegate, so all callers share one delegate per value.
 */
package app.store2

import storage.MmkvDelegate
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthStatisticsInfo
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean

/**
 * 单例
 * */
object AccountDataCache {

    // 月度数据
    private val aiAccountMonthDataProperty = MmkvDelegate(null, AiAccountMonthDataInfo::class.java, { null }, null)

    var aiAccountMonthData by aiAccountMonthDataProperty

    // 账单列表
    private val aiAccountListDataProperty = MmkvDelegate(null, List::class.java, { null }, null)

    /**
     * Only the raw List class reaches the delegate, so no element type is passed along with it.
     */
    var aiAccountListData by aiAccountListDataProperty

    // 图表数据
    private val aiAccountMonthChartDataProperty = MmkvDelegate(null, AiAccountMonthStatisticsInfo::class.java, { null }, null)

    var aiAccountMonthChartData by aiAccountMonthChartDataProperty

    private val cattleLikeWorkerDataBeanProperty = MmkvDelegate(null, CattleLikeWorkerDataBean::class.java, { null }, null)

    var cattleLikeWorkerDataBean by cattleLikeWorkerDataBeanProperty

    private val cattleLikeWorkerAppWidgetDataBeanProperty = MmkvDelegate(null, CattleLikeWorkerAppWidgetDataBean::class.java, { null }, null)

    var cattleLikeWorkerAppWidgetDataBean by cattleLikeWorkerAppWidgetDataBeanProperty
}

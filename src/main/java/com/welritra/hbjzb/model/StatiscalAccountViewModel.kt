/*
 * Loads one month's statistics for the chosen side and holds them as Compose state for the
 * statistics screen. fetchDataBasedOnSelection builds the request from mYear, mCurrentMonth and
 * isSpendVaule. It runs again on onCreate, refreshData, a side switch and a month picked in the
 * year-month dialog. show then writes both totals, and writes the pie, bar and rank data for the
 * requested side only. isRefreshing and errorToken report progress and token failure to the
 * screen, and gotoBillDetailsRankingPage passes the current month, side and rank list on as
 * extras.
 */
package com.welritra.hbjzb.model

import com.welritra.hbjzb.activity.AutoAccountActivity
import com.welritra.hbjzb.activity.DesktopWidgetActivity
import com.welritra.hbjzb.activity.HandWorkAccountActivity
import com.welritra.hbjzb.activity.WeChatAccountActivity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.dialog.YearMonthPickerDialog
import app.store2.UserInfoStore
import app.util.DateUtils
import app.util.DebugLog
import base.AutoAccountViewModel2
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.BillDetailsRankingActivity
import com.welritra.hbjzb.bean.AiAccountMonthStatisticsInfo
import com.welritra.hbjzb.bean.RankItemBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import listener.YearMonthListener

/** The 统计 tab: one month's statistics of the selected side (支出/收入), fetched from ai_account_month_statistics. */
class StatiscalAccountViewModel : AutoAccountViewModel2(), YearMonthListener {
    /**
     * Set to true when the request reports a token failure; nothing here sets it back, so a new
     * observer is handed the last value again.
     */
    private val _errorToken = MutableLiveData<Boolean>()
    val errorToken: LiveData<Boolean> get() = _errorToken
    /**
     * Raised only by refreshData. The success, token-failure and failure paths of
     * fetchDataBasedOnSelection each lower it, so a finished request ends the refresh indicator.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> get() = _isRefreshing

    var mYear by mutableStateOf(DateUtils.year().toString())
    /**
     * Zero-padded to two digits so the request month and the header match: month 3 becomes "03".
     */
    var mCurrentMonth by mutableStateOf(DateUtils.month().toString().padStart(2, '0'))
    val mYearMonthText get() = "${mYear}年${mCurrentMonth}月"
    var spendIncomeIndex by mutableStateOf(0)
    /**
     * Chooses the side. True sends inOut "1" and fills the spend fields; false sends "0" and fills
     * the income fields. setSelectedSpendIncomeIndex maps index 0 to true and any other index to
     * false.
     */
    var isSpendVaule by mutableStateOf(true)
    var selectedPieChartIndex by mutableStateOf(0)
    var totalSpendAmount by mutableStateOf("0.00")
    var totalIncomeAmount by mutableStateOf("0.00")
    var spendPieChart by mutableStateOf(mapOf<String, String>())
    var incomePieChart by mutableStateOf(mapOf<String, String>())
    var spendBarChart by mutableStateOf(mapOf<String, String>())
    var incomeBarChart by mutableStateOf(mapOf<String, String>())
    var typeSpendRankList by mutableStateOf(listOf<RankItemBean>())
    var typeIncomeRankList by mutableStateOf(listOf<RankItemBean>())
    private val showDialogState = mutableStateOf(false)
    val showDialog get() = showDialogState.value
    fun setShowDialog(show: Boolean) { showDialogState.value = show }

    /**
     * The text, icon and activity lists line up by index, so a shortcut added to one must go into
     * all three at the same position.
     */
    val commonFunctionsTextList = listOf("微信记账", "自动记账", "手动记账", "桌面小组件")
    val commonFunctionsIconsList = listOf(
        R.drawable.icon_mine_automatic_accounting_wechat, R.drawable.auto_save_bill_record,
        R.drawable.ic_add_record, R.drawable.home_mine_icon_desktop_widget
    )
    private val commonFunctionsActivities = listOf(WeChatAccountActivity::class.java, AutoAccountActivity::class.java, HandWorkAccountActivity::class.java, DesktopWidgetActivity::class.java)
    var selectedCommonFunctionsIndex by mutableStateOf<Int?>(null)
    /**
     * A plain flag, not Compose state; it only keeps a second picker from opening while one is up.
     */
    private var isMonthPickerShowing = false

    override fun onCreate(owner: LifecycleOwner) = fetchDataBasedOnSelection()

    fun refreshData() {
        _isRefreshing.value = true
        fetchDataBasedOnSelection()
    }

    fun setSelectedSpendIncomeIndex(index: Int) {
        isSpendVaule = index == 0
        fetchDataBasedOnSelection()
    }

    fun fetchDataBasedOnSelection() {
        // Captured before the request so the answer fills the side that was asked for, even if the
        // user switches sides while it is in flight.
        val spend = isSpendVaule
        ApiServiceProvider.getService().getMonthStatistics(mapOf(
            "uid" to UserInfoStore.getUserInfo()?.uid.toString(),
            "month" to "$mYear-$mCurrentMonth",
            "inOut" to if (spend) "1" else "0"
        )).launchRequest(
            scope = viewModelScope,
            onTokenFailed = { _isRefreshing.value = false; _errorToken.value = true },
            onFailed = { _isRefreshing.value = false; DebugLog.error("统计数据请求失败 = $it") }
        ) { info -> viewModelScope.launch { show(spend, info) } }
    }

    /**
     * Runs in viewModelScope, whose main dispatcher keeps these state writes on the main thread. A
     * null info leaves all data as it was and only lowers isRefreshing.
     */
    private fun show(spend: Boolean, info: AiAccountMonthStatisticsInfo?) {
        if (info != null) {
            // Both totals are taken from every answer, whichever side was asked; a missing amount
            // shows as "0.00".
            totalSpendAmount = info.outAmount ?: "0.00"
            totalIncomeAmount = info.inAmount ?: "0.00"
            if (spend) {
                spendPieChart = info.pieChart; spendBarChart = info.barChart; typeSpendRankList = info.rankList
            } else {
                incomePieChart = info.pieChart; incomeBarChart = info.barChart; typeIncomeRankList = info.rankList
            }
        }
        _isRefreshing.value = false
    }

    fun selectedMonthPickerWeChatSheetDialog(context: Context) {
        // Repeated taps stop here while a picker is showing. The flag is cleared by the dismiss
        // listener or by onDialogDismiss, whichever fires.
        if (isMonthPickerShowing) return
        isMonthPickerShowing = true
        val dialog = YearMonthPickerDialog(context, R.style.bottomSheetDialogTheme)
        dialog.setListener(this)
        dialog.setOnDismissListener { isMonthPickerShowing = false }
        dialog.show()
    }

    override fun onYearMonthSelected(year: Int, month: Int) {
        mYear = year.toString()
        mCurrentMonth = month.toString().padStart(2, '0')
        fetchDataBasedOnSelection()
    }

    override fun onDialogDismiss() {
        isMonthPickerShowing = false
    }

    fun onIconCommonFunctionsOnClick(context: Context, index: Int, iconResId: Int, title: String) {
        selectedCommonFunctionsIndex = index
        DebugLog.debug("常用功能 = $title")
        // index must be 0 to 3, the size of commonFunctionsActivities, or the lookup throws
        // IndexOutOfBoundsException.
        context.startActivity(Intent(context, commonFunctionsActivities[index]))
    }

    fun gotoBillDetailsRankingPage(context: Context) {
        val intent = Intent(context, BillDetailsRankingActivity::class.java)
        // Sends the rank list of the side now selected, copied into an ArrayList because that is
        // the type the extra takes.
        intent.putParcelableArrayListExtra("TYPE_RANK_LIST_SEARCH", ArrayList(if (isSpendVaule) typeSpendRankList else typeIncomeRankList))
        intent.putExtra("SEARCH_YEAR", mYear)
        intent.putExtra("SEARCH_MONTH", mCurrentMonth)
        intent.putExtra("SEARCH_IS_SPEND", isSpendVaule)
        context.startActivity(intent)
    }
}

/*
 * Shows one selected month at a time. fetchMonthData and loadListData both send the uid and a
 * zero-padded year-month built by params, and the year-month picker changes that month and reruns
 * both requests. refreshData does the same but first raises isRefreshing, which every outcome of
 * either request lowers again. Results for the current calendar month are also cached in
 * AccountMonthDataStore, and saving month data posts refreshWidgetReceiverEvent. The shared
 * isDialogShowing flag lets only one of the three bottom sheets open at a time.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.data.AccountMonthDataStore
import app.dialog.AccessibilityServiceExceptionSheetDialog
import app.dialog.MonthlySalaryDialog
import app.dialog.YearMonthPickerDialog
import app.listener.Listener
import app.store2.UserInfoStore
import app.util.DateUtils
import app.util.DebugLog
import base.AutoAccountViewModel2
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.AutoAccountActivity
import com.welritra.hbjzb.activity.BillDetailActivity
import com.welritra.hbjzb.bean.AiAccountListDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import listener.CalendarDialogListener
import listener.YearMonthListener

/** The 明细 tab: one month's totals and budget (ai_account_month_data) and its bills by day (ai_account_list). */
class DetailAccountViewModel : AutoAccountViewModel2(), YearMonthListener, CalendarDialogListener, Listener {
    /**
     * Set to true on a token failure in the month, list or budget request.
     */
    val errorToken = MutableLiveData<Boolean>()
    val refreshWidgetReceiverEvent = MutableLiveData<Boolean>()
    /**
     * Raised only by refreshData; all outcomes of fetchMonthData and loadListData lower it, so it
     * also drops after a picker reload, where it was never raised.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> get() = _isRefreshing
    /**
     * Holds the list response as is: null until the first response, and null or empty when the
     * server sends no bills.
     */
    private val _listDataInfo = MutableStateFlow<List<AiAccountListDataInfo>?>(null)
    val mListDataInfo: StateFlow<List<AiAccountListDataInfo>?> get() = _listDataInfo

    /**
     * Year and month are kept as strings; the month is zero-padded, so month 3 becomes "03" in
     * both params and mYearMonthText.
     */
    private var mYear by mutableStateOf(DateUtils.year().toString())
    var mCurrentMonth by mutableStateOf(DateUtils.month().toString().padStart(2, '0'))
    val mYearMonthText get() = "${mYear}年${mCurrentMonth}月"
    var mAiAccountMonthDataInfo by mutableStateOf<AiAccountMonthDataInfo?>(null)
    private var haveBill by mutableStateOf(false)
    private var isDialogShowing = false

    fun isHaveBill() = haveBill

    /**
     * Every request carries uid and month; extra pairs are added after them, and a repeated key
     * replaces the base one because map plus keeps the right-hand value. With no stored user the
     * uid is sent as the text "null", since toString on a null value gives "null".
     */
    private fun params(vararg more: Pair<String, String>) =
        mapOf("uid" to UserInfoStore.getUserInfo()?.uid.toString(), "month" to "$mYear-$mCurrentMonth") + more

    /**
     * mCurrentMonth is parsed back to Int, so its leading zero does not affect the comparison with
     * today's month.
     */
    private fun isCurrentMonth() = mYear == DateUtils.year().toString() && mCurrentMonth.toInt() == DateUtils.month()

    /**
     * Both requests start without waiting on each other and may finish in either order.
     */
    fun refreshData() {
        _isRefreshing.value = true
        fetchMonthData()
        loadListData()
    }

    fun fetchMonthData() {
        ApiServiceProvider.getService().getMonthData(params()).launchRequest(
            scope = viewModelScope,
            onTokenFailed = { _isRefreshing.value = false; errorToken.value = true },
            onFailed = { _isRefreshing.value = false; DebugLog.error("月数据请求失败 = $it") }
        ) { data -> showMonthData(data) }
    }

    /**
     * Month data is shown for any month, but only the current month's data is cached and triggers
     * the widget event, so browsing past months leaves the cache unchanged.
     */
    private fun showMonthData(data: AiAccountMonthDataInfo?) {
        mAiAccountMonthDataInfo = data
        _isRefreshing.value = false
        if (data != null && isCurrentMonth()) {
            AccountMonthDataStore.save(data)
            refreshWidgetReceiverEvent.postValue(true)
        }
    }

    fun loadListData() {
        // pageSize is the number of days in the selected month, 28 to 31 (for example 29 for a
        // leap-year February), so page 1 can hold as many entries as the month has days.
        val days = java.time.YearMonth.of(mYear.toInt(), mCurrentMonth.toInt()).lengthOfMonth()
        ApiServiceProvider.getService().getAiAccountList(params("pageSize" to days.toString(), "page" to "1")).launchRequest(
            scope = viewModelScope,
            onTokenFailed = { _isRefreshing.value = false; errorToken.value = true },
            onFailed = { _isRefreshing.value = false; DebugLog.error("账单列表请求失败 = $it") }
        ) { list ->
            _listDataInfo.value = list
            // haveBill is false for both a null list and an empty one.
            haveBill = !list.isNullOrEmpty()
            _isRefreshing.value = false
            // Only the current month's list is cached, and a null list is stored as an empty one.
            if (isCurrentMonth()) AccountMonthDataStore.save(list ?: emptyList())
        }
    }

    fun showYearMonthPickerDialog(context: Context) {
        // One flag guards all three sheets: while any of them is open, the other show calls return
        // at once; the dismiss listener clears it.
        if (isDialogShowing) return
        isDialogShowing = true
        val dialog = YearMonthPickerDialog(context, R.style.bottomSheetDialogTheme)
        dialog.setListener(this)
        dialog.setOnDismissListener { isDialogShowing = false }
        dialog.show()
    }

    /**
     * Picker callback: stores the new year and padded month, then reloads both requests without
     * raising isRefreshing.
     */
    override fun onYearMonthSelected(year: Int, month: Int) {
        mYear = year.toString()
        mCurrentMonth = month.toString().padStart(2, '0')
        fetchMonthData()
        loadListData()
    }

    /**
     * Listener callback that also clears the shared flag, alongside the dismiss listener.
     */
    override fun onDialogDismiss() {
        isDialogShowing = false
    }

    fun showMonthlyBudgetBottomSheetDialog(context: Context) {
        if (isDialogShowing) return
        isDialogShowing = true
        val dialog = MonthlySalaryDialog(context, R.style.bottomSheetDialogTheme, "设置支出预算", false)
        dialog.setListener(this)
        dialog.setOnDismissListener { isDialogShowing = false }
        dialog.show()
    }

    /**
     * Sends the budget text with the current month params; results goes through toString, so a
     * null result is sent as "null". On success the month data is fetched again to show the new
     * budget.
     */
    override fun onMonthlyBudgetResults(results: String?) {
        ApiServiceProvider.getService().getMonthOutBudget(params("outBudget" to results.toString())).launchRequest(
            scope = viewModelScope,
            onTokenFailed = { errorToken.value = true },
            onFailed = { DebugLog.error("设置预算失败 = $it") }
        ) { fetchMonthData() }
    }

    fun goToBillDetailActivity(context: Context, dayAccount: BillingDetailsInfo) {
        val intent = Intent(context, BillDetailActivity::class.java)
        intent.putExtra("intentType", "dayAccount")
        // The day's bill travels as an intent extra, which requires BillingDetailsInfo to be
        // Serializable or Parcelable.
        intent.putExtra("dayAccount", dayAccount)
        context.startActivity(intent)
    }

    fun showAccessiilityServiceExceptionSheetDialog(context: Context) {
        if (isDialogShowing) return
        isDialogShowing = true
        val dialog = AccessibilityServiceExceptionSheetDialog(context, R.style.bottomSheetDialogTheme)
        dialog.setListener(this)
        dialog.setOnDismissListener { isDialogShowing = false }
        dialog.show()
    }

    /**
     * Callback from the accessibility exception sheet; it opens AutoAccountActivity.
     */
    override fun onGotoOpen(context: Context) = AutoAccountActivity.start(context)
}

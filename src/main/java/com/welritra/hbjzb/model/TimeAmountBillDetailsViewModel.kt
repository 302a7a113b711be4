/*
 * Loads one category's bills for one month and side as two lists, one sorted by date and one by
 * amount, plus that side's total. The caller sets mSearchYear, mSearchMonth, mSearchCategory and
 * mSearchIsSpend before calling fetchDataBasedOnSelection, because they start empty and the
 * request is built from them.
 */
package com.welritra.hbjzb.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.store2.UserInfoStore
import base.AutoAccountViewModel2
import com.welritra.hbjzb.bean.AmountSortedRecord
import com.welritra.hbjzb.bean.DateSortedRecord
import kotlinx.coroutines.launch

/** One category's bills of a month, by day and by amount (ai_account_month_single_type). */
class TimeAmountBillDetailsViewModel : AutoAccountViewModel2() {
    private val errorToken = MutableLiveData<Boolean>()
    fun getErrorToken(): LiveData<Boolean> = errorToken
    var mSearchYear = ""
    var mSearchMonth = ""
    var mSearchCategory = ""
    var mSearchIsSpend = true
    var spendTotalAmount by mutableStateOf("0.00")
    var incomeTotalAmount by mutableStateOf("0.00")
    var selectedTimeAmountIndex by mutableStateOf(0)
    var mDateSortedRecord by mutableStateOf(listOf<DateSortedRecord>())
    var mAmountSortedRecordList by mutableStateOf(listOf<AmountSortedRecord>())

    fun fetchDataBasedOnSelection() {
        val params = mapOf(
            "uid" to UserInfoStore.getUserInfo()?.uid.toString(),
            "month" to "$mSearchYear-$mSearchMonth",
            "inOut" to if (mSearchIsSpend) "1" else "0",
            "type" to mSearchCategory
        )
        // Two independent requests share the base params and differ only in the sort key. Each
        // fills its own state, so the answers may arrive in either order. Only this by-date
        // request passes onTokenFailed.
        ApiServiceProvider.getService().getMonthSingleTypeByDate(params + ("sort" to "date"))
            .launchRequest(scope = viewModelScope, onTokenFailed = { errorToken.value = true }) { info ->
                viewModelScope.launch {
                    // A null answer resets the side's total to "0.00" and empties the date list.
                    val total = info?.totalAmount ?: "0.00"
                    if (mSearchIsSpend) spendTotalAmount = total else incomeTotalAmount = total
                    mDateSortedRecord = info?.list.orEmpty()
                }
            }
        ApiServiceProvider.getService().getMonthSingleTypeByAmount(params + ("sort" to "amount"))
            .launchRequest(scope = viewModelScope) { viewModelScope.launch { mAmountSortedRecordList = it?.list.orEmpty() } }
    }
}

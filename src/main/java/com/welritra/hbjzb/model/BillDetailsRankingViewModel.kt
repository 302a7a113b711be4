package com.welritra.hbjzb.model

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import base.AutoAccountViewModel2
import com.welritra.hbjzb.activity.TimeAmountBillDetailsActivity
import com.welritra.hbjzb.bean.RankItemBean

/** 明细排行: a month's categories by amount, as the 统计 tab handed them over. */
class BillDetailsRankingViewModel : AutoAccountViewModel2() {
    val typeRankList = mutableStateOf(listOf<RankItemBean>())
    var mYear = ""
    var mMonth = ""
    var mSpend = true
    val isMSpend get() = mSpend

    fun gotoTimeAmountBillDetails(context: Context, viewModel: BillDetailsRankingViewModel, rankItemBean: RankItemBean) {
        val intent = Intent(context, TimeAmountBillDetailsActivity::class.java)
        intent.putExtra("SEARCH_YEAR", viewModel.mYear)
        intent.putExtra("SEARCH_MONTH", viewModel.mMonth)
        intent.putExtra("SEARCH_CATEGORY", rankItemBean.category)
        intent.putExtra("SEARCH_IS_SPEND", viewModel.isMSpend)
        context.startActivity(intent)
    }
}

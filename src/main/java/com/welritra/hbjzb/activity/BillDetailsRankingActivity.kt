/*
 * Shows a category ranking built entirely from intent extras. initData copies the ranked list,
 * year, month and spend flag into both the activity's fields and the view model, which the Compose
 * screen reads. Nothing is fetched or observed here beyond what the base class does.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.bean.RankItemBean as BillingDetailsInfo
import com.welritra.hbjzb.model.BillDetailsRankingViewModel
import app.chat.ui.BillDetailsRankingScreen as showRankingScreen

class BillDetailsRankingActivity : BaseActivity<BillDetailsRankingViewModel>() {

    lateinit var typeRankList: List<BillingDetailsInfo>
    var searchYear: String = ""
    var searchMonth: String = ""
    var searchSpend: Boolean = true

    @Composable
    override fun SetContent() {
        showRankingScreen(viewModel)
    }

    override fun viewModelClass(): Class<*> {
        return BillDetailsRankingViewModel::class.java
    }

    /**
     * Missing extras get defaults: an empty list, empty strings for year and month, and true for
     * the spend flag.
     */
    override fun initData() {
        setupImmersionBar()
        // Falling back to an empty list guarantees typeRankList is initialized once initData has
        // run.
        typeRankList = intent.getParcelableArrayListExtra<BillingDetailsInfo>("TYPE_RANK_LIST_SEARCH")
            ?: emptyList()
        viewModel.typeRankList.value = typeRankList
        searchYear = intent.getStringExtra("SEARCH_YEAR").orEmpty()
        viewModel.mYear = searchYear

        // 获取月份
        searchMonth = intent.getStringExtra("SEARCH_MONTH").orEmpty()
        viewModel.mMonth = searchMonth

        // 获取消费或收入状态，默认为支出
        searchSpend = intent.getBooleanExtra("SEARCH_IS_SPEND", true)
        viewModel.mSpend = searchSpend
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this).statusBarColor(2131034117).statusBarDarkFont(true).navigationBarColor(2131034117).fitsSystemWindows(false).init()
    }

    override fun observeEvents() {
        // Adds no observers of its own, so only the base class's observers are registered.
        super.observeEvents()
    }
}

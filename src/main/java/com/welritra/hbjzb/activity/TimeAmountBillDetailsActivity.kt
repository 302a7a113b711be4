/*
 * Shows a bill-details list filtered by year, month, category and a spend/income flag, all passed
 * as intent extras. initEvent copies the extras into the view model before calling
 * fetchDataBasedOnSelection, so the query runs on those values. A missing string extra becomes
 * empty and a missing SEARCH_IS_SPEND defaults to true.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import base.BaseViewModelActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.TimeAmountBillDetailsViewModel
import app.chat.ui.TimeAmountBillDetailsScreen
import app.util.DebugLog
import app.util.FormatUtils as LoginNavigator

class TimeAmountBillDetailsActivity: BaseViewModelActivity() {
    private fun getViewModel() = getVM() as TimeAmountBillDetailsViewModel

    @Composable
    override fun SetContent() {
        TimeAmountBillDetailsScreen(viewModel = getViewModel())
    }

    override fun viewModelEvent(): Class<*> {
        return TimeAmountBillDetailsViewModel::class.java
    }

    override fun initEvent() {
        initImmersionBar()
        // 在初始化时，接收并设置参数
        getViewModel().mSearchYear = intent.getStringExtra("SEARCH_YEAR") ?: ""
        getViewModel().mSearchMonth = intent.getStringExtra("SEARCH_MONTH") ?: ""
        getViewModel().mSearchCategory = intent.getStringExtra("SEARCH_CATEGORY") ?: ""
        getViewModel().mSearchIsSpend = intent.getBooleanExtra("SEARCH_IS_SPEND", true)

        // The four values are joined with no separators, so in the log they run together on one
        // line.
        DebugLog.error("TimeAmountBillDetailsActivity 接收的值 =\n" +
                "${getViewModel().mSearchYear}" +
                "${getViewModel().mSearchMonth}" +
                "${getViewModel().mSearchCategory}" +
                "${getViewModel().mSearchIsSpend}")

        // 在参数设置好后，再根据参数加载数据
        getViewModel().fetchDataBasedOnSelection()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with( this )
        bar.statusBarDarkFont(true)
        // Takes the color from the R.color.backgroundColor resource.
        bar.navigationBarColor( R.color.backgroundColor )
        bar.fitsSystemWindows(false)
        bar.init()
    }

    override fun registerEventLiveData() {
        super.registerEventLiveData()
        // Every error token emission sends the user to the login screen.
        getViewModel().getErrorToken().observe(this) {
            LoginNavigator.navigateToLogin(this)
        }
    }
}

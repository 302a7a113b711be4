package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.model.BillDetailViewModel
import category.CategoryIcons as BillIconHelper
import app.chat.ui.BillDetailScreen as billDetailScreen
import app.util.DebugLog
import app.util.FormatUtils as LoginNavigator

class BillDetailActivity : BaseActivity<BillDetailViewModel>() {

    @Composable
    override fun SetContent() {
        billDetailScreen(viewModel as BillDetailViewModel)
    }

    override fun viewModelClass(): Class<*> {
        return BillDetailViewModel::class.java
    }

    override fun initData() {
        setupImmersionBar()
        val intent = intent ?: return
        // intentType is required; if it is missing, the non-null assertion below throws.
        val type = intent.getStringExtra("intentType")

        (viewModel as BillDetailViewModel).type = type!!
        DebugLog.error("传递的标志为：$type")
        // For any other type, the view model keeps its defaults; a missing parcel also returns
        // early, after type is already set.
        when (type) {
            "dayAccount" -> {
                val dayAccount =
                    intent.getParcelableExtra<BillingDetailsInfo>("dayAccount") ?: return
                DebugLog.error("传递的数据为：$dayAccount")
                (viewModel as BillDetailViewModel).oldBillingDetailsInfo = dayAccount
                (viewModel as BillDetailViewModel).billId = dayAccount.id
                (viewModel as BillDetailViewModel).mBillTypeName = dayAccount.eventType
                (viewModel as BillDetailViewModel).mBillIconRes = BillIconHelper.getIconRes(
                    dayAccount.inOut != 0,
                    dayAccount.eventType
                )
                (viewModel as BillDetailViewModel).selectedIndex = if (dayAccount.inOut == 0) 1 else 0
                (viewModel as BillDetailViewModel).selectedDate = dayAccount.eventTime!!
                (viewModel as BillDetailViewModel).selectedModifyAmount = dayAccount.amount
                (viewModel as BillDetailViewModel).intentBillRemarkText = dayAccount.remark!!
            }

            "aiAccountBill" -> {
                // Same mapping as dayAccount; only the extra key differs.
                val accountBill =
                    intent.getParcelableExtra<BillingDetailsInfo>("aiAccountBill") ?: return
                (viewModel as BillDetailViewModel).oldBillingDetailsInfo = accountBill
                (viewModel as BillDetailViewModel).billId = accountBill.id
                (viewModel as BillDetailViewModel).mBillTypeName = accountBill.eventType
                (viewModel as BillDetailViewModel).mBillIconRes = BillIconHelper.getIconRes(
                    accountBill.inOut != 0,
                    accountBill.eventType
                )
                (viewModel as BillDetailViewModel).selectedIndex = if (accountBill.inOut == 0) 1 else 0
                (viewModel as BillDetailViewModel).selectedDate = accountBill.eventTime!!
                (viewModel as BillDetailViewModel).selectedModifyAmount = accountBill.amount
                (viewModel as BillDetailViewModel).intentBillRemarkText = accountBill.remark!!
            }
        }
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this).statusBarColor(2131034117).statusBarDarkFont(true).navigationBarColor(2131034117).fitsSystemWindows(false).init()
    }

    override fun observeEvents() {
        //登录过期 token失效
        (viewModel as BillDetailViewModel).errorToken.observe(this, BillDetailObserver {
            LoginNavigator.navigateToLogin(this)
        })
    }

    companion object {

    }
}

/*
 * Opens the bill detail editing screen and seeds its view model from the launching intent. The
 * "intentType" extra chooses which parcelable extra holds the BillingDetailsInfo. The "dayAccount"
 * and "aiAccountBill" branches copy the same fields, and only the first one logs. An errorToken
 * event sends the user to the login flow.
 */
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
        billDetailScreen(viewModel)
    }

    override fun viewModelClass(): Class<*> {
        return BillDetailViewModel::class.java
    }

    override fun initData() {
        setupImmersionBar()
        val intent = intent ?: return
        val type = intent.getStringExtra("intentType")

        // intentType is required, and a missing extra throws here. An unknown value leaves every
        // field except type unset.
        viewModel.type = type!!
        DebugLog.error("传递的标志为：$type")
        when (type) {
            "dayAccount" -> {
                // If the parcelable is missing, the method returns early with only type set.
                val dayAccount =
                    intent.getParcelableExtra<BillingDetailsInfo>("dayAccount") ?: return
                DebugLog.error("传递的数据为：$dayAccount")
                viewModel.oldBillingDetailsInfo = dayAccount
                viewModel.billId = dayAccount.id
                viewModel.mBillTypeName = dayAccount.eventType
                // inOut 0 passes false to the icon lookup, and any other value passes true.
                viewModel.mBillIconRes = BillIconHelper.getIconRes(
                    dayAccount.inOut != 0,
                    dayAccount.eventType
                )
                // The inverse mapping picks the selected tab: inOut 0 gives index 1 and inOut 1
                // gives index 0.
                viewModel.selectedIndex = if (dayAccount.inOut == 0) 1 else 0
                // eventTime and remark must be non-null, or the assertions throw.
                viewModel.selectedDate = dayAccount.eventTime!!
                viewModel.selectedModifyAmount = dayAccount.amount
                viewModel.intentBillRemarkText = dayAccount.remark!!
            }

            "aiAccountBill" -> {
                // This branch repeats the dayAccount mapping for bills passed under the
                // "aiAccountBill" key.
                val accountBill =
                    intent.getParcelableExtra<BillingDetailsInfo>("aiAccountBill") ?: return
                viewModel.oldBillingDetailsInfo = accountBill
                viewModel.billId = accountBill.id
                viewModel.mBillTypeName = accountBill.eventType
                viewModel.mBillIconRes = BillIconHelper.getIconRes(
                    accountBill.inOut != 0,
                    accountBill.eventType
                )
                viewModel.selectedIndex = if (accountBill.inOut == 0) 1 else 0
                viewModel.selectedDate = accountBill.eventTime!!
                viewModel.selectedModifyAmount = accountBill.amount
                viewModel.intentBillRemarkText = accountBill.remark!!
            }
        }
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this).statusBarColor(2131034117).statusBarDarkFont(true).navigationBarColor(2131034117).fitsSystemWindows(false).init()
    }

    override fun observeEvents() {
        //登录过期 token失效
        viewModel.errorToken.observe(this, BillDetailObserver {
            // Every emission triggers navigation, whatever value it carries.
            LoginNavigator.navigateToLogin(this)
        })
    }

    companion object {

    }
}

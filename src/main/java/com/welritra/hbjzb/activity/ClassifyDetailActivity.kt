/*
 * Hosts the classify detail Compose screen and returns the user's category choice to whichever
 * activity launched it for a result. On start, initData reads a bill name and a switch index from
 * the launching intent and passes both to the view model through updateClassifyBill. observeEvents
 * watches the view model's navigateToBillDetail flag, and when it becomes true,
 * finishWithSelection copies four selection fields from the view model into a result intent, sets
 * RESULT_OK and finishes.
 */
package com.welritra.hbjzb.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.ClassifyDetailScreen
import app.util.DebugLog
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ClassifyDetailViewModel
import base.BaseActivity

class ClassifyDetailActivity : BaseActivity<ClassifyDetailViewModel>() {

    companion object {
        /**
         * Does nothing when shouldFinish is false. Otherwise it first resets navigateToBillDetail
         * to false, so the stored value is false and a later re-delivery to the observer takes the
         * no-op branch instead of finishing again.
         */
        fun finishWithSelection(activity: ClassifyDetailActivity, shouldFinish: Boolean) {
            if (shouldFinish) {
                (activity.getViewModel()).navigateToBillDetail.value = false
                val tab = (activity.getViewModel()).selectedTab
                val spendIndex = (activity.getViewModel()).selectedSpendIndex
                val clickedTitle = (activity.getViewModel()).lastClickedTitle
                val clickedIconRes = (activity.getViewModel()).lastClickedIconRes

                DebugLog.error("需要传递的值=$spendIndex")

                // 1. 创建结果Intent
                val resultIntent = Intent().apply {
                    // These key strings are the contract with the caller, which must read the
                    // result extras under exactly these names.
                    putExtra("selectedTab", tab)
                    putExtra("selectedSpendIndex", spendIndex)
                    putExtra("lastClickedTitle", clickedTitle)
                    putExtra("lastClickedIconRes", clickedIconRes)
                }

                // 2. 设置结果并结束当前Activity
                activity.setResult(Activity.RESULT_OK, resultIntent)
                // finish runs after setResult so the caller receives RESULT_OK together with the
                // selection intent.
                activity.finish()
            }
        }
    }

    @Composable
    override fun SetContent() {
        ClassifyDetailScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return ClassifyDetailViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
        val intent = intent
        // The null check skips the view model update entirely, leaving its selection state as the
        // view model initialised it.
        if (intent != null) {
            // A missing name becomes an empty string and a missing index becomes -1, so
            // updateClassifyBill always receives non-null values.
            val classifyBillName = intent.getStringExtra("classify_bill_name") ?: ""
            val switchSelectedIndex = intent.getIntExtra("switch_selected_index", -1)
            DebugLog.error("接收来自账单详情的值 classifyBillName=$classifyBillName")
            DebugLog.error("接收来自账单详情的值 switchSelectedIndex=$switchSelectedIndex")
            getViewModel().updateClassifyBill(
                classifyBillName,
                switchSelectedIndex
            )
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(false)
            .init()
    }

    override fun observeEvents() {
        // The observer is bound to this activity's lifecycle, so a true value set while the
        // activity is stopped is delivered once it is active again.
        getViewModel().navigateToBillDetail.observe(this) {
            finishWithSelection(this, it)
        }
    }
}

/*
 * Hosts the manual bookkeeping category detail Compose screen and returns the chosen category to
 * the activity that launched it for a result. initData reads only a switch index from the
 * launching intent and passes it to the view model. observeEvents watches navigateToBillDetail,
 * and once it becomes true, finishWithSelection packs four view model selection fields into a
 * result intent, sets RESULT_OK and finishes.
 */
package com.welritra.hbjzb.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import com.welritra.hbjzb.ui.screen.HandWorkAccountClassifyDetailScreen
import app.util.DebugLog
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.HandWorkAccountClassifyDetailViewModel
import base.BaseActivity

class HandWorkAccountClassifyDetailActivity : BaseActivity<HandWorkAccountClassifyDetailViewModel>() {

    companion object {
        /**
         * A false value is a no-op. On true, resetting the flag to false before finishing means
         * any later re-delivery to the observer is harmless.
         */
        fun finishWithSelection(activity: HandWorkAccountClassifyDetailActivity, shouldFinish: Boolean) {
            if (shouldFinish) {
                (activity.getViewModel()).navigateToBillDetail.value = false
                val tab = (activity.getViewModel()).selectedTab
                val spendIndex = (activity.getViewModel()).selectedSpendIndex
                val clickedTitle = (activity.getViewModel()).lastClickedTitle
                val clickedIconRes = (activity.getViewModel()).lastClickedIconRes

                DebugLog.error("需要传递的值=$spendIndex")

                // 1. 创建结果Intent
                val resultIntent = Intent().apply {
                    // The caller must read the result extras under these exact keys.
                    putExtra("selectedTab", tab)
                    putExtra("selectedSpendIndex", spendIndex)
                    putExtra("lastClickedTitle", clickedTitle)
                    putExtra("lastClickedIconRes", clickedIconRes)
                }

                // 2. 设置结果并结束当前Activity
                activity.setResult(Activity.RESULT_OK, resultIntent)
                // setResult comes first so the caller's result handler receives the selection
                // intent with RESULT_OK.
                activity.finish()
            }
        }
    }

    @Composable
    override fun SetContent() {
        HandWorkAccountClassifyDetailScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return HandWorkAccountClassifyDetailViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
        val intent = intent
        // Without an intent the view model is never updated and keeps its initial selection.
        if (intent != null) {
            // A missing extra yields -1, which is passed through unchanged to updateClassifyBill.
            val switchSelectedIndex = intent.getIntExtra("switch_selected_index", -1)
            DebugLog.error("接收来自账单详情的值 switchSelectedIndex=$switchSelectedIndex")
            getViewModel().updateClassifyBill(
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
        // Each true value finishes the activity; a false value, including the reset written inside
        // finishWithSelection, does nothing.
        getViewModel().navigateToBillDetail.observe(this) {
            finishWithSelection(this, it)
        }
    }
}

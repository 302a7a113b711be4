/*
 * Launches and hosts the daily coupon Compose screen. The base activity creates the view model
 * from getViewModelClass, initData only styles the system bars, and observeEvents defers to the
 * base class.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.EveryDayReceiveCouponsScreen
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.EveryDayReceiveCouponsViewModel
import base.BaseActivity

class EveryDayReceiveCouponsActivity : BaseActivity<EveryDayReceiveCouponsViewModel>() {

    companion object {
        /**
         * Opens the screen with no extras, so all coupon state comes from the view model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, EveryDayReceiveCouponsActivity::class.java))
        }
    }

    @Composable
    override fun SetContent() {
        EveryDayReceiveCouponsScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return EveryDayReceiveCouponsViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Only the navigation bar gets start_bottom_color; the status bar colour is left unset
        // while its icons are switched to dark.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.start_bottom_color)
            .fitsSystemWindows(false)
            .init()
    }

    override fun observeEvents() {
        // Delegates to the base implementation, so whatever the base class observes still applies
        // here.
        super.observeEvents()
    }

}

/*
 * Launches and hosts the desktop widget Compose screen; the base activity obtains the view model
 * from getViewModelClass, and initData only applies the bar styling. observeEvents registers
 * nothing.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.DesktopWidgetScreen
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.DesktopWidgetViewModel
import base.BaseActivity

class DesktopWidgetActivity : BaseActivity<DesktopWidgetViewModel>() {

    companion object {
        /**
         * The explicit intent carries no extras, so the screen starts from the view model's own
         * defaults.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DesktopWidgetActivity::class.java))
        }
    }

    @Composable
    override fun SetContent() {
        DesktopWidgetScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return DesktopWidgetViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Both bars are white, so statusBarDarkFont(true) keeps the status icons readable against
        // the white background.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(false)
            .init()
    }

    override fun observeEvents() {

    }
}

/*
 * Shows the about screen. BaseActivity builds an AboutViewModel, onInit styles the status and
 * navigation bars with a dark status-bar font, and SetContent renders AboutScreen with that view
 * model. launch starts it from any Context.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import app.chat.ui.AboutScreen
import com.welritra.hbjzb.model.AboutViewModel

class AboutActivity : BaseActivity<AboutViewModel>() {
    override fun getViewModelClass(): Class<*> {
        return AboutViewModel::class.java
    }

    override fun onInit() {
        setupStatusBar()
    }

    /**
     * 设置沉浸式状态栏
     */
    override fun setupStatusBar() {
        super.setupStatusBar()
        // Runs after the base setup, so these ImmersionBar settings are applied last;
        // fitsSystemWindows(false) lets the content draw under the bars.
        ImmersionBar.with(this)
                .statusBarColor(2131034117)
                .statusBarDarkFont(true)
                .navigationBarColor(2131034117)
                .fitsSystemWindows(false)
            .init()
    }

    override fun observeEvents() {
        super.observeEvents()
    }

    @Composable
    override fun SetContent() {
        AboutScreen(viewModel)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

}

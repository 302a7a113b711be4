/*
 * Hosts the binding screen with no observers. The status and navigation bars take the chat
 * background color, status icons are dark, and content is not inset for the system bars.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.WeChatBindingViewModel
import app.chat.ui.weChatBindingScreen

class WeChatBindingActivity: BaseActivity<WeChatBindingViewModel>() {
    companion object {}

    @Composable
    override fun SetContent() {
        weChatBindingScreen(viewModel = viewModel)
    }

    override fun initObservers() {
    }

    override fun getViewModelClass(): Class<WeChatBindingViewModel> = WeChatBindingViewModel::class.java


    override fun initStatusBar() {
        setupImmersionBar()
    }

    /**
     * Reached through initStatusBar, so these settings run after the parent's bar setup.
     */
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.chat_bg_color)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.chat_bg_color)
            .fitsSystemWindows(false)
            .init()
    }

}

/*
 * Hosts the JSON test screen with no observers. The status and navigation bars use the paper
 * background color, status icons are dark, and content is not inset for the system bars.
 */
package com.welritra.hbjzb.activity.room

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import app.room.JsonUserViewModel
import app.room.TestJsonScreen

class TestJsonActivity: BaseActivity<JsonUserViewModel>() {

    companion object {}

    @Composable
    override fun SetContent() {
        TestJsonScreen(viewModel = viewModel)
    }

    override fun getViewModelClass(): Class<JsonUserViewModel> = JsonUserViewModel::class.java

    override fun initStatusBar() {
        setupImmersionBar()
    }

    /**
     * Reached through initStatusBar, so these settings run after the parent's bar setup.
     */
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.paper_bg_color)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.paper_bg_color)
            .fitsSystemWindows(false)
            .init()
    }

    override fun initObservers() {
    }
}

/*
 * Hosts the Room test screen with no observers. The status and navigation bars use the paper
 * background color, status icons are dark, and content is not inset for the system bars.
 */
package com.welritra.hbjzb.activity.room

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import app.room.RoomTestScreen
import app.room.RoomTestViewModel

class RoomTestActivity: BaseActivity<RoomTestViewModel>() {

    override fun getViewModelClass(): Class<RoomTestViewModel> = RoomTestViewModel::class.java

    @Composable
    override fun SetContent() {
        RoomTestScreen(viewModel = viewModel)
    }

    companion object {}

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

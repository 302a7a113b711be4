/*
 * Video playback screen: it is opened through start with no extras, shows the playback composable
 * on its PlayVideoViewModel, and sets a dark navigation bar with dark status icons.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.PlayVideoViewModel
import app.chat.ui.PlayVideoScreen as showScreen

/**
 * 播放视频页面
 */
class PlayVideoActivity : BaseActivity<PlayVideoViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayVideoActivity::class.java))
        }
    }

    @Composable
    override fun SetContent() {
        showScreen(viewModel())
    }

    override fun viewModelClass(): Class<*> {
        return PlayVideoViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    /**
     * Empty and without the super call the other screens make, so this activity observes nothing
     * itself.
     */
    override fun observeData() {

    }

    /**
     * Only delegates to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_0D0D0D)
            .fitsSystemWindows(false)
            .init();
    }
}

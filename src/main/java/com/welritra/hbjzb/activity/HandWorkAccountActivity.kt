/*
 * Launches and hosts the manual bookkeeping Compose screen. initData styles the system bars and
 * then subscribes to the view model's errorToken, sending the user to login whenever it emits; the
 * view model class comes from getViewModelClass.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.HandWorkAccountScreen
import app.util.FormatUtils
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.HandWorkAccountViewModel
import base.BaseActivity

class HandWorkAccountActivity : BaseActivity<HandWorkAccountViewModel>() {

    companion object {
        fun start(context: Context) {
            // A bare explicit intent with no extras starts the screen.
            val intent = Intent(context, HandWorkAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Composable
    override fun SetContent() {
        HandWorkAccountScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return HandWorkAccountViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
        val viewModel = getViewModel()
        // The emitted value is ignored, so any emission, including one replayed to this new
        // observer when it becomes active, triggers navigateToLogin. The subscription lives in
        // initData rather than observeEvents.
        viewModel.errorToken.observe(this) {
            FormatUtils.navigateToLogin(this)
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Both bars use start_bottom_color with dark status icons, matching the coupon screen's
        // bottom colour.
        ImmersionBar.with(this)
            .statusBarColor(R.color.start_bottom_color)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.start_bottom_color)
            .fitsSystemWindows(false)
            .init()
    }

    override fun observeEvents() {
        // Delegates to the base class, so only the errorToken observer from initData is specific
        // to this screen.
        super.observeEvents()
    }
}

/*
 * Screen for receive records: it shows the records composable over a ReceiveRecordsViewModel,
 * colours both system bars purple with dark status icons, and sends the user to login whenever the
 * view model's errorToken emits.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import androidx.lifecycle.Observer
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ReceiveRecordsViewModel
import app.chat.ui.ReceiveRecordsScreen
import app.util.FormatUtils

/**
 * 领取记录页面
 */
class ReceiveRecordsActivity : BaseActivity<ReceiveRecordsViewModel>() {

    companion object

    @Composable
    override fun SetContent() {
        ReceiveRecordsScreen(viewModel())
    }

    override fun viewModelClass(): Class<*> {
        return ReceiveRecordsViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun observeData() {
        super.observeData()
        // Observed with the activity as lifecycle owner, so emissions reach this only while the
        // screen is active and stop once it is destroyed.
        viewModel().errorToken.observe(this, Observer {
            FormatUtils.navigateToLogin(this@ReceiveRecordsActivity)
        })
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_6500FF)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_6500FF)
            .fitsSystemWindows(false)
            .init();
    }
}

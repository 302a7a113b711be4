/*
 * VIP purchase screen: initData loads the service list and subscribes the activity to EventBus,
 * and onDestroy unsubscribes it. A successful WeChat pay event triggers an order query on the view
 * model, and any value then emitted on payResult closes the screen, while any errorToken emission
 * sends the user to login instead.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import androidx.lifecycle.Observer
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.model.OpenVipViewModel
import event.WeChatPayEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.chat.ui.OpenVipScreen
import app.util.DebugLog
import app.util.FormatUtils

/**
 * 开通VIP页面
 */
class OpenVipActivity : BaseActivity<OpenVipViewModel>() {

    companion object

    @Composable
    override fun SetContent() {
        OpenVipScreen(viewModel())
    }

    override fun viewModelClass(): Class<*> {
        return OpenVipViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
        viewModel().fetchVipServicesData(this@OpenVipActivity)
        EventBus.getDefault().register(this@OpenVipActivity)
    }

    override fun observeData() {
        super.observeData()
        viewModel().errorToken.observe(this, Observer {
            FormatUtils.navigateToLogin(this@OpenVipActivity)
        })
        // Fires on every emission regardless of its value, so the view model decides when a
        // payment counts as done.
        viewModel().payResult.observe(this, Observer {
            finish()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillWeChatPay(event: WeChatPayEvent) {
        // Failed payments are ignored here, so no order query is made and the screen stays open.
        if(event.isSuccess) {
            DebugLog.error("微信支付 is =" + event.isSuccess)
            viewModel().orderQuery()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(com.welritra.hbjzb.R.color.white)
            .fitsSystemWindows(false)
            .init();
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@OpenVipActivity);
    }
}

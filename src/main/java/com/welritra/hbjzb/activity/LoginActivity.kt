/*
 * Login screen activity: it renders the Compose login UI on a LoginViewModel and, in initData,
 * sets white status and navigation bars with dark status icons, drawn without fitting system
 * windows.
 */
package com.welritra.hbjzb.activity

import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.LoginViewModel
import app.chat.ui.LoginScreen

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginViewModel>() {

    companion object

    @Composable
    override fun SetContent() {
        LoginScreen(viewModel())
    }

    override fun viewModelClass(): Class<*> {
        return LoginViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun observeData() {
        super.observeData()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Runs after the base class setup, so these white bar settings follow whatever the base
        // class applied.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(com.welritra.hbjzb.R.color.white)
            .fitsSystemWindows(false)
            .init();
    }
}

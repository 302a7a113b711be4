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
class LoginActivity : BaseActivity() {

    companion object

    @Composable
    override fun SetContent() {
        // The cast holds only while viewModelClass returns LoginViewModel; change both together.
        val loginViewModel = viewModel() as LoginViewModel
        LoginScreen(loginViewModel)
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
        // Runs after super.initImmersionBar, so these settings are applied after the base ones.
        ImmersionBar.q0(this)
            .h0(R.color.white)
            .k0(true)
            .M(com.welritra.hbjzb.R.color.white)
            .j(false)
            .E();
    }
}

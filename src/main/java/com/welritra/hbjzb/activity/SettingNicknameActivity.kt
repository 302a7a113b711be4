/*
 * Nickname editing screen: it seeds the view model with the nickname passed by the caller,
 * registers itself as the save listener, and on save returns the view model's intent to the caller
 * as an OK result before closing.
 */
package com.welritra.hbjzb.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.SettingNicknameViewModel
import app.chat.ui.SettingNicknameScreen as settingNicknameScreen

class SettingNicknameActivity : BaseActivity<SettingNicknameViewModel>(), SettingNicknameViewModel.OnNicknameSavedListener {

    @Composable
    override fun SetContent() {
        settingNicknameScreen(viewModel())
    }

    override fun viewModelClass(): Class<*> {
        return SettingNicknameViewModel::class.java
    }

    override fun initData() {
        //昵称传递过来
        initImmersionBar()
        // A missing extra becomes an empty string, so the view model never receives null.
        val nickname = intent.getStringExtra("nickname") ?: ""
        viewModel().updateNickname(nickname)
        viewModel().setOnNicknameSavedListener(this)
    }

    override fun observeData() {
        super.observeData()
    }

    override fun onNicknameSaved(intent: Intent) {
        // The result must be set before finish so the caller's result callback receives RESULT_OK
        // with this intent.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(com.welritra.hbjzb.R.color.white)
            .fitsSystemWindows(false)
            .init();
    }
}

/*
 * Shows the splash screen and waits for the view model's navigate-to-login event; when that event
 * is true, it opens LoginActivity and closes the splash.
 */
package com.welritra.hbjzb.activity

import android.content.Intent
import androidx.compose.runtime.Composable
import base.BaseViewModelActivity
import com.welritra.hbjzb.model.SplashViewModel
import app.chat.ui.SplashScreen as showSplashScreen

class SplashActivity: BaseViewModelActivity() {

    private fun getViewModel() = getVM() as SplashViewModel

    @Composable
    override fun SetContent() {
        showSplashScreen( viewModel = getViewModel() )
    }

    override fun viewModelEvent(): Class<*> {
        return SplashViewModel::class.java
    }

    override fun initEvent() {
    }

    override fun registerEventLiveData() {
        getViewModel().getNavigateToLogin().observe(this) { event ->
            if (event) {
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing removes the splash from the back stack, so pressing back on login does
                // not return here.
                finish()
           }
        }
    }
}

/*
 * Launches and hosts the Compose screen that guides the user through turning on an accessibility
 * service in settings. The base activity builds the view model from getViewModelClass, initData
 * only styles the navigation bar, and no view model events are observed.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.GuideOpenAccessibilityServiceSettingSceneScreen
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.GuideOpenAccessibilityServiceSettingViewModel
import base.BaseActivity

class GuideOpenAccessiilityServiceSettingActivity : BaseActivity<GuideOpenAccessibilityServiceSettingViewModel>() {

    companion object {
        fun start(context: Context) {
            // The explicit intent carries no extras, so the guide screen receives no parameters
            // from its caller.
            val intent = Intent(context, GuideOpenAccessiilityServiceSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Composable
    override fun SetContent() {
        GuideOpenAccessibilityServiceSettingSceneScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return GuideOpenAccessibilityServiceSettingViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Unlike the sibling screens, neither the status bar colour nor its font darkness is set,
        // so only the navigation bar takes color_24b.
        ImmersionBar.with(this)
            .navigationBarColor(R.color.color_24b)
            .fitsSystemWindows(false)
            .init()
    }

    /**
     * Empty, so the activity never finishes or navigates in response to view model state.
     */
    override fun observeEvents() {
    }
}

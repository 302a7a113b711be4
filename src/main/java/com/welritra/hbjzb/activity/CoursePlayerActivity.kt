/*
 * Launches and hosts the course player Compose screen, giving the base activity its view model
 * class through getViewModelClass; initData only styles the system bars, and no events are
 * observed.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.CoursePlayerScreen
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.CoursePlayerViewModel
import base.BaseActivity

class CoursePlayerActivity : BaseActivity<CoursePlayerViewModel>() {

    companion object {
        /**
         * Starts the activity from the given context with a plain explicit intent, carrying no
         * extras and no flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CoursePlayerActivity::class.java))
        }
    }

    @Composable
    override fun SetContent() {
        CoursePlayerScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return CoursePlayerViewModel::class.java
    }

    override fun initData() {
        initImmersionBar()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // No status bar colour is set here, so only the icon contrast changes; the navigation bar
        // uses color_FFBF66.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_FFBF66)
            .fitsSystemWindows(false)
            .init()
    }

    /**
     * This override and onStop only delegate to super and add no behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
    override fun onStop() {
        super.onStop()
    }
    /**
     * Left empty, so nothing in the view model triggers navigation or finishing from this
     * activity.
     */
    override fun observeEvents() {

    }
}

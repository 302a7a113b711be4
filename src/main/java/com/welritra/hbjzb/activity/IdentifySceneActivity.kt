/*
 * Hosts IdentifySceneScreen: BaseActivity.onCreate builds the view model from getViewModelClass,
 * then runs SetContent, which passes that view model to the screen.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.IdentifySceneScreen
import base.BaseActivity
import com.welritra.hbjzb.model.IdentifySceneViewModel

/** 支持识别场景的应用: hosts IdentifySceneScreen. */
class IdentifySceneActivity : BaseActivity<IdentifySceneViewModel>() {
    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, IdentifySceneActivity::class.java))
    }

    @Composable
    override fun SetContent() = IdentifySceneScreen(viewModel)

    /**
     * BaseActivity casts this class to VM, so it must stay IdentifySceneViewModel.
     */
    override fun getViewModelClass(): Class<*> = IdentifySceneViewModel::class.java
}

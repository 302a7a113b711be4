/*
 * Hosts PersonalInfoScreen; BaseActivity.onCreate creates the view model named by
 * getViewModelClass before SetContent runs, so viewModel is set when the screen first composes.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.chat.ui.PersonalInfoScreen
import base.BaseActivity
import com.welritra.hbjzb.model.PersonalInfoViewModel

/** 账号信息页面（头像、昵称、个人ID、注销与退出账号）。 */
class PersonalInfoActivity : BaseActivity<PersonalInfoViewModel>() {
    override fun getViewModelClass(): Class<*> = PersonalInfoViewModel::class.java

    @Composable
    override fun SetContent() {
        PersonalInfoScreen(viewModel)
    }

    companion object {
        /**
         * Starts the activity with a bare intent, so the screen gets no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }
}

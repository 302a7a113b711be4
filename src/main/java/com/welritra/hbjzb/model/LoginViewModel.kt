/*
 * In onCreate the init request is only started, so a stored user moves on to MainActivity without
 * waiting for it, and the init result is saved whenever it arrives. loadingDialogVisible is raised
 * before WeChat authorization and lowered only in the wxLogin success and failure handlers.
 * isAgreementSelected is not read by wechatLogin, so the page decides whether to call it.
 */
package com.welritra.hbjzb.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.store2.InitInfoStore
import app.store2.UserInfoStore
import app.util.ToastUtil
import com.welritra.hbjzb.MainActivity
import com.welritra.hbjzb.activity.WebActivity
import kotlinx.coroutines.launch
import wechat.WeChatAuth

/**
 * Login: loads the app configuration, goes straight on to the main screen for a stored user, and
 * otherwise logs in with the WeChat code once the agreement is ticked.
 */
class LoginViewModel : base.AutoAccountViewModel2() {

    var isAgreementSelected by mutableStateOf(false)

    var loadingDialogVisible by mutableStateOf(false)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The init request is sent with an empty map and not awaited, so gotoMain below can run
        // before it returns.
        ApiServiceProvider.getService().init(emptyMap()).launchRequest(scope = viewModelScope) {
            InitInfoStore.saveInitInfo(it)
        }
        // Only a stored token decides the skip, with no server check; owner must be the Activity
        // itself for the cast to hold.
        if (UserInfoStore.getUserInfo()?.token != null) {
            gotoMain(owner as Activity)
        }
    }

    fun wechatLogin(context: Context) {
        loadingDialogVisible = true
        // The code callback starts wxLogin; both of its outcomes move back into viewModelScope
        // before they touch Compose state or the activity.
        WeChatAuth.authorize(context) { code ->
            ApiServiceProvider.getService().wxLogin(mapOf("code" to code)).launchRequest(
                scope = viewModelScope,
                onFailed = { message ->
                    viewModelScope.launch {
                        loadingDialogVisible = false
                        ToastUtil.show(context, "登录失败：$message")
                    }
                }
            ) { user ->
                viewModelScope.launch {
                    // The user is saved before leaving, so the next onCreate finds the token and
                    // skips this screen.
                    UserInfoStore.saveUserInfo(user)
                    loadingDialogVisible = false
                    // context must be an Activity, because gotoMain casts it and finishes it.
                    gotoMain(context as Activity)
                }
            }
        }
    }

    fun openUrlWebView(context: Context, url: String, title: String) {
        WebActivity.start(context, url, title)
    }

    private fun gotoMain(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        // Finishing the login activity removes it from the back stack, so back from the main
        // screen does not return here.
        activity.finish()
    }
}

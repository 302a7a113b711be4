package com.welritra.hbjzb.model

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.KvStore
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.activity.WebActivity

/**
 * The splash: without stored consent it shows the privacy dialog; with consent it goes on to login.
 */
class SplashViewModel : base.AutoAccountViewModel2() {

    private val navigateToLogin = MutableLiveData<Boolean>()

    var privacyDialogVisible by mutableStateOf(false)

    fun getNavigateToLogin(): LiveData<Boolean> = navigateToLogin

    fun onResume(context: Context, adContainer: FrameLayout) {
        if (KvStore.isAgreedPrivacy) {
            navigateToLogin.value = true
        } else {
            privacyDialogVisible = true
        }
    }

    fun agreePrivacy() {
        KvStore.setAgreedPrivacy(true)
        privacyDialogVisible = false
        MyApplication.application.initAfterPrivacyConsent()
        navigateToLogin.value = true
    }

    /** Without consent the app can't be used: the dialog closes and the app leaves. */
    fun disAgreePrivacy(context: Context) {
        privacyDialogVisible = false
        (context as? Activity)?.finish()
    }

    fun openUrlWebView(context: Context, url: String, title: String) {
        WebActivity.start(context, url, title)
    }
}

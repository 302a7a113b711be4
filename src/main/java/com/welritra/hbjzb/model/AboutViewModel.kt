package com.welritra.hbjzb.model

import android.content.Context
import base.AutoAccountViewModel2
import com.welritra.hbjzb.activity.WebActivity

class AboutViewModel : AutoAccountViewModel2() {
    fun openUrlWebView(context: Context, url: String, title: String) {
        WebActivity.start(context, url, title)
    }
}

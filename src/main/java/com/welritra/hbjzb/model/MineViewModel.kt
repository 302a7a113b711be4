/*
 * Keeps the rate-the-app flag in a private Compose state behind a getter and setter, and both
 * rating buttons close the dialog first. The share and market actions build system intents from
 * the configured download link and the app's own package name.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.store2.AppConfigReader
import base.AutoAccountViewModel2
import com.welritra.hbjzb.activity.OpenVipActivity
import com.welritra.hbjzb.activity.PersonalInfoActivity

/** 我的：评分弹窗、推荐给朋友（系统分享下载地址）与各页面跳转。 */
class MineViewModel : AutoAccountViewModel2() {
    private val rateTheAppDialog = mutableStateOf(false)

    fun getRateTheAppDialogVisible() = rateTheAppDialog.value

    fun setRateTheAppDialogVisible(visible: Boolean) {
        rateTheAppDialog.value = visible
    }

    fun gotoSystemShare(context: Context) {
        // The download link goes as plain text into the system chooser.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, AppConfigReader.downloadUrl)
        context.startActivity(Intent.createChooser(send, "把记账本推荐给朋友"))
    }

    fun gotoDisLike(context: Context) {
        setRateTheAppDialogVisible(false)
    }

    // 五星好评：打开应用市场的本应用页面
    fun gotoFiveStarFavor(context: Context) {
        setRateTheAppDialogVisible(false)
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        // runCatching swallows failures such as ActivityNotFoundException when no app handles
        // market links, so the tap then only closes the dialog.
        runCatching { context.startActivity(market) }
    }

    fun gotoPersonalInfoActivity(context: Context) = PersonalInfoActivity.start(context)

    fun gotoOpenVipActivity(context: Context) = context.startActivity(Intent(context, OpenVipActivity::class.java))
}

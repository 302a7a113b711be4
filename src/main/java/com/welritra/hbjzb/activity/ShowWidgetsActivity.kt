/*
 * Shows the widget catalogue screen and pins a chosen widget to the launcher. A card click emits a
 * pair. When its first value is true, the activity finds the installed provider whose class name
 * equals the second value and asks AppWidgetManager to pin it. AppWidgetPinnedReceiver is passed
 * as the success callback. A missing provider, an unsupported launcher and thrown exceptions each
 * end in a warning, an info message or a log entry.
 */
package com.welritra.hbjzb.activity

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import base.BaseViewModelActivity
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.model.ShowWidgetsViewModel
import com.welritra.hbjzb.receiver.AppWidgetPinnedReceiver
import app.util.Logger
import app.chat.ui.ShowWidgetsScreen as showWidgetsScreen
import app.util.DebugLog

class ShowWidgetsActivity: BaseViewModelActivity() {

    private fun getViewModel() = getVM() as ShowWidgetsViewModel

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ShowWidgetsActivity::class.java )
            context.startActivity(intent)
        }
    }

    @Composable
    override fun SetContent() {
        showWidgetsScreen( viewModel = getViewModel())
    }

    override fun viewModelEvent(): Class<*> {
        return ShowWidgetsViewModel::class.java
    }

    override fun initEvent() {
        initImmersionBar()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar: ImmersionBar = ImmersionBar.with( this )
        bar.statusBarColor(2131034117)
        bar.statusBarDarkFont(true)
        bar.navigationBarColor(2131034117)
        bar.fitsSystemWindows(false)
        bar.init()
    }

    override fun registerEventLiveData() {
        super.registerEventLiveData()
        // 点击小组件卡片：first 为是否添加，second 为小组件 Provider 类名
        getViewModel().getCheckOnClickWidgetsCardEvent().observe(this) { widget ->
            if (widget.first) {
                val manager = AppWidgetManager.getInstance(this)
                val providers = manager.installedProviders

                // Takes the first installed provider whose class name matches; the safe call means
                // an entry with a null provider never matches.
                val info = providers.find { it.provider?.className == widget.second }
                if (info != null) {
                    try {
                        // A SecurityException from pinning is shown as a warning instead of
                        // crashing the observer.
                        info.pinWidgetToHome(this)
                    } catch (e: SecurityException) {
                        Logger.showWarning("当前系统无法添加小组件~")
                    }
                    // Returning here skips the not-found warning below.
                    return@observe
                }
                Logger.showWarning("未找到小组件配置~")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun AppWidgetProviderInfo.pinWidgetToHome(context: Context) {
        // The intent names its component explicitly and is limited to this package, so only
        // AppWidgetPinnedReceiver gets the success broadcast.
        val pinnedBroadcast = Intent(context, AppWidgetPinnedReceiver::class.java)
        pinnedBroadcast.setPackage(context.packageName) // 确保广播在本应用内

        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses and updates the same
        // PendingIntent. FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later
        // require.
        val successPendingIntent = PendingIntent.getBroadcast(context, 0, pinnedBroadcast, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // This is false when the current launcher does not support pin requests.
        if (appWidgetManager.isRequestPinAppWidgetSupported) { // Android 8.0+
            // No extras bundle is passed, and any exception from the launcher is only logged, so
            // the user gets no message in that case.
            try {
                // 尝试直接调用API
                appWidgetManager.requestPinAppWidget(this.provider, null, successPendingIntent)
            } catch (e: Exception) {
                DebugLog.error("捕获厂商可能的异常:${e}")
            }
        } else {
            Logger.showInfo("当前设备不支持固定小组件~")
        }
    }

}

package com.welritra.hbjzb.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.Logger

// The launcher's answer to ShowWidgetsActivity's pin request: the widget is on the home screen.
class AppWidgetPinnedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.showSuccess("添加成功")
    }
}

/*
 * Holds one Compose state flag for the dialog that explains how to add a desktop widget; the flag
 * is public so the screen can set it back to false when the dialog closes.
 */
package com.welritra.hbjzb.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import base.AutoAccountViewModel2

class DesktopWidgetViewModel : AutoAccountViewModel2() {

    // 组件添加说明弹窗是否显示
    var isShowDesktopWidgetDialog by mutableStateOf(false)

    fun settingDesktopWidgetDialogShow(context: Context) {
        isShowDesktopWidgetDialog = true
    }
}

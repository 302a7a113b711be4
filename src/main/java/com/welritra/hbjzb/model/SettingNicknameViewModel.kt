/*
 * Holds the name being edited as Compose state. On save it hands the name to the registered
 * listener, packed as the nickname extra of a new Intent; with no listener registered, saving does
 * nothing.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import base.AutoAccountViewModel2

/** 设置名字：编辑中的名字，完成时以 "nickname" 交回调用方（我的昵称或角色昵称由调用方保存）。 */
class SettingNicknameViewModel : AutoAccountViewModel2() {
    interface OnNicknameSavedListener {
        fun onNicknameSaved(intent: Intent)
    }

    var nickname by mutableStateOf("")
    val placeholderText = "请输入名字"
    private var listener: OnNicknameSavedListener? = null

    fun updateNickname(nickname: String) {
        this.nickname = nickname
    }

    fun setOnNicknameSavedListener(listener: OnNicknameSavedListener) {
        this.listener = listener
    }

    fun saveNickname(context: Context) {
        // The name goes back exactly as typed, even when empty; no trimming or check happens here.
        listener?.onNicknameSaved(Intent().putExtra("nickname", nickname))
    }
}

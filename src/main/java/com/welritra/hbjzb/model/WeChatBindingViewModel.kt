/*
 * Holds the visibility of the unbind confirmation dialog. Confirming hides it and saves a copy of
 * the stored user with bindWx false; if no user is saved, the store is left untouched.
 */
package com.welritra.hbjzb.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.store2.UserInfoStore
import base.AutoAccountViewModel2

/** 微信解绑：确认后把保存的用户标为未绑定微信 (UserInfo.bindWx)。 */
class WeChatBindingViewModel : AutoAccountViewModel2() {
    var unbindingDialogVisible by mutableStateOf(false)

    fun onConfirmUnbinding() {
        unbindingDialogVisible = false
        UserInfoStore.getUserInfo()?.let { UserInfoStore.saveUserInfo(it.copy(bindWx = false)) }
    }

    fun onCancelUnbinding() {
        unbindingDialogVisible = false
    }
}

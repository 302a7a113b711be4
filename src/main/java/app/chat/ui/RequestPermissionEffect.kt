/*
 * Requests a permission through PermissionHelper and writes the result into a Compose boolean
 * state.
 */
package app.chat.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import app.permission.PermissionHelper

suspend fun requestPermission(context: Context, flag: MutableState<Boolean>) {
    // context must be an Activity. Any other Context makes this cast throw.
    PermissionHelper.request(context as Activity) { aBoolean -> updateFlag(flag, aBoolean) }
}

fun updateFlag(flag: MutableState<Boolean>, aBoolean: Boolean) {
    setFlagState(flag, aBoolean)
}

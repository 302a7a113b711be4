package com.welritra.hbjzb.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.DebugLog
import toast.MessageSender
import toast.ToastStatus

/**
 * 删除账单 失败
 */
class DeleteAiBillErrorHandler(
    private val coroutineScope: CoroutineScope,
    private val toast: MessageSender,
) : (String) -> Unit {

    override fun invoke(message: String) {
        DebugLog.debug("")
        coroutineScope.launch {
            delay(200)
            toast.show("", ToastStatus.FAIL, cancelable = true)
            delay(800)
            toast.dismiss()
        }
    }
}

/*
 * Reports a failed text send. It logs the failure, then in coroutineScope waits 200 ms, shows an
 * empty-text FAIL toast at the top, and dismisses it 800 ms later.
 */
package com.welritra.hbjzb.model

import app.util.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastState as MessageSender
import toast.ToastStatus

/**
 * 发送文本消息 - 发送失败
 */
internal class SendTextMessageFailureHandler(
    private val coroutineScope: CoroutineScope,
    private val toast: MessageSender
) : (String) -> Unit {

    override fun invoke(message: String) {
        DebugLog.info(" ==== aiAccount 请求失败 ==== ")
        // Launched in the given scope, so invoke returns at once, and the toast steps stop if that
        // scope is cancelled.
        coroutineScope.launch {
            delay(200)
            toast.showStatus("", ToastStatus.FAIL, isTop = true)
            delay(800)
            toast.dismiss()
        }
    }

}

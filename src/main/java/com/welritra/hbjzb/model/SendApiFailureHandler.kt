/*
 * Handles a failed text request. It logs, then shows a top failure toast after 200 ms and
 * dismisses it 800 ms later.
 */
package com.welritra.hbjzb.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.DebugLog
import toast.ToastState as MessageSender
import toast.ToastStatus

/**
 * 发送文本请求 错误回调
 */
class SendApiFailureHandler(
    private val coroutineScope: CoroutineScope,
    private val toast: MessageSender,
) : (String) -> Unit {

    override fun invoke(string: String) {
        DebugLog.info(" ==== aiAccount 请求失败 ==== ")
        // Launching in the supplied scope keeps the delays off the caller.
        coroutineScope.launch {
            delay(200)
            toast.show("", ToastStatus.FAIL, isTop = true)
            delay(800)
            toast.dismiss()
        }
    }
}

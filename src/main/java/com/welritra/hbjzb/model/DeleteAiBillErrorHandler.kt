/*
 * Handles a failed bill deletion. It logs, then in the given coroutine scope it waits 200 ms,
 * shows a failure toast pinned to the top and dismisses it 800 ms later, so the caller returns at
 * once.
 */
package com.welritra.hbjzb.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.DebugLog
import toast.ToastState as MessageSender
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
            toast.show("", ToastStatus.FAIL, isTop = true)
            delay(800)
            toast.dismiss()
        }
    }
}

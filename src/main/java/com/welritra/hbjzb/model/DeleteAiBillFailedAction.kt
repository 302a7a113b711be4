/*
 * Handles a failed deletion. It shows a top failure toast after 200 ms and dismisses it one second
 * later.
 */
package com.welritra.hbjzb.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastState as MessageSender
import toast.ToastStatus

/**
 * 失败消息处理
 */
class DeleteAiBillFailedAction(
    private val coroutineScope: CoroutineScope,
    private val toast: MessageSender,
    private val model: IntelligentAgentChatViewModel,
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            delay(200)
            toast.show("", ToastStatus.FAIL, isTop = true)
            delay(1000)
            toast.dismiss()
            // The error is flagged only after the toast closes. postValue lets this run from any
            // coroutine thread.
            model._errorToken.postValue(true)
        }
    }
}

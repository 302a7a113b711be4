/*
 * Closes any open toast at once and signals an error by posting true to the view model's error
 * token.
 */
package com.welritra.hbjzb.model

import toast.ToastState as MessageSender

/**
 * 发送文本请求 错误处理
 */
class SendApiRequestErrorAction(
    private val toast: MessageSender,
    private val model: IntelligentAgentChatViewModel,
) : () -> Unit {

    override fun invoke() {
        toast.dismiss()
        model._errorToken.postValue(true)

    }
}

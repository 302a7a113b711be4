/*
 * Handles a token error on text send: it dismisses the toast, then sets viewModel._errorToken to
 * true.
 */
package com.welritra.hbjzb.model

import toast.ToastState as MessageSender

/**
 * 发送文本消息 - 令牌错误
 */
internal class SendTextMessageErrorAction(private val toast: MessageSender,
                                          private val viewModel: IntelligentAgentChatViewModel) : (() -> Unit) {

    override fun invoke() {
        toast.dismiss()
        viewModel._errorToken.value = true
    }

}

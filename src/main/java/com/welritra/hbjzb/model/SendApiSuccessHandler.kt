/*
 * On a successful text request, it dismisses the toast, logs the result and passes it to onSuccess
 * only when it is non-null.
 */
package com.welritra.hbjzb.model

import app.util.DebugLog
import com.welritra.hbjzb.bean.AiAccountInfo
import toast.ToastState as MessageSender

/**
 * 发送文本请求 成功回调
 */
class SendApiSuccessHandler(
    private val toast: MessageSender,
    private val onSuccess: (AiAccountInfo) -> Unit,
) : (AiAccountInfo?) -> Unit {

    override fun invoke(aiAccount: AiAccountInfo?) {
        toast.dismiss()
        DebugLog.info(" ==== aiAccount 请求成功 ==== $aiAccount")

        // A null result still closes the toast but adds no message.
        aiAccount?.let {
            onSuccess(it)
        }
    }
}

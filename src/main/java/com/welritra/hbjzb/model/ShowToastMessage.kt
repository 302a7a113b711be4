package com.welritra.hbjzb.model

import kotlinx.coroutines.delay
import toast.MessageSender
import toast.ToastStatus

internal suspend fun showToastMessage(toast: MessageSender, errorMessage: String) {
    delay(200)
    toast.show(errorMessage, ToastStatus.FAIL, cancelable = true)
    delay(800)
    toast.dismiss()
}

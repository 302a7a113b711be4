/*
 * Suspends the caller for about one second: after 200 ms it shows errorMessage as a top FAIL
 * toast, then dismisses it 800 ms later.
 */
package com.welritra.hbjzb.model

import kotlinx.coroutines.delay
import toast.ToastState as MessageSender
import toast.ToastStatus

internal suspend fun showToastMessage(toast: MessageSender, errorMessage: String) {
    delay(200)
    toast.show(errorMessage, ToastStatus.FAIL, isTop = true)
    delay(800)
    toast.dismiss()
}

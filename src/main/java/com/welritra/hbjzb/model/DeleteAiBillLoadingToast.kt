/*
 * Waits 200 ms and shows a loading toast with no time limit. It then suspends another 500 ms so
 * the toast is visible before the caller goes on.
 */
package com.welritra.hbjzb.model

import kotlin.time.Duration
import kotlinx.coroutines.delay
import toast.ToastState as MessageSender
import toast.ToastStatus

/**
 * 显示删除账单相关的toast
 */
internal suspend fun deleteAiBillLoadingToast(toast: MessageSender) {
    delay(200)
    toast.show("", ToastStatus.LOADING, Duration.INFINITE, true)
    delay(500)
}

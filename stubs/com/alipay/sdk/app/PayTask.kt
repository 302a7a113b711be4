// Stand-in for the Alipay SDK's PayTask: the SDK and the Alipay app can't be had here, so no
// payment is ever made; payV2 answers as Alipay does when the user leaves without paying.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
}

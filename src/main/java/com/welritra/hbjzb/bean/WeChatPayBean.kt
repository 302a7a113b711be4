package com.welritra.hbjzb.bean

/** Answer of wxpay: the order id and the parameters handed to the WeChat Pay SDK. */
data class WeChatPayBean(
    val orderId: String = "",
    val appid: String = "",
    val mchid: String = "",
    val prepayId: String = "",
    val nonceStr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)

package com.welritra.hbjzb.bean

/** Answer of alipay: the order id and the order string handed to the Alipay SDK. */
data class AliPayBean(
    val orderId: String = "",
    val payParams: String = ""
)

package com.welritra.hbjzb.bean

/**
 * amount is a Double, so fractional amounts can carry binary rounding error.
 */
data class HandWorkBill(
    val eventType: String,//账单类型
    val inOut: Int,//收支
    val amount: Double,//金额
    val eventTime: String,//账单时间
    val remark: String,//备注
)

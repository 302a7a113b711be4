package com.welritra.hbjzb.bean

/**
 * Bill sent when modifying a bill (ModifyAiAccountBillRequest).
 * type = category name, bill_type = 1 spend / 0 income, bill_date = yyyy-MM-dd.
 */
data class Bill(
    val type: String = "",
    val bill_type: Int = 1,
    val amount: Double = 0.0,
    val bill_date: String = "",
    val remark: String = ""
)

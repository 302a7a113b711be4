package com.welritra.hbjzb.bean

/**
 * One category's bills of a month, largest amount first
 * (ai_account_month_single_type with sort = "amount").
 */
data class AiAccountMonthSingleTypeInfoAcToAmount(
    val totalAmount: String? = null,
    val list: List<AmountSortedRecord> = emptyList()
)

/** One bill: type is the category, date yyyy-MM-dd HH:mm, amount with two decimals. */
data class AmountSortedRecord(
    val id: Int = 0,
    val type: String? = null,
    val amount: String? = null,
    val date: String? = null,
    val remark: String? = null
)

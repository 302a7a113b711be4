package com.welritra.hbjzb.bean

/**
 * One day of the month's bill list (ai_account_list).
 * date is yyyy-MM-dd, weekDay 1 (Monday) .. 7 (Sunday), amounts are strings with two decimals.
 */
data class AiAccountListDataInfo(
    val date: String? = null,
    val weekDay: Int = 0,
    val dateStatistics: DateStatistics? = null,
    val dateList: List<BillingDetailsInfo>? = null
) {
    data class DateStatistics(
        val outAmount: String? = null,
        val inAmount: String? = null
    )
}

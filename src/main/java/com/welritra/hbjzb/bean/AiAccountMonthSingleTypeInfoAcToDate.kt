package com.welritra.hbjzb.bean

/**
 * One category's bills of a month grouped by day, newest day first
 * (ai_account_month_single_type with sort = "date").
 */
data class AiAccountMonthSingleTypeInfoAcToDate(
    val totalAmount: String? = null,
    val list: List<DateSortedRecord> = emptyList()
)

/** One day: date yyyy-MM-dd, the day's total and its bills. */
data class DateSortedRecord(
    val date: String? = null,
    val amount: String? = null,
    val list: List<TransactionDetail> = emptyList()
)

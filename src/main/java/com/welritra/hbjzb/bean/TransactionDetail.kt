/*
 * Holds one transaction's id, type, amount kept as a String, and remark.
 */
package com.welritra.hbjzb.bean

data class TransactionDetail(
    val id: Int,
    val type: String,
    val amount: String,
    val remark: String
)

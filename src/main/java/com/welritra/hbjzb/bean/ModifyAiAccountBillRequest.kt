/*
 * Pairs a user identifier string with a Bill for one request.
 */
package com.welritra.hbjzb.bean

data class ModifyAiAccountBillRequest(
    val uid : String,
    val bill : Bill
)

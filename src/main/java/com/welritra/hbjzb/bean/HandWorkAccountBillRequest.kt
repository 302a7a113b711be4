/*
 * Bundles a uid string with one HandWorkBill into a single request object.
 */
package com.welritra.hbjzb.bean

data class HandWorkAccountBillRequest(
    val uid: String,
    val bill: HandWorkBill
)

/*
 * Pairs a non-null uid with a nickName string; both are required.
 */
package com.welritra.hbjzb.bean

data class UserNickNameInfoRequest(
    val uid:String,
    val nickName:String
)

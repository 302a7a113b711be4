/*
 * Pairs a non-null uid with an avatarUrl string; both are required.
 */
package com.welritra.hbjzb.bean

data class UserImageInfoRequest(
    val uid:String,
    val avatarUrl:String
)

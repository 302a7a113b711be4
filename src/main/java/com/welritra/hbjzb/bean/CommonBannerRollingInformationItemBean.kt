package com.welritra.hbjzb.bean

/**
 * One rolling comment entry: avatar, user name, star rating and comment text.
 */
data class CommonBannerRollingInformationItemBean(
    val userImage: Int,
    val username: String,
    val value: Float,
    val comment: String
)

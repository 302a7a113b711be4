package com.welritra.hbjzb.bean

/** One 天天领券 card: image, name, coupon text and the landing page it opens. */
data class EveryDayReceiveCouponsItemBean(
    val takeawayImage: Int,
    val takeawayName: String,
    val couponsInformation: String,
    val takeawayUrl: String
)

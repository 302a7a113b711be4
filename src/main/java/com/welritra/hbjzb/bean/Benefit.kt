package com.welritra.hbjzb.bean

/** One benefit line of a VIP plan (VipServicesInfo.benefits). */
data class Benefit(
    val name: String? = null,
    val desc: String? = null
)

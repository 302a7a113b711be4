/*
 * Holds an Int icon together with a title and subtitle for one rolling banner entry.
 */
package com.welritra.hbjzb.bean

data class OpenVipBannerRollingInformationItemBean (
    val icon :Int,
    val title :String,
    val subtitle :String
)

/*
 * Holds nine plan fields; only oriPrice, dayPrice and remark may be null.
 */
package com.welritra.hbjzb.bean

data class VipServicesInfo(
    val id:String,
    val code:String,
    val name:String,
    val oriPrice:String?,
    val price:String,
    val dayPrice:String?,
    val days:String,
    val remark: String?,
    val benefits:List<Benefit>
)

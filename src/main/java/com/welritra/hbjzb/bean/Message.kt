/*
 * Immutable holder for one chat message in which every field except isItMe and contentType may be
 * null, with data-class equality and copy.
 */
package com.welritra.hbjzb.bean

data class Message(
    val title: String?,
    val promptList: List<String>?,
    val isItMe: Boolean,
    val contentType: Int,
    val fromServiceHeadImg: String?,
    val content: String?,
    val text: String?,
    val hasBeenSentId: Long?,
    val fromUserHeadImg: String?,
    val createTime: Long?,
    val contentDuration:Int?,
    val convertText:String?,
    val  anmitionPlay:Boolean?,
)

/*
 * Holds the same eight profile fields as IntelligentAgent, all non-null, with no Parcel support.
 */
package com.welritra.hbjzb.bean

data class IntelligentAgents(
    val avatarURL: String,
    val myNickName: String,
    val nickName: String,
    val promptWords: String,
    val relationship: String,
    val relationshipRemark: String,
    val role: String,
    val roleRemark: String
)

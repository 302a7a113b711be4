/*
 * Holds read-only profile strings; not a data class, so equality is by reference.
 */
package app.chat.ui

class UserProfile(
    val avatarURL: String,
    val nickName: String,
    val relationship: String,
    val relationshipRemark: String,
    val myNickName: String,
    val role: String,
    val roleRemark: String,
    val promptWords: String
)

/*
 * Holds a user's name, UID and avatar URL as read-only strings.
 */
package app.chat.ui

class UserInfo2(val userName: String, val userUID: String, val userUserAvatarUrl: String)

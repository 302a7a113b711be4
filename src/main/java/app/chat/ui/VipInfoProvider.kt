/*
 * Builds a UserInfo2 from the nickname, uid and avatar URL held by the shared UserInfoReader
 * instance at the moment of each call.
 */
package app.chat.ui

import app.store2.UserInfoReader

object VipInfoProvider : () -> UserInfo2 {
    override fun invoke(): UserInfo2 {
        with(UserInfoReader.instance) {
            return UserInfo2(
                userName = nickName,
                userUID = uid,
                userUserAvatarUrl = avatarUrl
            )
        }
    }
}

/*
 * Builds a new ChatNameHolder from UserInfoReader.agentNickName each time it is invoked.
 */
package app.chat.ui

import app.store2.UserInfoReader

object ChatRepositoryProvider : () -> ChatNameHolder {
    override fun invoke(): ChatNameHolder {
        return ChatNameHolder(UserInfoReader.agentNickName)
    }
}

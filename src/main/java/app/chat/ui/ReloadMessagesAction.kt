/*
 * Callback passed to the JSON file deletion. It logs a debug line and then has the view model
 * reload its messages from the JSON file.
 */
package app.chat.ui

import android.content.Context
import app.util.DebugLog
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

class ReloadMessagesAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        DebugLog.debug("删除消息成功")
        model.loadMessageDataFromJsonFile(context)
    }
}

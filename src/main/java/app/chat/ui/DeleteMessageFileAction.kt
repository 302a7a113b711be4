/*
 * Callback that removes one AiAccountInfo entry from the JSON message file through
 * JsonMessageFileUtil.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil

class DeleteMessageFileAction(
    private val context: Context,
    private val info: AiAccountInfo,
    private val model: IntelligentAgentChatViewModel
) : () -> Unit {
    override fun invoke() {
        // A ReloadMessagesAction built from the same view model and context goes along with the
        // request, so the message list can be reloaded from the file.
        JsonMessageFileUtil.deleteDataFromJsonFile(
            context,
            info,
            ReloadMessagesAction(model, context)
        )
    }
}

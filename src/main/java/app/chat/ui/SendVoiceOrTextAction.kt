/*
 * Logs a debug line and hands off to sendVoiceOrTextMessage, which decides between voice and text.
 */
package app.chat.ui

import android.content.Context
import app.util.DebugLog
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class SendVoiceOrTextAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        DebugLog.debug("发送录音或文本")
        // Unlike SendVoiceAction, this path runs no recording-length check before calling the view
        // model.
        model.sendVoiceOrTextMessage(context, model, messageSender, scope)
    }
}

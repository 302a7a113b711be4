/*
 * Sends the recorded voice message unless the recording is too short. In that case it shows a
 * toast instead and sends nothing.
 */
package app.chat.ui

import android.content.Context
import app.util.DebugLog
import app.util.ToastUtil
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class SendVoiceAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // A recordingTime below 1 counts as too short. For example, 0 shows the toast, while 1 or
        // more goes on to sendVoiceMessage.
        if (model.recordingTime < 1) {
            ToastUtil.showToast(context, "录音时间太短")
        } else {
            DebugLog.debug("发送录音")
            model.sendVoiceMessage(context, model, messageSender, scope)
        }
    }
}

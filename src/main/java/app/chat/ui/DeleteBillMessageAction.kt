/*
 * Wraps the deletion of one AiAccountInfo message as a no-argument callback, passing the view
 * model everything it needs along with a follow-up file step.
 */
package app.chat.ui

import android.content.Context
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class DeleteBillMessageAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context,
    private val info: AiAccountInfo,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // Each call creates a new DeleteMessageFileAction for the same item and passes it as the
        // last argument, so deleteAiBillMessage receives the file-deletion step as a callback.
        model.deleteAiBillMessage(
            context, model, info, messageSender, scope,
            DeleteMessageFileAction(context, info, model)
        )
    }
}

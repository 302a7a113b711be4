/*
 * Sends the current draft text as a chat message and then empties the draft, skipping blank input.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class SendTextAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope,
    private val draftText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Blank means empty or whitespace only, so a draft of just spaces is neither sent nor
        // cleared.
        if (!getInputValue(draftText).isBlank()) {
            model.sendTextMessage(context, model, messageSender, scope, getInputValue(draftText))
            // The draft is cleared only after sendTextMessage has been called with the value read
            // above.
            setInputValue(draftText, "")
        }
    }
}

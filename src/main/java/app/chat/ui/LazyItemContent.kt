/*
 * Renders one chat row by casting the list entry to AiAccountInfo and handing it to
 * renderAccountInfo together with a delete callback bound to that entry.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class LazyItemContent(
    private val list: List<Any?>,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope,
    private val context: Context,
    private val model: IntelligentAgentChatViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Every element is expected to be an AiAccountInfo. Any other type, or null, makes this
        // cast throw during composition.
        val aiAccountInfo = list[index] as AiAccountInfo
        // The DeleteBillMessageAction is built with this row's own info, so a delete started from
        // the row acts on the item shown in it.
        renderAccountInfo(
            messageSender, scope, context, model, aiAccountInfo,
            DeleteBillMessageAction(model, context, aiAccountInfo, messageSender, scope)
        )
    }
}

/*
 * Fills a LazyColumn with one item per loaded message and renders each item through a
 * LazyItemContent built for that list.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import toast.ToastState as MessageSender

class LazyColumnContent(
    private val messageList: State<List<Any?>?>,
    private val messageSender: MessageSender,
    private val scope: CoroutineScope,
    private val context: Context,
    private val model: IntelligentAgentChatViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumnScope: LazyListScope) {
        // The list is read once per call, so the item count and the closures below all use the
        // same snapshot.
        val list = loadMessages(messageList)
        // No key is given, so items are identified by position. The content type comes from
        // ItemKeyMapper over NullItemKeyProvider, which yields null for every item.
        lazyColumnScope.items(
            list.size, null, ItemKeyMapper(NullItemKeyProvider, list),
            { index -> LazyItemContent(list, messageSender, scope, context, model)(this, index) }
        )
    }
}

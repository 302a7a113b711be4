/*
 * Scrolls the list to its last message, but only when at least one message is loaded.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun scrollToEnd(listState: LazyListState, messageList: State<List<Any?>?>) {
    // The empty check avoids index -1. For example, three messages scroll to index 2, and none
    // does nothing.
    if (loadMessages(messageList).isNotEmpty()) {
        listState.scrollToItem(loadMessages(messageList).size - 1)
    }
}

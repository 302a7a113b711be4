/*
 * Jumps the list state to the final message index and does nothing when no messages are loaded.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

suspend fun scrollToLastItem(listState: LazyListState, messageList: State<List<Any?>?>) {
    if (loadMessages(messageList).isNotEmpty()) {
        // size - 1 is the last index, so five messages give index 4.
        listState.scrollToItem(loadMessages(messageList).size - 1)
    }
}

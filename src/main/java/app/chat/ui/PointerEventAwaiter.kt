package app.chat.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Keeps awaiting pointer events in the Initial pass without ever returning.
suspend fun AwaitPointerEventScope.awaitPointerEvents() {
    while (true) {
        // Initial pass sees events before child handlers; nothing here consumes them.
        awaitPointerEvent(PointerEventPass.Initial)
    }
}

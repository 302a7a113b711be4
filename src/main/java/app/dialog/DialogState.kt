package app.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** A confirm dialog: show() opens it with a title, a message and two buttons; either button closes it. */
class DialogState {
    internal var shown: (@Composable () -> Unit)? by mutableStateOf(null)

    fun show(
        title: String, message: String, positiveText: String, negativeText: String,
        onNegativeClick: () -> Unit = {}, onPositiveClick: () -> Unit = {}
    ) {
        shown = {
            AlertDialog(
                onDismissRequest = { shown = null },
                title = { Text(title) },
                text = { Text(message) },
                confirmButton = { TextButton({ shown = null; onPositiveClick() }) { Text(positiveText) } },
                dismissButton = { TextButton({ shown = null; onNegativeClick() }) { Text(negativeText) } }
            )
        }
    }
}

/** Remembers a DialogState and shows its dialog while it is open. */
@Composable
fun rememberDialogState(): DialogState = remember { DialogState() }.also { it.shown?.invoke() }

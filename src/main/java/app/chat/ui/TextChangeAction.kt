/*
 * Writes each new text-field value into the shared draft state through setInputValue.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

class TextChangeAction(private val draftText: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setInputValue(draftText, value)
    }
}

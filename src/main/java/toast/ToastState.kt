package toast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

enum class ToastStatus { NONE, SUCCESS, FAIL, LOADING, ERROR }

/** What the toast shows: its text, status icon, how long it stays and whether it sits at the top. */
data class ToastData(val text: String, val status: ToastStatus, val duration: Duration, val isTop: Boolean)

/** The state behind WeToast: show sets the data and makes it visible; dismiss and close hide it. */
interface ToastState {
    val data: ToastData?
    val value: Boolean

    fun show(message: String, status: ToastStatus = ToastStatus.NONE, duration: Duration = 1500.milliseconds, isTop: Boolean = false)

    fun showStatus(message: String, status: ToastStatus, isTop: Boolean = false) = show(message, status, isTop = isTop)

    fun dismiss()

    fun close() = dismiss()
}

class ToastStateImpl : ToastState {
    override var data: ToastData? by mutableStateOf(null)
        private set
    override var value: Boolean by mutableStateOf(false)
        private set

    override fun show(message: String, status: ToastStatus, duration: Duration, isTop: Boolean) {
        data = ToastData(message, status, duration, isTop)
        value = true
    }

    override fun dismiss() {
        value = false
    }
}

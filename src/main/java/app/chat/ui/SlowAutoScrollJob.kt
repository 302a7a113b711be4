/*
 * Scrolls a ScrollState forward one pixel every 5 ms in an endless loop and wraps to 0 at the end,
 * running until its coroutine is cancelled.
 */
package app.chat.ui

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SlowAutoScrollJob(private val scrollState: ScrollState) {
    suspend operator fun invoke(receiverScope: CoroutineScope) {
        // 滚动速度
        delay(5)
        // 开启自动滚动
        while (true) {
            // Reaching maxValue restarts the scroll from the top.
            if (scrollState.value == scrollState.maxValue)
                scrollState.scrollTo(0)
            else
                scrollState.scrollTo(scrollState.value + 1)
            delay(5)
        }
    }
}

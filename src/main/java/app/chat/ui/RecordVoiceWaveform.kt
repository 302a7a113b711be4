/*
 * Draws a voice-level waveform as a horizontally centered row of white rounded bars, each scaled
 * from a 0–100 value. The remaining functions are thin helpers that read or write Compose
 * MutableState values or pass their arguments on to chatBubble, getFlagState and setFlagState,
 * keeping no state of their own.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.graphics.Color
import toast.ToastState as MessageSender

@Composable
fun WaveformWithRoundedBarsRecordVoice(list: List<Number>) {//弹框-讲话高度
    Canvas(modifier = Modifier.width(80.dp).height(30f.dp)) {
        val canvasWidth = size.width
        val canvasHeight = size.height
        val centerY = canvasHeight / 2f

        val barCount = list.size
        val gap = 4f
        val barWidth = 6f
        // Total width is all bars plus the gaps between them, with no trailing gap. Five bars give
        // 5*(6+4)-4 = 46 pixels, and startX splits the leftover canvas width evenly on both sides.
        val totalWidth = barCount * (barWidth + gap) - gap
        val startX = (canvasWidth- totalWidth) / 2f

        val height = 30f
        val corner = 3f

        for (i in 0 until barCount) {
            val value = list[i].toFloat()
            // Each value is a percentage of the fixed 30-pixel height, so 50 gives a 15-pixel bar,
            // and values above 100 grow past that height.
            val barHeight = (value / 100f) * height
            val left = startX + i * (barWidth + gap)
            // Subtracting half the bar height keeps each bar vertically centered on the canvas
            // midline.
            val top = centerY - barHeight / 2f

            drawRoundRect(
                color = Color.White,
                topLeft = Offset(left, top),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(corner, corner)
            )
        }
    }
}

fun getInputValue(state: MutableState<String>): String = state.value

fun setInputValue(state: MutableState<String>, value: String) { state.value = value }

fun setBubbleColor(state: MutableState<Long>, value: Long) { state.value = value }

@Composable
fun renderAccountInfo(
    sender: MessageSender,
    voiceManager: CoroutineScope,
    context: Context,
    viewModel: IntelligentAgentChatViewModel,
    accountInfo: AiAccountInfo,
    onCancelVoice: () -> Unit,
) {
    // Passes every argument on unchanged and in the same order.
    chatBubble(sender, voiceManager, context, viewModel, accountInfo, onCancelVoice)
}

fun isActive(state: MutableState<Boolean>): Boolean = getFlagState(state)

fun setActive(state: MutableState<Boolean>, value: Boolean) = setFlagState(state, value)

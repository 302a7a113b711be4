/*
 * Drives press-and-hold voice input from raw pointer events and keeps its state as flags on the
 * chat view model. A press first checks record permission; once permission is granted, the first
 * press while idle starts recording and preselects the send area. While the finger moves, its
 * position is tested against three regions that choose between send, cancel and voice-to-text. On
 * release, recording stops and the action of whichever region is still selected runs. The loop
 * never returns, so the handler lives as long as the pointer-input coroutine that calls it.
 */
package app.chat.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.dp
import app.util.DebugLog
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

class VoiceInputGestureHandler(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context,
    private val onRecordingStart: () -> Unit,
    private val onRecordingEnd: () -> Unit,
    private val onSendAction: () -> Unit,
    private val onVoiceToTextAction: () -> Unit,
    private val bubbleColor: MutableState<Color>,
    private val configuration: Configuration
) {
    suspend fun AwaitPointerEventScope.invoke() {
            while (true) {
                val event: PointerEvent = awaitPointerEvent()
                // An event can carry several pointer changes, and each one goes through the press
                // or release branch separately.
                event.changes.forEach { change ->
                    if (change.pressed) {
                        DebugLog.debug("按 按下")
                        // Without permission, the press is handed to model.handleRecordVoice, and
                        // recording is not started here.
                        if (!model.isGetRecordVoicePermission) {
                            model.handleRecordVoice(context, model)
                            // Without permission the area tracking below is skipped
                            return@forEach
                        } else {
                            // isRecordingStatus works as a one-shot latch: it is true while idle,
                            // so the repeated pressed events of one hold start recording only
                            // once, and release sets it back to true.
                            if (model.isRecordingStatus) {
                                model.isRecording = true
                                // Send is the default choice, so releasing without moving sends
                                // the recording.
                                model.isBottomSendingAreaSelected = true
                                bubbleColor.value = Color(0xFFB0BEC5)
                                model.isRecordVoiceDialogVisible = true
                                onRecordingStart.invoke()
                                model.isRecordingStatus = false
                            }
                        }
                    } else {
                        // Every change that is not pressed resets the recording flags and calls
                        // onRecordingEnd, even if no recording was running.
                        DebugLog.debug("按 抬手")
                        model.isRecording = false
                        model.isRecordVoiceDialogVisible = false
                        bubbleColor.value = Color(0xFFECEFF5)
                        onRecordingEnd.invoke()
                        model.isRecordingStatus = true
                        // Each region flag is cleared after it is used so that the next gesture
                        // starts fresh; cancel only clears its flag and runs no callback.
                        if (model.isBottomSendingAreaSelected) {
                            model.isBottomSendingAreaSelected = false
                            onSendAction.invoke()
                        }
                        if (model.isBottomCancelSendAreaSelected) {
                            model.isBottomCancelSendAreaSelected = false
                        }
                        // For voice-to-text, the callback runs before the dialog flag is set.
                        if (model.isVoiceToTextAreaSelected) {
                            onVoiceToTextAction.invoke()
                            model.isVoiceToTextDialogVisible = true
                            model.isVoiceToTextAreaSelected = false
                        }
                    }
                    // Region checks run only for a pressed pointer that moved, and positions are
                    // local pixels of the pointer-input node, so a negative y lies above the
                    // component's top.
                    if (change.pressed && change.positionChanged()) {
                        val x = change.position.x
                        val y = change.position.y
                        // Screen size from Configuration is in dp and is converted to px with the
                        // scope's density so it matches the pointer position.
                        val screenWidthPx = configuration.screenWidthDp.dp.toPx()
                        val screenHeightPx = configuration.screenHeightDp.dp.toPx()
                        // Send region: the full screen width, from 58 dp above the component's top
                        // downward.
                        val bubbleRect = Rect(
                            0f,
                            -58.dp.toPx(),
                            screenWidthPx,
                            screenHeightPx
                        )
                        val isInBubbleRect = x in bubbleRect.left..bubbleRect.right && y in bubbleRect.top..bubbleRect.bottom
                        // Each flag is recomputed on every move, so sliding back below the 58 dp
                        // line selects send again and clears the other two.
                        model.isBottomSendingAreaSelected = isInBubbleRect
                        DebugLog.debug("底部发送 区域 = ${model.isBottomSendingAreaSelected}")

                        // Cancel region: the left half of the screen width, from one screen height
                        // above down to the 58 dp line. For example, on a 400 dp wide screen at
                        // density 2, a point at x = 300 px, y = -300 px falls here, because x ≤
                        // 400 and y ≤ -116.
                        val xCancelRect = Rect(
                            0f,
                            -screenHeightPx,
                            screenWidthPx / 2,
                            -58.dp.toPx()
                        )
                        val isInXCancelRect = x in xCancelRect.left..xCancelRect.right && y in xCancelRect.top..xCancelRect.bottom
                        model.isBottomCancelSendAreaSelected = isInXCancelRect
                        DebugLog.debug("X 区域 = ${model.isBottomCancelSendAreaSelected}")

                        // Voice-to-text region: the right half of the screen width, in the same
                        // vertical band as cancel.
                        val voiceToTextRect = Rect(
                            screenWidthPx / 2,
                            -screenHeightPx,
                            screenWidthPx,
                            -58.dp.toPx()
                        )
                        val isInVoiceToTextRect = x in voiceToTextRect.left..voiceToTextRect.right && y in voiceToTextRect.top..voiceToTextRect.bottom
                        model.isVoiceToTextAreaSelected = isInVoiceToTextRect
                        DebugLog.debug("转  区域 = ${model.isVoiceToTextAreaSelected}")
                    }
                }
            }
    }
}

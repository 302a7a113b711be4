/*
 * Builds the chat screen's bottom bar, which switches between a press-to-talk area and a text
 * field, plus a helper that splits a dash-separated guide string. The mode comes from
 * viewModel.isVoiceOrTextMode, which the round toggle flips and hands to KvStore. In text mode the
 * field edits a local copy of inputText, reports each edit through onInputChange and takes any new
 * inputText the caller passes. In voice mode gestures and the four recording and voice-sending
 * callbacks go to VoiceInputGestureHandler, which shares a colour state for the area's background.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.KvStore
import app.util.noRippleClickable as clickableArea
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

/**
 * For "a-b-c" this gives GuideMessage("a", ["b", "c"]); with no dash the whole text is the first
 * field and the list is empty.
 */
fun splitAtDash(message: String): GuideMessage {
    // split keeps empty pieces, so "a--b" gives GuideMessage("a", ["", "b"]) and "-a" gives an
    // empty first field; text without a dash comes back as a one-element list.
    val parts = message.split("-")
    return if (parts.isNotEmpty()) GuideMessage(parts[0], parts.drop(1)) else GuideMessage(message, emptyList())
}

/**
 * The field resets only when the inputText passed in changes. A caller that never updates
 * inputText on edits and then sets it to the same string again leaves the typed text in place.
 */
@Composable
fun ChatBottomVoiceInputBar(
    context: Context,
    viewModel: IntelligentAgentChatViewModel,
    onStartRecording: () -> Unit,
    onStopRecording: () -> Unit,
    onSendVoiceMessage: () -> Unit,
    onSendVoiceOrTextMessage: () -> Unit,
    inputText: String,
    onInputChange: (String) -> Unit,
    onSendTextMessage: () -> Unit
) {
    // Remembered without a key, so it holds only the first inputText; the effect below copies
    // later values in.
    val markdownContentState = androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf(inputText)
    }

    // Re-runs whenever the caller passes new text, such as an empty string after a send, so the
    // field follows the caller's value.
    androidx.compose.runtime.LaunchedEffect(inputText) {
        markdownContentState.value = inputText
    }

    // The inset padding comes before background, so the white fill starts above the navigation bar
    // rather than under it.
    Row(
        modifier = Modifier
            .padding(WindowInsets.navigationBars.asPaddingValues())
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 11.67.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The rest of the bar reads the same view-model flag, so one tap swaps the icon, the input
        // area and the send button together.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(Color.Gray)
                .clickable {
                    // The flag is flipped first and then read back, so the stored value always
                    // matches the new mode.
                    viewModel.isVoiceOrTextMode = (
                        !viewModel.isVoiceOrTextMode
                    )
                    KvStore.setVoiceOrText(
                        viewModel.isVoiceOrTextMode
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.material3.Icon(
                painter = painterResource(
                    id = if (viewModel.isVoiceOrTextMode) 2131165518 else 2131165519
                ),
                contentDescription = if (viewModel.isVoiceOrTextMode) "Microphone Icon" else "Keyboard Icon",
                tint = Color.White
            )
        }

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))

        // true shows the press-to-talk area and false the text field; only one branch is in the
        // composition at a time.
        if (viewModel.isVoiceOrTextMode) {
            // Remembered inside this branch, so the colour is dropped when the bar switches to
            // text mode and starts again at 0xFFECEFF5 when voice mode returns.
            val recordingBackgroundColor = androidx.compose.runtime.remember {
                androidx.compose.runtime.mutableStateOf(
                    Color(0xFFECEFF5)
                )
            }
            val isRecording = androidx.compose.runtime.remember {
                androidx.compose.runtime.mutableStateOf(
                    false
                )
            }
            // Read here because a CompositionLocal can only be read during composition, not inside
            // the pointerInput coroutine that needs it.
            val configuration = androidx.compose.ui.platform.LocalConfiguration.current

            // weight(1f) gives the area the width left after the toggle and spacer; its background
            // reads the colour state, so a change made by the handler repaints it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(recordingBackgroundColor.value)
                    .pointerInput(Unit) {
                        // Press and hold to record, release to send
                        val handler = VoiceInputGestureHandler(
                            viewModel, context, onStartRecording, onStopRecording, onSendVoiceMessage,
                            onSendVoiceOrTextMessage, recordingBackgroundColor, configuration
                        )
                        // Keyed on Unit, this block and its handler last as long as the box and
                        // keep the callbacks from when it started; invoke gets the
                        // AwaitPointerEventScope as receiver to await pointer events.
                        awaitPointerEventScope { with(handler) { invoke() } }
                    },
                contentAlignment = Alignment.Center
            ) {
                androidx.compose.material3.Text(
                    text = "按住 说话",
                    color = Color.Black,
                    fontSize = 13.sp
                )
            }
        } else {
            // Both are read in composition for use in onDone; the keyboard controller can be null,
            // hence the safe call there.
            val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
            val keyboardController = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current
            // Same height, corners and fill as the voice area, so switching modes does not shift
            // the bar's layout.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFECEFF5)),
                contentAlignment = Alignment.CenterStart
            ) {
                // Each keystroke updates the local copy first, so the field shows it at once, then
                // reports it; a later inputText from the caller overwrites the copy through the
                // LaunchedEffect above.
                BasicTextField(
                    value = markdownContentState.value,
                    onValueChange = { newText ->
                        markdownContentState.value = newText
                        onInputChange(newText)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 13.sp
                    ),
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    ),
                    decorationBox = { innerTextField ->
                        if (markdownContentState.value.isEmpty()) {
                            // Drawn before innerTextField in the same box, so the placeholder sits
                            // under the cursor and disappears with the first character.
                            androidx.compose.material3.Text(
                                text = "请输入内容",
                                color = Color.Gray,
                                fontSize = 13.sp
                            )
                        }
                        innerTextField()
                    }
                )
            }
        }

        // The send button shows only in text mode with non-empty text; voice mode sends on release
        // instead.
        if (!viewModel.isVoiceOrTextMode && markdownContentState.value.isNotEmpty()) {
            // Reads the local copy, so the button appears on the first typed character even before
            // the caller passes the text back.
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
            // A tap only calls onSendTextMessage; the field empties when the caller passes a new
            // inputText. Padding comes after the click modifier, so the padded area is tappable
            // too.
            androidx.compose.material3.Text(
                text = "发送",
                color = Color.White,
                fontSize = 12.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color(0xFFFF6166))
                    .clickableArea { onSendTextMessage() }
                    .padding(horizontal = 13.67.dp, vertical = 5.dp)
            )
        }
    }
}

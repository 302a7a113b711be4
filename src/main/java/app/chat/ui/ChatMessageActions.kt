/*
 * Builds the Compose pieces of a chat screen: a per-message voice play button, a panel of
 * quick-question chips with an edit button, and a scroll-lock flag for the message list. It also
 * declares the action types the screen hands to the view model's onAction. Playback state is not
 * kept here. The button reads the view model's current playing path and playing flag on each
 * composition. A tap sends a PlaybackToggleAction, which picks stop or play from that same state
 * at the moment it is built.
 */
package app.chat.ui

import android.content.Context
import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import app.util.DebugLog

/**
 * Shows one message's voice icon, animated while that message's audio is playing. A tap toggles
 * playback through the view model. The context parameter is only passed into the action; the image
 * loader uses the composition's LocalContext instead.
 */
@Composable
fun VoicePlayButton(
    context: Context,
    viewModel: IntelligentAgentChatViewModel,
    chatMessage: AiAccountInfo
) {
    val localContext = LocalContext.current
    // Image loader able to play the animated playing indicator
    val imageLoader = remember {
        // Kept in remember so the loader and its decoder registry are built once per composition,
        // not on every recomposition.
        ImageLoader.Builder(localContext).components(
            ComponentRegistry.Builder().apply {
                // From API 28 the platform ImageDecoder-based decoder can animate the drawable;
                // older devices fall back to Coil's GifDecoder.
                if (Build.VERSION.SDK_INT >= 28) add(ImageDecoderDecoder.Factory()) else add(GifDecoder.Factory())
            }.build()
        ).build()
    }

    // Both checks are needed. A matching path with the playing flag false, for example after
    // playback is stopped, still shows the inactive icon.
    val isPlaying = viewModel.currentPlayingFilePath == chatMessage.audioFilePath &&
            viewModel.currentPlayingState

    // The animated painter goes through the custom imageLoader, because the default
    // painterResource path does not play animation frames.
    Image(
        painter = if (isPlaying) rememberAsyncImagePainter(
            model = R.drawable.voice_icon_animate,
            imageLoader = imageLoader
        ) else painterResource(id = R.drawable.voice_icon_inactive),
        contentDescription = "播放语音",
        modifier = Modifier
            .size(width = 15.67.dp, height = 20.dp)
            .pointerInput(Unit) {
                // A new PlaybackToggleAction is built on each tap, so its stop-or-play choice
                // reflects the view model state at tap time, not at composition.
                detectTapGestures(onTap = {
                    viewModel.onAction(
                        PlaybackToggleAction(
                            context,
                            viewModel,
                            chatMessage
                        )
                    )
                })
            }
    )
}

/**
 * Animated panel with horizontally scrolling quick-question chips and, unless editing is in
 * progress, a full-width button that starts editing the given question.
 */
@Composable
fun SelectionOptionsContent(
    visible: Boolean,
    isEditing: Boolean,
    question: String,
    scrollState: androidx.compose.foundation.ScrollState,
    quickViewQuestions: List<String>,
    viewModel: IntelligentAgentChatViewModel,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(visible = visible) {
        Column(modifier = modifier) {
            // The caller owns scrollState, so the chip row's scroll position survives the panel
            // being hidden and shown again by AnimatedVisibility.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                quickViewQuestions.forEach { quickQuestion ->
                    Box(
                        modifier = Modifier
                            .height(34.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0xFFB0C4E2))
                            .clickable {
                                // A chip only fills the user input with its text; it sends nothing
                                // by itself.
                                viewModel.updateUserInput(quickQuestion)
                            }
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = quickQuestion,
                            color = Color.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // While isEditing is true only the chips remain, so the edit button cannot be pressed
            // twice into the same edit.
            if (!isEditing) {
                val brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF849BD7).copy(alpha = 0.4f),
                        Color(0xFFB0C4E2)
                    )
                )
                // The transparent container and zero content padding let the gradient Box below
                // fill the whole rounded button rather than sit inside its default padding.
                Button(
                    onClick = { viewModel.onAction(EditAction(question)) },
                    modifier = Modifier
                        .padding(bottom = 27.dp)
                        .fillMaxWidth()
                        .height(56.dp),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.White
                    ),
                    shape = RoundedCornerShape(11.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(brush),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painterResource(id = R.drawable.editquestionicon),
                                contentDescription = "Edit Icon",
                                modifier = Modifier
                                    .width(16.dp)
                                    .height(17.dp)
                            )
                            Spacer(modifier = Modifier.width(7.dp))
                            Text(text = stringResource(R.string.editquestion))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns a state that is true when the list should keep its scroll position instead of following
 * new content. Which signal is used depends on reverseScrollToBottom.
 */
@Composable
fun rememberScrollLock(reverseScrollToBottom: Boolean, scrollState: ScrollState): State<Boolean> {
    val isUserScrolling = remember { mutableStateOf(false) }
    LaunchedEffect(scrollState) {
        // The collector runs whichever branch is chosen and restarts only if a different
        // ScrollState instance is passed in.
        snapshotFlow { scrollState.isScrollInProgress }.collect { isUserScrolling.value = it }
    }


    //根据 reverseScrollToBottom 的值来判断当用户滚动列表时，是否会锁定滚动位置
    return if (reverseScrollToBottom) {
        // Reverse mode locks only while a scroll is in progress. Otherwise the lock equals
        // canScrollForward: true while the list is above its end, false once it reaches the
        // bottom.
        isUserScrolling
    } else rememberUpdatedState(scrollState.canScrollForward)
}

/**
 * Groups one message's position, sender side and text with the lists and view model that message
 * handling needs. It is not a ChatAction, so it cannot be passed to onAction.
 */
data class MessageAction(
    val context: Context,
    val index: Int,
    val isUser: Boolean,
    val text: String,
    val viewModel: IntelligentAgentChatViewModel,
    val messageStates: SnapshotStateList<ChatMessage>,
    val accountInfos: MutableList<AiAccountInfo>,
)

/**
 * Closed set of UI events handed to the view model's onAction, so a when over ChatAction can cover
 * every subtype without an else branch.
 */
sealed class ChatAction

data class ShowToastAction(val context: Context, val message: String) : ChatAction()
data object ClearCopySelectedAction : ChatAction()
data class CopyAction(
    val context: Context,
    val index: Int,
    val isUser: Boolean,
    val text: String
) : ChatAction()

data class EditAction(val message: String) : ChatAction()
data class PlaybackStartAction(val filePath: String) : ChatAction()
/**
 * Toggles playback for one message's audio. It can also be used directly as an (Offset) -> Unit
 * tap handler.
 */
data class PlaybackToggleAction(
    val context: Context,
    val viewModel: IntelligentAgentChatViewModel,
    val accountInfo: AiAccountInfo,
) : ChatAction(), (Offset) -> Unit {
    /**
     * Evaluated once at construction, so an instance keeps the decision it was built with even if
     * playback state changes later.
     */
    private val isPlaying = viewModel.currentPlayingFilePath == accountInfo.audioFilePath && viewModel.currentPlayingState

    /**
     * The tap offset is passed through unchanged; playback control does not depend on it.
     */
    override fun invoke(offset: Offset) {
        onPlayProgress(offset)
    }

    fun onPlayProgress(offset: Offset) {
        if (isPlaying) {
            DebugLog.debug("dev= 停止播放")
            viewModel.stopPlayback()
        } else {
            DebugLog.debug("dev= 开始播放")
            // StopPlaybackAction is given to playRecording together with the file path and wraps
            // the same view model.
            viewModel.playRecording(accountInfo.audioFilePath, StopPlaybackAction(viewModel))
        }
    }
}

data object VoiceRecognitionStartAction : ChatAction()

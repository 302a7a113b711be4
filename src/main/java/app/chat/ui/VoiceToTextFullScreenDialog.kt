/*
 * Draws a full-screen overlay on a translucent scrim, with a red card in the centre showing the
 * speech recognition result and a row of three circular buttons near the bottom: cancel, send
 * original voice and send recognized text. The composable keeps no state of its own; the text is
 * read from the view model each time it composes. Each button calls onDismiss. The two send
 * buttons also hand the same context, message sender and coroutine scope to a send method on the
 * view model, so the caller owns both the overlay's visibility and the scope the sending runs in.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import kotlinx.coroutines.CoroutineScope
import app.util.noRippleClickable
import toast.ToastState as MessageSender

/**
 * The context, messageSender and scope are not used for drawing; they are passed unchanged to the
 * view model's two send methods. The caller is expected to stop showing the dialog when onDismiss
 * runs.
 */
@Composable
fun VoiceToTextFullScreenDialog(
    context: Context,
    viewModel: IntelligentAgentChatViewModel,
    messageSender: MessageSender,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Fills the screen but is first inset by the navigation bar height, so neither the scrim nor
    // the buttons sit under the system bar. The scrim colour is black at about half alpha.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.navigationBars.asPaddingValues())
            .background(Color(0x80000000))
            .pointerInput(Unit) {
                awaitPointerEventScope {
                }
            },
        contentAlignment = Alignment.BottomEnd
    ) {

        // The padding comes before and after the background. The first padding works as an outer
        // margin and the second as inner spacing inside the red rounded card. For example, 25.33dp
        // of gap from the sides is followed by another 25.33dp between the card edge and the text.
        // Its own Center alignment overrides the parent's BottomEnd default.
        Column(
            modifier = Modifier
                .padding(horizontal = 25.33.dp, vertical = 16.dp)
                .background(Color(0xFFFF6166), RoundedCornerShape(13.33.dp))
                .padding(horizontal = 25.33.dp, vertical = 16.dp)
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 识别结果（13sp，#FFE8E8E8）
            Text(
                text = "识别结果：",
                modifier = Modifier.wrapContentHeight(),
                color = Color( 0xFFE8E8E8 ),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
            // Shows whatever string the view model holds as the recognition result when this
            // composes; the dialog never writes to it.
            Text(
                text = viewModel.audioRecognizerResult,
                modifier = Modifier.wrapContentHeight(),
                color = Color( 0xFFE8E8E8 ),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }

        // Has no align modifier, so it takes the parent's BottomEnd content alignment. Its last
        // spacer is what lifts the buttons off the bottom edge.
        Column {
            // With fillMaxWidth and SpaceBetween, the three columns spread across the width inside
            // 39.67dp side padding: one at the start, one centred and one at the end.
            Row(
                modifier = Modifier.padding(
                    horizontal = 39.67.dp
                ).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "取消",
                        modifier = Modifier.wrapContentHeight(),
                        color = Color( 0xFFE8E8E8 ),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(5.67.dp))
                    // The size modifier comes after background and noRippleClickable. The outer
                    // modifiers take the measured child's size, so both the white circle and the
                    // tap area cover the full 67dp.
                    Box(
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .noRippleClickable {
                                // Cancel only closes the overlay and sends nothing.
                                onDismiss()
                            }
                            .size(67.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 18dp icon is centred inside the 67dp circle by the Box's Center
                        // alignment.
                        Image(
                            painter = painterResource(R.drawable.zb_s_icon_previous_outline),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "发送原语音",
                        modifier = Modifier.wrapContentHeight(),
                        color = Color( 0xFFE8E8E8 ),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(5.67.dp))
                    Box(
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .noRippleClickable {
                                // 这里应该发送语音消息。
                                onDismiss()
                                // Here onDismiss runs before the send call, which is the reverse
                                // of the order used by the recognized-text button. The view model
                                // is passed to its own method as an argument, together with the
                                // caller's context, message sender and scope.
                                viewModel.sendOriginalVoiceMessage(context, viewModel, messageSender, scope)
                            }
                            .size(67.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.zb_s_icon_soundwave_outline),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "发送识别文字",
                        modifier = Modifier.wrapContentHeight(),
                        color = Color( 0xFFE8E8E8 ),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(5.67.dp))
                    Box(
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .noRippleClickable {
                                // 点击2，直接发送文字消息。
                                viewModel.sendOriginalVoiceRecognizerTextMessage(context, viewModel, messageSender, scope)
                                // Here the text send is started first and the overlay is closed
                                // afterwards.
                                onDismiss()
                            }
                            .size(67.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.zb_s_icon_languagetext_outline),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }

            // The offset moves the drawn text up by 8dp without changing the space the Box takes
            // in the column, so the spacer below still measures from the unshifted position.
            Box(
                modifier = Modifier
                    .offset(0.dp, -8.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "",
                    color = Color( 0xFFE8E8E8 ),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }

            // This fixed 103.67dp gap sets how high the button row sits above the navigation bar
            // inset at the bottom of the screen.
            Spacer(modifier = Modifier.height(103.67.dp))
        }
    }


}

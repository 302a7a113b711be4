/*
 * Shows the full-screen overlay used during voice recording. It reads the recording and selection
 * flags from IntelligentAgentChatViewModel and writes back only recordingTime. Two LaunchedEffect
 * blocks keyed on isRecording drive it: one counts whole seconds into recordingTime, and the other
 * replaces a 30-value list that feeds the waveform every 200 ms. The layout is rebuilt from these
 * values, with the elapsed time and waveform in a centered card and the cancel, voice-to-text and
 * send targets along the bottom. Each target's label and tint follow its own selection flag in the
 * view model.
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import app.util.DebugLog
import kotlinx.coroutines.delay
import kotlin.random.Random

// Full-screen voice-to-text dialog: while recording it runs the recording timer and the waveform
// loop, and lays out the timer, the waveform and the bottom cancel, voice-to-text and send areas.
@Composable
fun FullScreenVoiceTextDialog(
    context: Context,
    viewModel: IntelligentAgentChatViewModel,
    onClose: () -> Unit
) {
    // Holds the waveform values and starts with 30 zeros, so the waveform has input before the
    // first random list arrives. It is read and written only through getMessageList and
    // setMessageList, and its untyped List<*> is cast to List<Number> where the waveform is drawn.
    val messageList = remember {
        mutableStateOf<List<*>>(ArrayList<Float>(30).apply { repeat(30) { add(0f) } })
    }

    // Keyed on isRecording, so when a recomposition sees the flag change, the running block is
    // cancelled and started again. The endless loop below therefore ends only through that
    // cancellation or when the dialog leaves the composition.
    LaunchedEffect(key1 = viewModel.isRecording) {
        if (viewModel.isRecording) {
            // Each new recording starts the count at zero, and the loop adds exactly one per
            // second, so after 75 passes recordingTime is 75.
            viewModel.recordingTime = 0
            delay(1000L)  // 等待1秒后再更新录音时间。
            while (true) {
                viewModel.recordingTime = viewModel.recordingTime + 1
                DebugLog.debug("录音时间 = ${viewModel.recordingTime}")
                delay(1000L)
            }
        } else {
            // When recording stops, the counter is cleared, so the card shows 00:00 until the next
            // start.
            viewModel.recordingTime = 0
        }
    }

    // This is a separate effect with the same key, because the timer's loop never returns and any
    // code placed after it in the same block would never run.
    LaunchedEffect(key1 = viewModel.isRecording) {
        if (viewModel.isRecording) {
            // Unlike the timer loop, this condition re-reads isRecording on each pass, so the loop
            // can also end by itself once the flag turns false.
            while (viewModel.isRecording) {
                // Each pass builds 30 random heights in the range 0 to just under 100, the same
                // count as the initial list; for example, nextFloat() returning 0.42 gives a bar
                // of 42.
                val list = ArrayList<Float>(30).apply {
                    repeat(30) { add(Random.nextFloat() * 100) }
                }

                setMessageList(messageList, list)

                // A 200 ms pause between updates gives about five new waveform frames per second.
                delay(200L)
            }
        }
    }

    // The cancel prompt appears only while the cancel area is selected; otherwise the Text is
    // given an empty string rather than being removed.
    val cancelText = if (viewModel.isBottomCancelSendAreaSelected) {
        "松开 取消"
    } else {
        ""
    }

    // Insets are applied as padding before fillMaxSize and background, so the dim layer covers
    // only the area inside the system bars. BottomEnd alignment places the bottom controls column,
    // while the card overrides it with align(Center).
    Box(
        modifier = Modifier
            .padding(WindowInsets.systemBars.asPaddingValues())
            .fillMaxSize()
            .background(Color(0x80000000)), // 黑色半透明背景
        contentAlignment = Alignment.BottomEnd
    ) {
        // The card background switches between two colors depending on
        // isBottomCancelSendAreaSelected.
        Column(
            modifier = Modifier
                .background(
                    Color(if (viewModel.isBottomCancelSendAreaSelected) 0xFF23C925 else 0xFFFF6166),
                    RoundedCornerShape(13.33.dp)
                )
                .padding(horizontal = 25.33.dp, vertical = 16.dp)
                .align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Splits whole seconds into minutes and seconds: 75 gives 01 and 15, shown as 01:15.
            // %02d sets only a minimum width, so 6000 seconds shows as 100:00.
            Text(
                text = "%02d:%02d".format(
                    viewModel.recordingTime / 60,
                    viewModel.recordingTime % 60
                ),
                modifier = Modifier.wrapContentHeight(),
                color = Color(0xFFE8E8E8),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            // The unchecked cast relies on the list holding only Floats, which both the zero seed
            // and the update loop provide.
            WaveformWithRoundedBarsRecordVoice(getMessageList(messageList) as List<Number>)
        }

        Column {
            // SpaceBetween pushes the cancel column to the left edge and the voice-to-text column
            // to the right edge, inside 39.67 dp of side padding.
            Row(
                modifier = Modifier.padding(horizontal = 39.67.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = cancelText,
                        modifier = Modifier.wrapContentHeight(),
                        color = Color(0xFFE8E8E8),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(5.67.dp))

                    // The cancel image is tilted -15 degrees and the voice-to-text image +15
                    // degrees, so the two lean in opposite directions.
                    Box(
                        modifier = Modifier
                            .rotate(-15.0f)
                            .size(67.dp), // 设置Box的旋转角度和大小
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.delete),  // 要显示的图片资源
                            contentDescription = null,  // 图像的描述（可选）
                            modifier = Modifier.fillMaxSize(),  // Image填满父容器
                            contentScale = ContentScale.Crop,
                            colorFilter = if (viewModel.isBottomCancelSendAreaSelected) {  // 根据选中状态设置颜色过滤器
                                ColorFilter.tint(Color.LightGray)  // 如果选中，应用底部取消发送区域颜色过滤
                            } else {
                                null  // 否则不应用颜色过滤
                            }
                        )
                    }
                }

                Column(
                    modifier = Modifier.wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Follows the same pattern as cancelText: the 转文字 label shows only while
                    // isVoiceToTextAreaSelected is true.
                    val text = if (viewModel.isVoiceToTextAreaSelected) {
                        "转文字"
                    } else {
                        ""
                    }

                    Text(
                        text = text,
                        modifier = Modifier.wrapContentHeight(),
                        color = Color(0xFFE8E8E8),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(5.67.dp))

                    Box(
                        modifier = Modifier
                            .rotate(15.0f)
                            .size(67.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.moveup),  // 要显示的图片资源
                            contentDescription = null,  // 图像的描述（可选）
                            modifier = Modifier.fillMaxSize(),  // Image填满父容器
                            contentScale = ContentScale.Crop,
                            colorFilter = if (viewModel.isVoiceToTextAreaSelected) {
                                ColorFilter.tint(Color.LightGray)
                            } else {
                                null
                            }
                        )
                    }
                }
            }

            // The send prompt follows isBottomSendingAreaSelected in the same way as the other two
            // labels.
            val text = if (viewModel.isBottomSendingAreaSelected) {
                "松开 发送"
            } else {
                ""
            }

            // offset moves the drawn label up 8 dp without changing the space it takes in the
            // Column, so the spacer and send area below stay where they are.
            Box(
                modifier = Modifier.offset(x = 0.dp, y = -8.dp).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = text,
                    color = Color(0xFFE8E8E8),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(5.67.dp))

            // This fixed-height send area stacks the lens image and a centered mic icon, and both
            // change appearance with isBottomSendingAreaSelected.
            Box(
                modifier = Modifier.height(98.dp).fillMaxWidth()  // 设置Box的高度，并填满最大宽度
            ) {
                Image(
                    painter = painterResource(id = R.drawable.lens),  // 要显示的图片资源
                    contentDescription = null,  // 图像的描述（可选）
                    modifier = Modifier.fillMaxSize(),  // Image填满父容器
                    contentScale = ContentScale.Crop,
                    colorFilter = if (viewModel.isBottomSendingAreaSelected) {  // 根据选中状态设置颜色过滤器
                        ColorFilter.tint(Color.DarkGray)  // 如果选中，应用底部发送区域颜色过滤
                    } else {
                        null  // 否则不应用颜色过滤
                    }
                )

                Box(
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon turns white when the send area is selected and gray otherwise,
                    // while the lens behind it is tinted dark gray in the selected state.
                    Icon(
                        imageVector = Icons.Default.Mic,
                        contentDescription = "麦克风",
                        tint = if (viewModel.isBottomSendingAreaSelected) {
                            Color.White
                        } else {
                            Color.Gray
                        }
                    )
                }
            }
        }
    }
}

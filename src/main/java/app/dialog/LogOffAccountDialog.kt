/*
 * Shows a modal confirmation dialog whose confirm action stays locked until a per-second countdown
 * reaches zero. LogOffAccountDialog keeps two pieces of remembered state, the remaining seconds
 * and a confirm flag, and one launched coroutine drives both. Each change recomposes the right
 * button's label, color and clickability. The left button and the back press both call
 * onDismissRequest, while onConfirmRequest can only fire after the flag turns true. TextStepHint
 * renders the body text as two differently styled runs.
 */
package app.dialog

import base.AutoAccountViewModel2
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import kotlinx.coroutines.delay

@Composable
fun LogOffAccountDialog(
    viewModel: AutoAccountViewModel2,
    title: String = "确定要注销吗",
    content: String,
    appendContent: String,
    countdown: Int = 9,
    onConfirmRequest: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Remembered without a key, so a later change to countdown does not restart the timer while
    // the dialog stays in composition.
    var totalTime by remember { mutableStateOf(countdown) }
    var canConfirm by remember { mutableStateOf(false) }

    // Counts down once per second, then enables the confirm button
    LaunchedEffect(Unit) {
        // With countdown 9 the button reads 9, 8 and so on down to 1 over roughly nine seconds,
        // then 0 briefly before the flag flips. A countdown of zero or less skips the loop and
        // unlocks at once.
        while (totalTime > 0) {
            delay(1000)
            totalTime--
        }
        // Leaving composition cancels this coroutine, so the flag is set only if the dialog stays
        // shown through the whole countdown.
        canConfirm = true
    }
    // Back press dismisses through onDismissRequest, but taps outside do not. Turning off the
    // platform default width lets the outer full-size Box span the whole window, so the 0.8
    // fraction below is measured against it.
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The card takes 80% of the window width, and its height follows from the 1.25 ratio:
            // a 360 dp window gives a card 288 dp wide and 230.4 dp tall.
            Box(Modifier.fillMaxWidth(0.8f).aspectRatio(1.25f), contentAlignment = Alignment.Center) {
                // Fills the card as its background, and the column below is drawn on top of it.
                Image(
                    painter = painterResource(id = 2131165620),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                // Anchored to the card's bottom edge with 24 dp vertical padding, so the texts and
                // buttons sit in the lower part of the image.
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp)
                        .align(Alignment.BottomCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        text = title,
                        color = Color(0xFF000000),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    TextStepHint(
                        content = content,
                        appendContent = appendContent
                    )
                    Spacer(modifier = Modifier.height(16.dp))

                    androidx.compose.foundation.layout.Row {
                        val leftGradient =
                            Brush.linearGradient(listOf(Color(0xFF2CC4F9), Color(0xFF009CDD)))

                        // Recomputed on every recomposition from canConfirm. The gray case uses
                        // one color for both stops, which gives a flat fill.
                        val rightGradient =
                            if (canConfirm) {
                                Brush.linearGradient(listOf(Color(0xFFFF8660), Color(0xFFEA4E45)))
                            } else {
                                Brush.linearGradient(listOf(Color.Gray, Color.Gray))
                            }
                        // Clip comes before background so the gradient is cut to the rounded
                        // shape. Padding comes after clickable so the whole padded pill is the
                        // touch target.
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(20.dp))
                                .background(leftGradient)
                                .clickable {
                                    onDismissRequest()
                                }
                                .padding(horizontal = 35.dp, vertical = 8.dp),
                            text = "取消",
                            color = Color(0xFFFFFFFF),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )

                        Spacer(modifier = Modifier.width(26.dp))

                        // While locked, the label shows the remaining seconds followed by a unit
                        // suffix. Once unlocked, it switches to the fixed confirm text.
                        Text(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(20.dp))
                                .background(rightGradient)
                                .clickable(enabled = canConfirm) {
                                    // Checks the flag again at click time, so the callback runs
                                    // only once the countdown has finished.
                                    if (canConfirm) {
                                        onConfirmRequest()
                                    }
                                }
                                .padding(horizontal = 35.dp, vertical = 8.dp),
                            text = if (canConfirm) "确认" else "$totalTime 秒",
                            color = Color(0xFFFFFFFF),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds one Text from two runs. content is bold dark gray, and appendContent falls back to the
 * red 13 sp base style.
 */
@Composable
private fun TextStepHint(
    content: String,
    appendContent: String
) {
    val annotatedString = buildAnnotatedString {
        pushStyle(
            SpanStyle(
                color = Color(0xFF464646),
                fontWeight = FontWeight.Bold
            )
        )
        append(content)
        // Closing the span here keeps the bold gray style off appendContent.
        pop()
        append(appendContent)
    }

    // The span color overrides this TextStyle color only for the content run. Alignment and size
    // apply to both runs.
    Text(
        text = annotatedString,
        style = TextStyle(
            color = Color(0xFFEC4141),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    )
}

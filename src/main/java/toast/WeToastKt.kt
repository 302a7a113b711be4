/*
 * Shows a short status message in a popup centred in the window, with an optional success, warning
 * or loading icon, and closes it after a timeout. rememberToastState keeps a ToastStateImpl across
 * recompositions and renders WeToast wherever it is called, while data is set. WeToast tracks two
 * flags: the caller's visibility and a local visible that follows it, but only 150 ms late when
 * hiding. The Popup stays composed while either flag is true, and AnimatedVisibility shows the
 * content only while both are true. As a result, hiding starts the exit animation first and
 * removes the Popup afterwards.
 */
package toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import loading.LoadingIcon
import theme.ToastIconColor
import app.util.ToastUtil
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * Used as the length of both the scale-in and scale-out tweens; the 150 ms hide delay in WeToast
 * has to stay longer than this value for the exit animation to finish.
 */
private const val PopupTransitionDuration = 100
/**
 * The remember block runs once per call site, but the also block runs on every composition, so the
 * toast follows the current data and value. Closing goes through state.close().
 */
@Composable
fun rememberToastState(): ToastState = remember { ToastStateImpl() }.also { state ->
    val data = state.data
    if (data != null) {
        WeToast(
            visibility = state.value,
            title = data.text,
            status = data.status,
            duration = data.duration,
            isTop = data.isTop,
            onClose = {
                state.close()
            },
        )
    }
}
@Composable
fun WeToast(
    visibility: Boolean,
    title: String,
    status: ToastStatus = ToastStatus.NONE,
    duration: Duration = 1500.milliseconds,
    isTop: Boolean = false,
    onClose: () -> Unit,
) {
    // Starts out equal to visibility, so a toast that is shown at first composition appears
    // without waiting.
    var visible by remember { mutableStateOf(visibility) }
    // Restarts whenever visibility, duration or title changes, so a new title gets a full timeout
    // again; Duration.INFINITE means the toast never closes by itself.
    LaunchedEffect(visibility, duration, title) {
        if (!visibility || duration == Duration.INFINITE) return@LaunchedEffect
        delay(duration)
        onClose()
    }
    // When showing, visible is set at once; only hiding is delayed.
    LaunchedEffect(visibility) {
        if (!visibility){
            delay(150)// wait for the 100 ms exit animation before hiding
        }
        visible = visibility
    }
    // Remembered once and ignores the anchor. For example, a 1080x2400 window and a 400x200 popup
    // give an offset of (540-200, 1200-100) = (340, 1100).
    val popupPositionProvider = remember {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                // centre the popup in the window
                return windowSize.center - popupContentSize.center
            }
        }
    }
    // Only used by the isTop layout, to lift the toast by this height.
    val navigationBarHeight = ToastUtil.navigationBarHeight()
    val hasIcon = status != ToastStatus.NONE
    // Keeps the Popup composed during the 150 ms after visibility turns false.
    if (visibility || visible)
    Popup(
        popupPositionProvider = popupPositionProvider,
    ) {
        Box(
            modifier = Modifier.then((if (isTop) {
                Modifier
                    .fillMaxWidth()
                    .offset(y = -navigationBarHeight)
            } else {
                Modifier.toastSize(hasIcon)
            })),
            contentAlignment = Alignment.Center,
        ) {
            // On hide, visibility turns false before visible does, so this flips to false and
            // plays the exit animation while the Popup still exists.
            AnimatedVisibility(
                visibility && visible,
                enter = fadeIn(
                    initialAlpha = 0f
                ) + scaleIn(
                    animationSpec = tween(durationMillis = PopupTransitionDuration, delayMillis = 0),
                    initialScale = 0.8f
                ),
                exit = fadeOut(
                    targetAlpha = 0f
                ) + scaleOut(
                    animationSpec = tween(durationMillis = PopupTransitionDuration, delayMillis = 0),
                    targetScale = 0.8f
                )
            ) {
                Box(
                    modifier = Modifier
                        .toastSize(hasIcon)
                        .clip(RoundedCornerShape(if (status != ToastStatus.NONE) 12.dp else 8.dp))
                        .background(Color(0xFF4C4C4C)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // 图标
                        when (status) {
                            // SUCCESS uses the filled check icon, and FAIL uses the outlined
                            // warning icon.
                            ToastStatus.SUCCESS, ToastStatus.FAIL -> {
                                val icon =
                                    if (status == ToastStatus.SUCCESS) Icons.Filled.CheckCircle else Icons.Outlined.Warning
                                Icon(
                                    imageVector = icon,
                                    contentDescription = null,
                                    modifier = Modifier.size(43.dp),
                                    tint = ToastIconColor,
                                )
                            }

                            ToastStatus.LOADING -> {
                                LoadingIcon(
                                    43.dp,
                                    ToastIconColor
                                )
                                // Only the loading icon is followed by a 10 dp gap before the
                                // text.
                                Spacer(modifier = Modifier.height(10.dp))
                            }

                            else -> {
                                // 不显示图标
                            }
                        }

                        val textMeasurer = rememberTextMeasurer()
                        // The title is measured again only when it changes. The result matters
                        // only when an icon is shown, because text-only toasts always use 14 sp,
                        // and the width compared against 354 is in pixels.
                        val textLayoutResult = remember(title) {
                            textMeasurer.measure(title, TextStyle(fontSize = 17.sp))
                        }
                        // 17sp only when the title measured at 17sp is at most 354 px wide
                        Text(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                            text = title,
                            color = Color.White,
                            fontSize = if (hasIcon && textLayoutResult.size.width <= 354) 17.sp else 14.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

// square box when an icon is shown, otherwise a fixed-width text box
private fun Modifier.toastSize(hasIcon: Boolean): Modifier =
    if (hasIcon) size(136.dp) else width(152.dp).heightIn(min = 44.dp)

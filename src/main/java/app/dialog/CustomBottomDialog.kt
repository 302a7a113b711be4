/*
 * Shows a panel that slides up from the bottom of the screen over a tinted scrim, driven by the
 * visible flag. A LaunchedEffect keyed on visible animates two Animatables in parallel over 300
 * ms: the panel's vertical offset and the scrim alpha. A local isVisible flag keeps the tree
 * composed until the hide animation has finished. Tapping the scrim reports onDismiss and taps on
 * the panel are absorbed; the dialog only closes when the caller passes visible = false.
 */
package app.dialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CustomBottomDialog(
    visible: Boolean,
    dismissOnClickOutside: Boolean = true,
    scrimColor: Color = Color.Black,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // 管理可见性状态
    var isVisible by remember { mutableStateOf(visible) }
    
    // 获取屏幕高度
    val density = LocalDensity.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The hidden offset is the full screen height in pixels, so the panel starts and ends entirely
    // below the screen edge; for example, 800 dp at density 2.75 gives 2200 px.
    val maxHeightPx = with(density) { screenHeightDp.dp.toPx() }
    
    // 动画状态
    val offset = remember { Animatable(maxHeightPx) }
    // The scrim alpha starts at 0 and the offset starts at the hidden height, so a first
    // composition with visible = true plays the full entrance.
    val scrimAlpha = remember { Animatable(0f) }
    val contentPaddingValue = with(density) { 24.dp.toPx() }
    val navigationBarOffset = with(density) { 56.dp.toPx() }
    
    // 处理显示/隐藏动画
    LaunchedEffect(visible) {
        // When visible changes, the running effect and its child launches are cancelled, so a
        // reversal mid-animation continues from the current offset and alpha instead of jumping.
        if (visible) {
            isVisible = true
            // 显示动画
            launch {
                // The two launches run at the same time, so the slide and the fade finish
                // together.
                offset.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(300)
                )
            }
            launch {
                scrimAlpha.animateTo(
                    targetValue = 0.5f,
                    animationSpec = tween(300)
                )
            }
        } else {
            // 隐藏动画
            launch {
                offset.animateTo(
                    targetValue = maxHeightPx,
                    animationSpec = tween(300)
                )
            }
            launch {
                scrimAlpha.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(300)
                )
            }
            // 动画完成后隐藏
            delay(300)
            // The 300 ms delay matches the tween duration, so isVisible drops only after the
            // slide-out; if visible turns true first, this coroutine is cancelled and isVisible
            // stays true.
            isVisible = false
        }
    }
    
    // Checking the scrim alpha keeps the dialog composed while it is still fading out.
    if (isVisible || scrimAlpha.value > 0f) {
        // 背景遮罩
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on both parameters so the click handler uses the latest onDismiss and flag rather
        // than the first ones captured.
        val handleScrimClick = remember(dismissOnClickOutside, onDismiss) {
            {
                if (dismissOnClickOutside) {
                    onDismiss()
                }
            }
        }
        
        // The full-screen scrim catches taps outside the panel, and indication = null suppresses
        // the ripple; the panel's offset lambda reads offset.value during layout.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(scrimColor.copy(alpha = scrimAlpha.value))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = handleScrimClick
                )
        ) {
            // 底部弹窗内容
            Box(
                modifier = Modifier
                    .offset { IntOffset(0, offset.value.toInt()) }
                    .fillMaxWidth()
                    .padding(contentPadding)
                    .align(Alignment.BottomCenter)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { /* 防止点击内容关闭弹窗 */ }
                    )
            ) {
                // The panel's empty clickable consumes taps on the content so they never reach the
                // scrim's dismiss handler.
                content()
            }
        }
    }
}

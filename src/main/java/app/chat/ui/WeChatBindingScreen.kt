package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.WeChatBindingViewModel
import app.util.noRippleClickable as Clickable

/**
 * Draws a pill-shaped cancel button whose grey background darkens while it is held down, and calls
 * onDisLike on a tap. The context parameter is not read here.
 */
@Composable
fun pressEffectCancelBox(context: Context, title: String, onDisLike: () -> Unit) {
    // remember keeps one interaction source across recompositions, so the pressed state is not
    // lost when the button redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // This source is also passed to clickable below, so this state reflects the button's own
    // presses.
    val isPressed = interactionSource.collectIsPressedAsState()

    Box(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = 30.dp,
                    topEnd = 30.dp,
                    bottomStart = 30.dp,
                    bottomEnd = 30.dp
                ),
            )
            .background(
                color = if (isPressed.value) {
                    Color(0xFFC3C3C5)
                } else {
                    Color(0xFFF4F4F6)
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                onDisLike()
            }
            .padding(horizontal = 41.33.dp, vertical = 10.67.dp)
    ) {
        Text(
            text = title,
            Modifier.align(Alignment.Center),
            color = Color(0xFF9B9B9B),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Mirrors pressEffectCancelBox with a blue background that darkens while pressed and white text,
 * and calls onFiveStarFavor on a tap.
 */
@Composable
fun pressEffectConfirmBox(context: Context, title: String, onFiveStarFavor: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()

    Box(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = 30.dp,
                    topEnd = 30.dp,
                    bottomStart = 30.dp,
                    bottomEnd = 30.dp
                ),
            )
            .background(
                color = if (isPressed.value) {
                    Color(0xFF346FB2)
                } else {
                    Color(0xFF418BF8)
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                onFiveStarFavor()
            }
            .padding(horizontal = 41.33.dp, vertical = 10.67.dp)
    ) {
        Text(
            text = title,
            Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows the unbind confirmation dialog only while visible is true; when it is false nothing is
 * composed, so the dialog closes. onConfirm and onCancel are wired to the two buttons.
 */
@Composable
fun unbindingWeChatDialog(visible: Boolean, onConfirm: () -> Unit, onCancel: () -> Unit) {
    if (visible) {
        val context = LocalContext.current
        Dialog(
            onDismissRequest = onCancel,
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            // Box stacks its children, so the Column is drawn over the header image rather than
            // below it.
            Box(modifier = Modifier
                .width(278.dp)
                .height(197.dp)) {
                Image(painter = painterResource(id = R.drawable.ic_unbinding_wechate_top), contentDescription = null, modifier = Modifier.fillMaxWidth())
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 95.67 dp gap pushes the prompt text down past the top area covered by
                    // the image.
                    Spacer(modifier = Modifier.height(95.67.dp))
                    Text(
                        text = "确认解除绑定",
                        color = Color(0xFF131313),
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.height(30.67.dp))
                    Row(modifier = Modifier) {
                        // The two buttons are laid out side by side with an 18 dp gap, and each
                        // one forwards its tap to the dialog's matching callback.
                        pressEffectCancelBox(context = context, title = "取消") { onCancel() }
                        Spacer(modifier = Modifier.width(18.dp))
                        pressEffectConfirmBox(context = context, title = "确定") { onConfirm() }
                    }
                }
            }
        }
    }
}

/**
 * Renders the unbinding page: a row with a button that opens the confirmation dialog, a hint text,
 * and the dialog itself. The dialog's visibility comes from viewModel.unbindingDialogVisible, and
 * its choices are sent back to the view model.
 */
@Composable
fun weChatBindingScreen(viewModel: WeChatBindingViewModel) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // TopBar is given the context from LocalContext along with the page title.
        TopBar(context, title = "微信解绑")
        Column {
            Box(
                Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = 13.dp,
                            topEnd = 13.dp,
                            bottomStart = 13.dp,
                            bottomEnd = 13.dp
                        )
                    )
                    .background(
                        color = Color(0xFFF6F6F6),
                    )
                    .padding(horizontal = 2.dp, vertical = 10.33.dp),
            ) {
                Row(
                    modifier = Modifier.padding(start = 18.dp, end = 18.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "已绑定微信",
                        Modifier,
                        style = TextStyle(color = Color.Black, fontSize = 13.sp)
                    )
                    // Pushes the unbinding button to the end of the row
                    Spacer(modifier = Modifier.weight(1f))
                    Box(modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(color = Color.White)
                        .Clickable {
                            // This sets the same property that is read as the dialog's visible
                            // argument below, which is how the button opens the dialog.
                            viewModel.unbindingDialogVisible = true
                        }) {
                        Text(
                            text = "解除绑定",
                            Modifier.padding(horizontal = 18.67.dp, vertical = 9.67.dp),
                            style = TextStyle(color = Color.Black, fontSize = 13.sp)
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(18.33.dp))
            // The tip is one string with an embedded newline, so its heading and body appear on
            // separate lines in a single Text.
            Text(
                text = "温馨提示:\n" + "解绑微信以后，将不会再有微信里面聊天记账功能，后续使用微信聊天记账，需要重新绑定微信",
                Modifier,
                style = TextStyle(color = Color(0xFFA7A7A7), fontSize = 12.sp)
            )
        }

        // Dialog draws in its own window, so placing this call inside the Column adds no space to
        // the page layout. Whether the dialog closes after a choice depends on the view model
        // callbacks.
        unbindingWeChatDialog(
            visible = viewModel.unbindingDialogVisible,
            onConfirm = { viewModel.onConfirmUnbinding() },
            onCancel = { viewModel.onCancelUnbinding() })
    }
}

/*
 * Shows a fixed-size confirmation dialog only while show is true, with a background image filling
 * a 278x197 dp box and a column laid over it holding the message and a cancel/confirm button row.
 * Back press and outside taps are both disabled, so the two buttons are the only way out. Nothing
 * here resets show, so the caller must set it to false from onCancel or onConfirm to close the
 * dialog.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.R
import app.chat.ui.pressEffectCancelBox
import app.chat.ui.pressEffectConfirmBox

@Composable
fun ModifyDeleteBillsDialog(
    show: Boolean,
    message: String = "",
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // When show is false nothing is composed, so hiding the dialog is just a recomposition with
    // show set to false.
    if (show) {
        // The context is read only in the shown branch and is used only to pass to both
        // press-effect button boxes.
        val context = LocalContext.current

        // Turning off usePlatformDefaultWidth lets the fixed 278 dp width apply instead of the
        // platform's default dialog width.
        Dialog(
            onDismissRequest = onCancel,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            )
        ) {
            Box(
                modifier = Modifier
                    .width(278.dp)
                    .height(197.dp)
            ) {
                // 图片资源，撑满 Box
                Image(
                    painter = painterResource(R.drawable.bill_dialog_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
                // 内容盒子，控制整体垂直位置
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The fixed spacers place the message at an absolute height inside the 197 dp
                    // box (95.67 dp down, then 30.67 dp to the buttons), so changing the box
                    // height or the background image means adjusting these values too.
                    Spacer(modifier = Modifier.height(95.67.dp))
                    // 悬浮文字
                    Text(
                        text = message,
                        color = Color(0xFF131313),
                        fontSize = 15.sp,
                    )
                    // 间隔
                    Spacer(modifier = Modifier.height(30.67.dp))
                    // 按钮行
                    Row {
                        // Cancel sits on the left and confirm on the right, 18 dp apart, each
                        // wired straight to its callback.
                        pressEffectCancelBox(context, "取消", onCancel)

                        Spacer(modifier = Modifier.width(18.dp))
                        pressEffectConfirmBox(context, "确定", onConfirm)
                    }
                }
            }
        }
    }
}

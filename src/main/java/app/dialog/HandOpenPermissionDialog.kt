/*
 * Shows a modal prompt asking the user to turn on a permission by hand, with a fixed heading, the
 * caller's explanation text, and cancel and confirm buttons. The composable keeps no state of its
 * own, so the caller decides when it appears and must stop composing it once either callback runs.
 * Back press and the cancel button both lead to onDismissRequest, taps outside the card are
 * ignored, and only the confirm button reaches onConfirmRequest.
 */
package app.dialog

import base.AutoAccountViewModel2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material.Text

@Composable
fun HandOpenPermissionDialog(
    viewModel: AutoAccountViewModel2,
    permissionExplainTitle: String,
    onConfirmRequest: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // With usePlatformDefaultWidth off, the dialog window is not limited to the platform's default
    // dialog width, so the 0.8f width fraction below is measured against the whole window. With
    // dismissOnClickOutside off, only back press or a button can close it.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ){
        // This full-size box gives the card a window-sized parent and centres it both ways.
        Box(Modifier.fillMaxSize(), Alignment.Center) {
            // The card is 80% of the parent's width, and its height comes from the 1.8 aspect
            // ratio. For example, a 360dp-wide window gives a 288dp by 160dp card. Clipping before
            // the background makes the white fill follow the 13dp rounded corners.
            Box(
                Modifier
                    .clip(RoundedCornerShape(13.dp))
                    .background(Color(0xFFffffff))
                    .fillMaxWidth(0.8f)
                    .aspectRatio(1.8f), Alignment.Center) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally){
                    // The heading text is fixed, and only the explanation below changes from
                    // caller to caller.
                    Text("手动开启权限", color = Color(0xff000000), fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(14.dp))
                    Text(permissionExplainTitle, color = Color(0xff464646), fontSize = 13.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(16.dp))
                    Row(Modifier) {
                        // Modifier order matters here. Clipping before the gradient gives a pill
                        // shape, and putting clickable before padding makes the padded area part
                        // of the tap target. This cancel button calls onDismissRequest, the same
                        // path as back press.
                        Text(
                            "取消",
                            Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            Color(0xFF2CC4F9),
                                            Color(0xFF009CDD)
                                        )
                                    )
                                )
                                .clickable { onDismissRequest() }
                                .padding(horizontal = 35.dp, vertical = 8.dp),
                            color = Color(0xffffffff), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                        Spacer(Modifier.width(26.dp))
                        // The confirm button is styled like cancel but with its own gradient. It
                        // only calls onConfirmRequest, so the dialog stays open until the caller
                        // removes it.
                        Text(
                            "确认",
                            Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            Color(0xFFFF8660),
                                            Color(0xFFEA4E45)
                                        )
                                    )
                                )
                                .clickable { onConfirmRequest() }
                                .padding(horizontal = 35.dp, vertical = 8.dp),
                            color = Color(0xffffffff), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}

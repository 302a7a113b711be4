/*
 * Shows a 280dp white dialog with a bold title, an optional message and the texts 取消 and 确定. It
 * keeps no open or closed state of its own, so it stays up for as long as the caller keeps
 * composing it. The caller hides it by no longer composing it once a callback runs.
 */
package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.util.noRippleClickable
import base.AutoAccountViewModel2

/**
 * Explains why a permission is needed before the system asks for it: 确定 goes on to the request,
 * 取消 and back close the dialog.
 */
@Composable
fun RequestPermissionDialog(
    viewModel: AutoAccountViewModel2,
    title: String,
    message: String = "",
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // Back presses and taps outside the dialog call onCancel here, the same as 取消.
    Dialog(onDismissRequest = onCancel) {
        Column(
            Modifier.width(280.dp).background(Color.White, RoundedCornerShape(12.dp)).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            // An empty message, which is the default, drops both the text and its 12dp spacer, so
            // the buttons sit 20dp under the title.
            if (message.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(message, color = Color(0xFF464646), fontSize = 13.sp, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(20.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(40.dp)) {
                // The texts themselves are the tap targets, with 40dp between them.
                Text("取消", Modifier.noRippleClickable(onCancel), color = Color(0xFF818181), fontSize = 15.sp)
                Text("确定", Modifier.noRippleClickable(onConfirm), color = Color(0xFF13C287), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

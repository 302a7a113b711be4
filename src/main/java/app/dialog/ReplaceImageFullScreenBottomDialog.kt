/*
 * Draws a full-screen dimmed overlay with a white, top-rounded sheet at the bottom offering three
 * text rows: take a photo, pick from the album, and cancel. Each row forwards a tap to its own
 * callback and changes no state itself. It is a plain composable, not a Dialog window, so the
 * caller must compose it above other content and remove it when a callback fires. Tapping the
 * dimmed area calls no callback.
 */
package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui.HorizontalLine
import app.util.noRippleClickable as clickableItem
import base.AutoAccountViewModel2

@Composable
fun ReplaceImageFullScreenBottomDialog(
    viewModel: AutoAccountViewModel2,
    onTakePhoto: () -> Unit,
    onPickPhoto: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Padding is applied before the background, so the dimmed area and the sheet both stop above
    // the navigation bar inset, leaving that strip undimmed.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.navigationBars.asPaddingValues())
            .background(Color(0x80000000))
            .pointerInput(Unit) {
                // 拦截事件，防止穿透背景
                awaitPointerEventScope {
                    // The loop awaits every event in the Initial pass without consuming it, which
                    // gives the overlay a pointer handler while still letting the sheet's rows
                    // receive their taps.
                    while (true) {
                        awaitPointerEvent(PointerEventPass.Initial)
                    }
                }
            },
        contentAlignment = Alignment.BottomEnd
    ) {

        // The sheet fills the width, so BottomCenter here and the box's BottomEnd alignment put it
        // in the same place.
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, shape = RoundedCornerShape(topStart = 13.dp, topEnd = 13.dp))
                .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The clickable modifier comes before the padding, so the whole row, including its 20
            // dp vertical padding, responds to taps.
            Text(
                text = "拍摄",
                modifier = Modifier
                    .clickableItem { onTakePhoto() }
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = 20.dp),
                color = Color(0xFF000000),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
            HorizontalLine()
            Text(
                text = "从相册中选择",
                modifier = Modifier
                    .clickableItem { onPickPhoto() }
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = 20.dp),
                color = Color(0xFF000000),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            // The thicker 6.67 dp divider sets cancel apart from the two photo choices, which are
            // separated by a default line.
            HorizontalLine(height = 6.67.dp)
            // Cancel is the only bold row, and it is the only path here to onDismissRequest.
            Text(
                text = "取消",
                modifier = Modifier
                    .clickableItem { onDismissRequest() }
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = 20.dp),
                color = Color(0xFF000000),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

    }

}

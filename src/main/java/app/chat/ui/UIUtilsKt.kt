/*
 * Provides two shared Compose pieces: a full-width divider drawn as a coloured empty box, and a
 * header laid out like TopBar that adds a text action on the right. In the header, the back icon
 * finishes the activity through the given Context, and the title sits centred. The right-hand
 * label passes its taps to the caller's onClick. All three header children are placed by Box
 * alignment, so they are positioned independently rather than in a row.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import app.util.noRippleClickable as clickable
import app.util.finishActivity

/**
 * The line is an empty Box whose height is the line's thickness. The defaults give a 0.67 dp, very
 * light grey rule across the full width.
 */
@Composable
fun HorizontalLine(
    height: Dp = 0.67.dp,
    color: Color = Color(0xFFF2F2F2)
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height = height)
            .background(color = color)
    )
}

@Composable
fun TopGetVipBar(context: Context, title: String, onClick: () -> Unit) {
    // Unlike TopBar, this header has 16.67 dp of horizontal padding to inset the icon and the
    // right label from the edges. The padding is equal on both sides, so the title stays centred.
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 16.67.dp)
            .height(60.dp),
    ) {
        // Back button: closes the hosting activity
        Image(
            painter = painterResource(id = R.drawable.icon_back_cp),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .clickable {
                    // This uses the same alias as TopBar: clickable is app.util.noRippleClickable.
                    context.finishActivity()
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.Black),
        )
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // This fixed label is the only child that hands taps back to the caller. Each tap runs
        // onClick through the wrapping lambda.
        Text(
            text = "领取记录",
            modifier = Modifier
                .clickable { onClick() }
                .align(Alignment.CenterEnd),
            color = Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/*
 * Draws a full-width header below the status bar, with a black-tinted 16 dp back icon at the left
 * edge and the title in bold black text at the centre. Tapping the icon calls finishActivity on
 * the Context passed in, and nothing else is wired to input. The back icon and the title are both
 * placed by Box alignment, so they overlap freely instead of sitting in a row.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import app.util.noRippleClickable as clickable
import app.util.finishActivity

@Composable
fun TopBar(context: Context, title: String) {
    // statusBarsPadding comes before height, so the 60 dp applies to the space below the status
    // bar inset and the whole bar is taller than 60 dp.
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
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
                    // Here, clickable is the import alias for app.util.noRippleClickable, not
                    // Compose's own clickable.
                    context.finishActivity()
                },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(Color.Black),
        )
        // The title is aligned to the centre of the whole box, not the space after the icon, so it
        // stays centred on the bar's width.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/*
 * Draws a chat header bar 60 dp tall. A back icon on the left finishes the activity, the title
 * sits in the centre, and a settings icon on the right passes the tap to the view model. The
 * scroll behaviour's nested-scroll connection is attached so that scrolling in the content is
 * reported to it. Two small helpers read and write a MutableState<Boolean>.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import app.util.noRippleClickable as decisionClosePhoneScreenHost
import app.util.finishActivity

/**
 * If this is called during composition, reading .value makes the caller recompose when the flag
 * changes.
 */
fun getFlagState(state: MutableState<Boolean>): Boolean {
    return state.value  }

fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value  }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatTopBar(context: Context, model: IntelligentAgentChatViewModel, title: String, scrollBehavior: TopAppBarScrollBehavior) {
    // Modifier order matters here: the status-bar and navigation-bar paddings come before
    // background, so the grey fill starts below the status bar. The horizontal padding comes after
    // background, so the fill reaches both edges while the content is inset 16 dp. The height of
    // 60 dp applies to that inner content area.
    Box(
        modifier = Modifier
            .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .navigationBarsPadding()
            .fillMaxWidth()
            .background(Color(0xFFEAEDF2))
            .padding(horizontal = 16.dp)
            .height(60.dp)
    ) {
        // The back icon has a null contentDescription, so accessibility services get no label for
        // it. A tap calls context.finishActivity.
        Image(
            painter = painterResource(id = R.drawable.icon_avatar_back),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .decisionClosePhoneScreenHost { context.finishActivity() },
            contentScale = ContentScale.Crop
        )
        // The title is centred on the full width of the bar, not between the two icons.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // Taps here call model.gotoSettingExclusiveCharacters with the same context.
        Box(
            modifier = Modifier.align(Alignment.CenterEnd).padding(horizontal = 13.67.dp, vertical = 5.dp).decisionClosePhoneScreenHost {
                model.gotoSettingExclusiveCharacters(context)
            }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // ContentScale.Crop scales the drawable to fill the 16 by 4.33 dp box and trims
                // whatever overflows.
                Image(
                    painter = painterResource(id = R.drawable.icon_setting),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp, 4.33.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/*
 * Shows a video tutorial screen: a top bar, a wave image and a rounded card holding an Android
 * VideoView that the view model configures. The composable reads the current Context and passes it
 * to viewModel.init. It then stacks the pieces top to bottom over a white-to-blue vertical
 * gradient. AndroidView's factory creates the VideoView and hands it to setupVideoPlayer.
 */
package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.CoursePlayerViewModel
import android.widget.VideoView
import androidx.compose.ui.layout.ContentScale

@Composable
fun CoursePlayerScreen(viewModel: CoursePlayerViewModel) {
    val context = LocalContext.current
    // This call sits directly in the composable body, not in an effect, so init runs again each
    // time this function recomposes.
    viewModel.init(context)
    Column (modifier = Modifier
        .fillMaxWidth()
        .background(Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFF3877F6))))
        .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        TopBar(context,"自动记账使用教程")
        Spacer(modifier = Modifier.height(30.dp))
        Image(painter = painterResource(id = R.drawable.icon_wave), contentDescription = null,
            modifier = Modifier.wrapContentHeight().wrapContentWidth(), contentScale = ContentScale.Fit)
        Spacer(modifier = Modifier.height(14.dp))
        // fillMaxWidth comes first and fixes the width, so the later size keeps that width and
        // only its 640dp height takes effect, clamped to the space available.
        Card(
            modifier = Modifier.background(Color(0x0FFFF0F0), RoundedCornerShape(30.dp)).fillMaxWidth().size(width = 300.dp, height = 640.dp),
            shape = RoundedCornerShape(30.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // The factory runs only when the view is first created, so setupVideoPlayer gets each
            // new VideoView once. The lambda's context parameter shadows the outer one.
            AndroidView(
                factory = { context ->
                    VideoView(context).apply { viewModel.setupVideoPlayer(context, this) }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Builds a full-screen tutorial page: a stretched background image sits under a padded column
 * holding a top bar, a header image and a card that plays a video. PlayVideoScreen lays out the
 * page and passes the context and view model down to VideoPlayerCard. That card embeds a platform
 * VideoView and leaves all player setup to PlayVideoViewModel.setupVideoPlayer.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.PlayVideoViewModel
import android.widget.VideoView

@Composable
fun PlayVideoScreen(viewModel: PlayVideoViewModel){
    val context = LocalContext.current

    // Box draws its children in order, so the background image comes first and the column is drawn
    // on top of it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(painter = painterResource(R.drawable.bg_ray), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)

        Column (
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The screen's own context and the fixed title string are handed to TopBar.
            TopBar(context, "微信记账使用教程")
            Spacer(modifier = Modifier.height(30.dp))
            Image(painter = painterResource(R.drawable.ic_wxfzsy), contentDescription = null, modifier = Modifier.wrapContentHeight().wrapContentWidth(), contentScale = ContentScale.FillBounds)
            Spacer(modifier = Modifier.height(14.dp))
            VideoPlayerCard(context, viewModel)
        }
    }
}

@Composable
fun VideoPlayerCard(context: Context, viewModel: PlayVideoViewModel) {
    val cardShape = RoundedCornerShape(30.dp)
    // ARGB literal: the top byte 0x0F gives an alpha of 15 out of 255, about 6 percent opacity, so
    // the tint is faint.
    val cardBackground = Color(0x0FFFF0F0)

    Card(
        modifier = Modifier
            .background(color = cardBackground, shape = cardShape)
            .fillMaxSize()
            .size(300.dp, 640.dp),
        shape = cardShape,
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // AndroidView runs the factory only when it first creates the view, not on recomposition,
        // so setupVideoPlayer is called once for each VideoView it creates.
        AndroidView(
            factory = { ctx ->
                VideoView(ctx).apply {
                    viewModel.setupVideoPlayer(ctx, this)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}

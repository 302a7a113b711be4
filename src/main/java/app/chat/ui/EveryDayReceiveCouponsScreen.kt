/*
 * Builds the daily coupons screen with Jetpack Compose: a pink-to-white gradient column holds a
 * top bar and a scrolling list of coupon cards read from the view model. Each card shows the
 * item's image, name and coupon text beside a rounded button. Tapping that button sends the card's
 * link and name back to the view model through a click callback. The button tracks its own press
 * state through a remembered interaction source to swap its background. Nothing here changes the
 * list; it only renders what the view model exposes.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.bean.EveryDayReceiveCouponsItemBean
import com.welritra.hbjzb.model.EveryDayReceiveCouponsViewModel

/** 天天领券页面 */
@Composable
fun EveryDayReceiveCouponsScreen(
    viewModel: EveryDayReceiveCouponsViewModel,
) {
    // The current Context is read once here and passed down to both the top bar and the list.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(colors = listOf(Color(0xFFF2C9C4), Color(0xFFFFFFFF)))
            )
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The top bar is placed first, so the list starts below it in this top-arranged column.
        TopBar(context, "天天领券")
        EveryDayReceiveCouponsMainView(context, viewModel)
    }
}

/* 内容布局 */
@Composable
fun EveryDayReceiveCouponsMainView(
    context: Context,
    viewModel: EveryDayReceiveCouponsViewModel,
) {
    // The list is read from the view model on each recomposition and drawn one card per element,
    // in list order; an empty list draws no cards.
    val itemList = viewModel.everyDayReceiveCouponsItemList
    LazyColumn {
        items(itemList) { item ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color(0xFFF6F6F6),
                        shape = RoundedCornerShape(13.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LazyColumnItemLayout(item, viewModel)
            }
            // The spacer sits inside each list item, so a 16.33 dp gap also follows the last card.
            Spacer(modifier = Modifier.height(16.33.dp))
        }
    }
}

/* LazyColumn 单项布局 */
@Composable
fun LazyColumnItemLayout(
    data: EveryDayReceiveCouponsItemBean,
    viewModel: EveryDayReceiveCouponsViewModel,
) {
    // The context is read here rather than taken as a parameter; this is the one handed to the
    // button and to the click handler.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // takeawayImage must be a drawable resource id; FillBounds stretches the image to the
        // fixed 85.85 by 48.51 dp box without keeping its aspect ratio.
        Image(
            painter = painterResource(id = data.takeawayImage),
            contentDescription = null,
            modifier = Modifier
                .size(width = 85.85.dp, height = 48.51.dp),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.width(13.dp))
        // weight(1f) gives the text column all the width left after the image, spacer and button,
        // so the button keeps its size at the row's end.
        Column(
            modifier = Modifier
                .weight(weight = 1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = data.takeawayName,
                style = TextStyle(
                    color = Color(0xFF010101),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = data.couponsInformation,
                style = TextStyle(
                    color = Color(0xFF878787),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        // The lambda captures this row's data, so each button opens the link and name of its own
        // item.
        ReceiveButton(context, "领取") {
            viewModel.openTakeawayUrlLink(context, data.takeawayUrl, data.takeawayName)
        }
    }
}

/* 领取按钮 */
@Composable
fun ReceiveButton(
    context: Context,
    title: String,
    onReceiveClick: () -> Unit
) {
    // remember keeps one interaction source across recompositions; a new one on each pass would
    // lose the pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // Pressed state is collected as Compose state, so pressing and releasing recomposes the button
    // with the other gradient.
    val pressState = interactionSource.collectIsPressedAsState()
    // Clip comes before background so the gradient is cut to the 30 dp pill shape; indication =
    // null removes the default ripple, leaving the gradient swap as the only press feedback.
    val modifier = Modifier
        .clip(shape = RoundedCornerShape(30.dp))
        .background(
            brush = if (pressState.value) {
                // While pressed, both stops are the same colour, giving a flat fill.
                Brush.linearGradient(colors = listOf(Color(0xFFFFFBF44), Color(0xFFFFFBF44)))
            } else {
                // At rest the fill runs from a different first colour to the same colour used when
                // pressed.
                Brush.linearGradient(colors = listOf(Color(0xFFFFD8603), Color(0xFFFFFBF44)))
            }
        )
        .clickable(interactionSource = interactionSource, indication = null, onClick = { onReceiveClick() })

    Box(modifier = modifier) {
        // The padding on the label sets the button's size: 16 dp on each side and 5 dp above and
        // below the text.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(vertical = 5.dp, horizontal = 16.dp),
            color = Color(0xFFFFFFFF),
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}

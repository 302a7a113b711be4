/*
 * Builds the Compose screens for a work-time earnings feature, all driven by one
 * CattleLikeWorkerViewModel. CattleLikeWorkerScreen starts the view model's status checker once,
 * then branches on isSetting. When it is true, the screen shows an on-duty or off-duty header
 * above a two-column grid of earning cards. When it is false, it shows a background image, tip
 * text, a list of setting rows and a button that calls openEarningView. Setting-row clicks go
 * through handleSettingItemClick, which picks a view model setter by item id. The on-duty
 * countdown is an inflated Android view hosted through AndroidView, and both header icons run the
 * same reset sequence across the view model, KvStore and the widget manager.
 */
package app.chat.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.welritra.hbjzb.model.CattleLikeWorkerViewModel
import com.welritra.hbjzb.ui.fliptime.CountDownClock
import app.util.KvStore
import app.util.noRippleClickable
import app.ui.widget.WidgetComponentManager

@Composable
fun CattleLikeWorkerScreen(viewModel: CattleLikeWorkerViewModel) {
    val context = LocalContext.current
    // Keyed on Unit, so the effect runs once when the screen enters composition and is not
    // relaunched on recomposition; it is cancelled when the screen leaves composition.
    LaunchedEffect(key1 = Unit) {
        viewModel.startWorkStatusChecker()
    }
    // isSetting chooses the whole layout: true gives the status header plus earnings grid, false
    // gives the setup form with setting rows and the bottom button.
    if (viewModel.isSetting) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF0F4FA))
                .statusBarsPadding()
        ) {
            // isOnWork only swaps the header between the countdown and the off-duty view; the
            // earnings grid below is composed in both cases.
            if (viewModel.isOnWork) {
                OnWorkScreenView(context, viewModel)
            } else {
                OffDutyScreenView(context, viewModel)
            }
            EarningChartScreenView(context, viewModel)
        }
    } else {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = 2131165454),
                contentDescription = "背景资源",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillHeight
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = 17.dp)
                    .fillMaxSize()
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives this column all height left after the Button is measured, so
                // the button stays at the bottom and the list scrolls inside the remaining space.
                Column(modifier = Modifier.weight(1f)) {
                    Spacer(modifier = Modifier.height(200.dp)) // 添加顶部留白
                    TipsScreenView()
                    Spacer(modifier = Modifier.height(26.dp))
                    // The list fills only what remains of the weighted column after the 200dp
                    // spacer, the two tip lines and the 26dp gap.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(13.dp)
                    ) {
                        val settingItems = viewModel.settingItems
                        // Every row forwards its click to handleSettingItemClick with the same
                        // context and view model, so the id switch there decides what each row
                        // edits.
                        items(settingItems) { item ->
                            ChartSettingItemRow(
                                item = item,
                                onClick = { clickedItem ->
                                    handleSettingItemClick(context, viewModel, clickedItem)
                                }
                            )
                        }
                    }
                }
                Button(
                    onClick = {
                        viewModel.openEarningView(context, viewModel)
                    },
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .padding(horizontal = 7.dp)
                        .fillMaxWidth()
                        .height(47.dp),
                    shape = RoundedCornerShape(13.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE74954))
                ) {
                    Text(text = "")
                }
            }
        }
    }
}

@Composable
fun EarningChartScreenView(
    context: Context,
    viewModel: CattleLikeWorkerViewModel
) {
    // Two fixed columns with 16dp gaps: on a 360dp-wide screen, minus 16dp padding per side and
    // one 16dp gap, each card is (360−32−16)/2 = 156dp wide, and the card's 0.816 aspect ratio
    // makes it about 191dp tall.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        val itemsList = viewModel.itemsList
        items(itemsList) { item ->
            EarningChartCard(item)
        }
    }
}

@Composable
fun EarningChartCard(item: ChartItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .aspectRatio(0.816f)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the icon to the card's exact bounds, ignoring the image's own
            // proportions, so the background always covers the clipped card.
            Image(
                painter = painterResource(id = item.iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // The padding keeps the text bands inset from the card edges; the three weighted boxes
            // share the height left after it.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 22.dp)
                    .fillMaxSize()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        Text(
                            text = item.description,
                            modifier = Modifier,
                            style = TextStyle(
                                color = Color(0xFF2F374E),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.ExtraLight
                            )
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    Box(modifier = Modifier.align(Alignment.CenterStart)) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            Text(
                                text = "¥",
                                modifier = Modifier.align(Alignment.Start),
                                style = TextStyle(
                                    color = Color(0xFF2F374E),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Black
                                )
                            )
                            // The −4dp offset nudges the amount left relative to the currency sign
                            // above it; offset moves only the drawing, so the column's measured
                            // width is unchanged.
                            Text(
                                text = item.amount,
                                modifier = Modifier
                                    .offset(x = -4.dp)
                                    .align(Alignment.Start),
                                style = TextStyle(
                                    color = item.color,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }
                // This empty weighted band holds the last third of the height, which keeps the
                // description and amount in the upper two thirds.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
            }
        }
    }
}

@Composable
fun FlipTimerViewCompose(
    modifier: Modifier = Modifier,
    millis: Long,
    onFinish: () -> Unit,
) {
    // The factory is remembered per millis and onFinish. AndroidView calls its factory only when
    // it first creates the view, so a later change to millis does not restart an existing clock.
    val factory = remember(millis, onFinish) {
        { context: Context ->
            FrameLayout(context).apply {
                addView(createCountDownView(context, millis, onFinish))
            }
        }
    }
    AndroidView(
        factory = factory,
        modifier = modifier,
    )
}

private fun createCountDownView(context: Context, millis: Long, onFinish: () -> Unit): View {
    // The countdown starts inside the factory, at inflation time, before the view is attached to
    // the window.
    return LayoutInflater.from(context).inflate(2131493226, null).apply {
        findViewById<CountDownClock>(2131297008)!!.startCountDown(millis)
    }
}

/**
 * Maps setting-row ids 1 to 4 to the view model setters for monthly salary, work hours, work
 * system and onboarding time. Any other id matches no branch and the click does nothing, and rows
 * sharing an id trigger the same setter.
 */
fun handleSettingItemClick(
    context: Context,
    viewModel: CattleLikeWorkerViewModel,
    item: ChartSettingItem,
) {
    // 在这里处理点击事件的逻辑
    // 根据点击的项触发相应的功能
    when (item.id) {
        1 -> {
            viewModel.setMonthlySalary(context)
        }
        // Ids 2 to 4 print the row's current description to standard output before calling the
        // setter; id 1 calls its setter without printing.
        2 -> {
            println("点击了工作时间: ${item.description}")
            viewModel.setWorkHours(context)
        }
        3 -> {
            println("点击了工作制度: ${item.description}")
            viewModel.setWorkSystem(context)
        }
        4 -> {
            println("点击了入职时间: ${item.description}")
            viewModel.setOnboardingTime(context)
        }
    }
}

@Composable
fun ChartSettingItemRow(
    item: ChartSettingItem,
    onClick: (ChartSettingItem) -> Unit,
) {
    // Lays out icon, title and a flexible spacer, then a description chip that the spacer pushes
    // to the right edge.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFFFFFFF), RoundedCornerShape(10.dp))
            .fillMaxWidth()
            .padding(horizontal = 11.dp, vertical = 8.dp)
    ) {
        Image(
            painter = painterResource(id = item.iconRes),
            contentDescription = null,
            modifier = Modifier.size(33.dp),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.width(9.dp))
        Text(
            text = item.title,
            modifier = Modifier,
            style = TextStyle(
                color = Color(0xFF9EA4B5),
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraLight
            )
        )
        // The weighted spacer absorbs all leftover width, so a longer title shrinks the gap rather
        // than moving the chip off the row.
        Spacer(modifier = Modifier.weight(1f))
        // Keyed on onClick and item, this gives the same lambda across recompositions while both
        // stay equal; it captures the row's own item, so the callback always receives the row that
        // was tapped.
        val handleClick = remember(onClick, item) { { onClick(item) } }
        // Only this chip is clickable, not the whole row. Clipping before background and clickable
        // keeps the press indication inside the 6dp corners, and the background uses the item
        // colour at 10% alpha so the chip is tinted in the hue of its text.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(item.color.copy(alpha = 0.1f), RoundedCornerShape(6.dp))
                .clickable(onClick = handleClick)
                .padding(horizontal = 21.dp, vertical = 14.dp)
        ) {
            Text(
                text = item.description,
                modifier = Modifier,
                style = TextStyle(
                    color = item.color,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
            )
        }
    }
}

@Composable
fun OffDutyScreenView(context: Context, viewModel: CattleLikeWorkerViewModel) {
    Box(modifier = Modifier.padding(horizontal = 17.dp)) {
        // The top-end icon leaves the status screen. It clears isSetting so this screen recomposes
        // into the setup form, persists false through KvStore, updates the view model field,
        // refreshes the widgets and stops widget update work. OnWorkScreenView runs the same five
        // steps, so the two must be changed together.
        Image(
            painter = painterResource(id = 2131165463),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(42.dp)
                .noRippleClickable {
                    // 状态变更逻辑
                    viewModel.isSetting = false
                    KvStore.setCattleLikeWorkerSetting(false)
                    viewModel.updateCattleLikeWorkerField(false)
                    WidgetComponentManager.refreshCattleWidgets()
                    viewModel.stopWidgetUpdateWork(context)
                },
            contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 45.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The off-duty header shows a fixed label and an image clipped to a circle, with no
            // time values from the view model.
            Text(
                text = "已下班",
                style = TextStyle(
                    color = Color(0xFF2F374E),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black
                )
            )
            Spacer(modifier = Modifier.height(21.dp))
            Image(
                painter = painterResource(id = 2131165460),
                contentDescription = null,
                modifier = Modifier
                    .size(117.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

@Composable
private fun OnWorkScreenView(context: Context, viewModel: CattleLikeWorkerViewModel) {
    Row(
        modifier = Modifier.padding(horizontal = 17.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "牛马时钟",
            color = Color(0xFF2F374E),
            fontSize = 23.sp,
            fontWeight = FontWeight.Light
        )
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(id = 2131165463),
            contentDescription = null,
            modifier = Modifier
                .size(42.dp)
                .noRippleClickable {
                    // 状态变更逻辑
                    viewModel.isSetting = false
                    KvStore.setCattleLikeWorkerSetting(false)
                    viewModel.updateCattleLikeWorkerField(false)
                    WidgetComponentManager.refreshCattleWidgets()
                    viewModel.stopWidgetUpdateWork(context)
                },
            contentScale = ContentScale.FillBounds
        )
    }
    Spacer(modifier = Modifier.height(13.dp))
    Box(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
    ) {
        Image(
            painter = painterResource(id = 2131165453),
            contentDescription = null,
            modifier = Modifier.size(47.dp),
            contentScale = ContentScale.FillBounds
        )
        // Centred in the full-width box and raised 16dp by offset, the label sits above the middle
        // without changing the box's measured size.
        Box(
            modifier = Modifier
                .offset(y = -16.dp)
                .align(Alignment.Center)
        ) {
            Text(
                text = "距离下班",
                color = Color(0xFF2F374E),
                fontSize = 20.sp,
                fontWeight = FontWeight.Light
            )
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(Color(0xFFF0F4FA)),
        contentAlignment = Alignment.Center
    ) {
        // The remaining time is summed into milliseconds: 1 h, 30 min and 15 s give (3600 + 1800 +
        // 15) × 1000 = 5,415,000 ms. The 3600L and 60L literals make the products Long arithmetic.
        FlipTimerViewCompose(
            modifier = Modifier,
            millis = (viewModel.hoursUntilEnd * 3600L +
                    viewModel.minutesUntilEnd * 60L +
                    viewModel.secondsUntilEnd) * 1000,
            onFinish = {}
        )
    }
    Spacer(modifier = Modifier.height(39.dp))
}

@Composable
private fun TipsScreenView() {
    Text(
        text = "职场伙伴们， ",
        modifier = Modifier,
        style = TextStyle(
            color = Color(0xFFE74954),
            fontSize = 26.sp,
            fontWeight = FontWeight.Black
        )
    )
    Text(
        text = "开启收益计算之旅！",
        modifier = Modifier,
        style = TextStyle(
            color = Color(0xFFE74954),
            fontSize = 26.sp,
            fontWeight = FontWeight.Black
        )
    )
}

/*
 * Builds the Compose UI of a membership purchase page driven by an OpenVipViewModel. OpenVipScreen
 * stacks a scrolling column above a fixed footer. The column holds a header with a top bar and an
 * auto-advancing image pager, a strip of info chips, a grid of privilege icons, a horizontal row
 * of price cards and a strip of comment cards. The footer holds the payment options, a pay button
 * and an agreement line. Selection state lives in the view model: the pay method index, the
 * agreement flag and the selected card index are read while composing and written from click
 * handlers, so each change recomposes the parts that read them. Both strips repeat their lists
 * inside a Row with user scrolling disabled and hand its ScrollState to a scroll job, and the
 * price row hands its LazyListState to a job that is relaunched whenever the selected card
 * changes.
 */
package app.chat.ui

import app.chat.ui.EmptyView as EmptyTip

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CommonBannerRollingInformationItemBean
import com.welritra.hbjzb.bean.OpenVipBannerRollingInformationItemBean
import com.welritra.hbjzb.bean.VipServicesInfo
import com.welritra.hbjzb.model.OpenVipViewModel
import app.util.finishActivity
import app.util.noRippleClickable
import app.widget.Slider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Lays the comment cards out in one horizontal Row and passes the Row's ScrollState to
 * FastAutoScrollJob. The Row ignores user gestures, so only that job can move it. An empty list
 * gives a Row with no children.
 */
@Composable
fun AppCommentItem(
    context: Context,
    viewModel: OpenVipViewModel,
    items: List<CommonBannerRollingInformationItemBean>,
) {
    val scrollState = rememberScrollState()
    // The scope is tied to this composable, so the launched job is cancelled when AppCommentItem
    // leaves the composition.
    val jobScroll = rememberCoroutineScope()
    // Keyed on Unit, the effect runs once on first composition and is not restarted when items
    // changes.
    LaunchedEffect(Unit) {
        jobScroll.launch { FastAutoScrollJob(scrollState) }
    }

    DisableSelection {
        // enabled = false only blocks drag gestures; the ScrollState can still be scrolled from
        // code.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState, enabled = false),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The list is emitted four times in a row to give the scroll more content. Each card
            // plus spacer is 273.67 + 9.67 = 283.34 dp wide, so a two-item list gives 8 cards,
            // about 2267 dp.
            repeat(4) {
                items.forEach { item ->
                    BannerMarqueeCommentItemComposable(context, viewModel, item)
                    Spacer(modifier = Modifier.width(9.67.dp))
                }
            }
        }
    }
}


@Composable
fun BannerMarqueeCommentItemComposable(
    context: Context,
    viewModel: OpenVipViewModel,
    item: CommonBannerRollingInformationItemBean,
) {
    // remember has no key, so this state is seeded once from item.value and is not reset if a
    // different item is later passed at this position.
    var mString by remember { mutableStateOf(item.value) }
    Column(
        modifier = Modifier
            .width(273.67.dp)
            .height(130.85.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(Color.White)
            .border(0.67.dp, Color(0xFFF3F3F3), RoundedCornerShape(13.dp))
            .padding(start = 9.33.dp, top = 9.67.dp, end = 9.33.dp, bottom = 9.67.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // item.userImage is used as a drawable resource id, so it must name an existing
            // drawable for painterResource to load it.
            var userImage: Painter = painterResource(id = item.userImage)
            Image(
                painter = userImage,
                contentDescription = null,
                modifier = Modifier
                    .size(29.33.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = item.username,
                    style = TextStyle(
                        color = Color(0xFF171719),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                // The weighted spacer takes whatever width the name leaves over, which pushes the
                // Slider to the right edge of the card.
                Spacer(modifier = Modifier.weight(1f))
                // readOnly is passed as true, and any value reported back only updates the local
                // mString, never the item.
                Slider(
                    value = mString,
                    readOnly = true,
                    onValueChange = { mString = it },
                )
            }
        }
        Spacer(modifier = Modifier.height(13.33.dp))
        // The comment text has no line limit; the card has a fixed 130.85 dp height, so longer
        // text is cut off by the clip above.
        Text(
            item.comment,
            modifier = Modifier,
            style = TextStyle(color = Color(0xFF4F4E55), fontSize = 12.sp)
        )
    }
}


/**
 * Draws one pill-shaped chip with a round icon, a bold title and a smaller subtitle. Its width
 * wraps its content, unlike the fixed-size comment cards.
 */
@Composable
fun BannerMarqueeItemComposable(
    context: Context,
    viewModel: OpenVipViewModel,
    item: OpenVipBannerRollingInformationItemBean,
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White)
            .border(0.67.dp, Color(0xFFF3F3F3), RoundedCornerShape(15.dp))
            .padding(start = 3.67.dp, top = 2.33.dp, end = 8.33.dp, bottom = 2.67.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        var icon: Painter = painterResource(id =
            item.icon
        )
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(8.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.title,
                style = TextStyle(
                    color = Color(0xFF979797),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                item.subtitle,
                style = TextStyle(color = Color(0xFF979797), fontSize = 10.sp)
            )
        }
    }
}

/**
 * Works like AppCommentItem but with the chip items and SlowAutoScrollJob. The effect is likewise
 * launched once and ignores later changes to items.
 */
@Composable
fun BannerRollingInformationItem(
    context: Context,
    viewModel: OpenVipViewModel,
    items: List<OpenVipBannerRollingInformationItemBean>,
) {
    val scrollState = rememberScrollState()
    val jobScroll = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        jobScroll.launch { SlowAutoScrollJob(scrollState) }
    }

    DisableSelection {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState, enabled = false),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Three copies of the list are emitted back to back, so a list of 4 chips gives 12
            // chips in the Row.
            repeat(3) {
                items.forEach { item ->
                    BannerMarqueeItemComposable(context, viewModel, item)
                    Spacer(modifier = Modifier.width(9.67.dp))
                }
            }
        }
    }
}


/**
 * Shows a 38.67 dp icon above a grey caption. icon must be a drawable resource id.
 */
@Composable
fun CategoryVipPrivilegeItem(
    title: String,
    icon: Int,
) {
    Column(
        modifier = Modifier.wrapContentWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(38.67.dp)
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(text = title, fontSize = 12.sp, color = Color(0xFF8D8C92))
    }
}

/**
 * Emits four siblings (pay options, pay button, spacing, agreement row) without a wrapper, so the
 * caller's Column stacks them vertically; here that is OpenVipScreen's outer Column.
 */
@Composable
fun ConfirmBuyItem(context: Context, viewModel: OpenVipViewModel) {
    Row(
        modifier = Modifier
            .padding(horizontal = 23.33.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // selected is derived from payMethodSelectedIndex, so exactly one option looks checked
        // when the index is 0 or 1 and none do otherwise.
        PayMethodItem(
            text = "微信支付",
            icon = R.drawable.icon_wechat,
            selected = viewModel.payMethodSelectedIndex == 0,
            onClick = { viewModel.payMethodSelectedIndex = 0 }
        )
        PayMethodItem(
            text = "支付宝",
            icon = R.drawable.icon_zfb,
            selected = viewModel.payMethodSelectedIndex == 1,
            onClick = { viewModel.payMethodSelectedIndex = 1 }
        )
    }

    Spacer(modifier = Modifier.height(16.33.dp))

    // The whole padded, rounded box is the tap target, and it calls startPay with the current
    // context. Its height comes from the text plus 16.33 dp of padding above and below.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 23.33.dp)
            .background(Color(0xFFE74954), RoundedCornerShape(13.dp))
            .noRippleClickable { viewModel.startPay(context) },
    ) {
        Text(
            text = "立即付费",
            modifier = Modifier
                .align(Alignment.Center)
                .padding(vertical = 16.33.dp),
            color = Color.White,
            fontSize = 13.sp, fontWeight = FontWeight.Bold
        )
    }

    Spacer(modifier = Modifier.height(9.67.dp))

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox image follows selectedOpenVip, so each tap swaps between the agreed and
        // not-agreed drawables on the next recomposition.
        Image(
            painter = painterResource(
                id = if (viewModel.selectedOpenVip) R.drawable.icon_agree_open_vip else R.drawable.icon_no_agree_open_vip
            ),
            contentDescription = null,
            modifier = Modifier
                .size(14.33.dp)
                .noRippleClickable {
                    // Flips the flag stored on the view model, so its value outlives recomposition
                    // of this row.
                    viewModel.selectedOpenVip = !viewModel.selectedOpenVip
                }
        )
        Spacer(modifier = Modifier.width(10.33.dp))
        Text(
            text = "我已阅读并同意：",
            color = Color(0xFF979797),
            fontSize = 11.sp
        )
        Text(
            text = "会员协议",
            modifier = Modifier
                .noRippleClickable {
                    // Opens the membership agreement page through the view model, passing a fixed
                    // address and the page title.
                    viewModel.openUrlWebView(
                        context,
                        "https://docs.example/doc/member.html",
                        "会员协议"
                    )
                },
            color = Color(0xFF242529),
            fontSize = 11.sp
        )
        Text(
            " | ",
            color = Color(0xFF979797),
            fontSize = 11.sp
        )
        Text(
            text = "隐私政策",
            modifier = Modifier
                .noRippleClickable {
                    // Same pattern as the agreement link, for the privacy policy page.
                    viewModel.openUrlWebView(
                        context,
                        "https://docs.example/doc/privacy.html",
                        "隐私政策"
                    )
                },
            color = Color(0xFF242529),
            fontSize = 11.sp
        )
    }
}


/**
 * Shows privilege captions in a four-column grid, pairing each caption with the icon at the same
 * index. selectedIcons must have at least as many entries as items, or the lookup below throws
 * IndexOutOfBoundsException. With 9 items the grid has three rows and the last row holds one cell.
 */
@Composable
fun GridVipPrivilegeContent(
    items: List<String>,
    selectedIcons: List<Int>,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .wrapContentWidth()
            .padding(start = 16.67.dp, end = 16.67.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Items are addressed by position, so the two lists must be in the same order.
        items(items.size) { i -> CategoryVipPrivilegeItem(items[i], selectedIcons[i]) }
    }
}

/**
 * 导图轮播 item
 */
@Composable
fun ImageCarouselItem(image: Painter) {
    // The height follows the width at a 3.01:1 ratio. A 300 dp wide slot gives about 99.7 dp,
    // which fits the 300 × 100 dp box in OpenVipScreen.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3.01f)
    ){
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Shows an auto-advancing pager over three banner images. It makes the page count Int.MAX_VALUE
 * and maps each page to an image with a modulo, so it can keep moving forward.
 */
@Composable
fun InfiniteCarousel(){
    // The list order fixes which image each page shows through the modulo below.
    val images = listOf(
        painterResource(id = R.drawable.vip_banner_0),
        painterResource(id = R.drawable.vip_banner_1),
        painterResource(id = R.drawable.vip_banner_2),
    )
    // Start in the middle so the pager can keep going forward
    val pagerState = rememberPagerState(initialPage = Int.MAX_VALUE / 2, pageCount = {Int.MAX_VALUE})

    // 自动滚动
    LaunchedEffect (pagerState){
        // The loop runs until the effect is cancelled when the pager leaves the composition. delay
        // suspends between steps, so the loop does not block.
        while (true) {
            delay(2000)
            // The next page is based on currentPage, so after a user swipe the automatic advance
            // continues from wherever the user left the pager.
            val nextPage = pagerState.currentPage + 1
            pagerState.animateScrollToPage(nextPage)
        }
    }

    // Int.MAX_VALUE / 2 is 1073741823, which is divisible by 3, so the first page shows image 0.
    // Page 1073741824 shows image 1, and so on.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize()
    ) { page ->
        val index = page % images.size
        ImageCarouselItem(image = images[index])
    }
}

/**
 * Builds the full page: a weighted, vertically scrolling column of content above the purchase
 * footer, both read from the same view model and context.
 */
@Composable
fun OpenVipScreen(viewModel: OpenVipViewModel) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the scrolling column all the height the footer does not use, which
        // keeps the footer pinned to the bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .height(191.33.dp)
                    .fillMaxWidth()
                    .drawBehind {
                        // DashedBorderDrawer receives the DrawScope and draws behind the header
                        // content.
                        DashedBorderDrawer(this)
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_vip_graffiti),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                // Box stacks later children on top, so the top bar is drawn over the background
                // image.
                OpenVipTopBar(context, viewModel, "开通会员")
                // The carousel gets a fixed 300 × 100 dp slot at the bottom centre of the 191.33
                // dp header.
                Box(
                    modifier = Modifier
                        .size(300.dp, 100.dp)
                        .align(Alignment.BottomCenter)
                ) {
                    InfiniteCarousel()
                }
            }
            Spacer(modifier = Modifier.height(13.33.dp))

            // Sections appear in call order: info chips, privileges, prices, then comments.
            BannerRollingInformationItem(context, viewModel, viewModel.items)
            VipFunctionExplanationItem(context, viewModel)

            //价格
            VipPriceItem(context, viewModel)

            Spacer(modifier = Modifier.height(13.33.dp))

            // The comment data comes from the view model's appCommentItemDate list.
            AppCommentItem(context, viewModel, viewModel.appCommentItemDate)
            Spacer(modifier = Modifier.height(8.67.dp))
            HorizontalLine()
            Spacer(modifier = Modifier.height(8.67.dp))
        }

        // Everything from here on sits outside the scrolling column, so it stays visible while the
        // content scrolls.
        Spacer(modifier = Modifier.height(16.33.dp))
        ConfirmBuyItem(context, viewModel)
        Spacer(modifier = Modifier.height(7.67.dp))
    }
}

/**
 * Draws a 50 dp bar with a back arrow at the start and the title centred across the full width.
 */
@Composable
fun OpenVipTopBar(
    context: Context, viewModel: OpenVipViewModel,
    title: String
) {
    // statusBarsPadding comes before height, so the bar's total height is the status bar inset
    // plus 50 dp.
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .padding(horizontal = 23.23.dp)
            .height(50.dp),
    ) {
        Image(
            painter = painterResource(id = R.drawable.arrow_left_icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(22.67.dp)
                .noRippleClickable {
                    // Tapping the arrow calls the finishActivity extension on the context passed
                    // in by the screen.
                    context.finishActivity()
                },
            contentScale = ContentScale.FillBounds
        )
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            color = Color.Black,
            fontWeight = FontWeight.Bold,
        )

    }
}

/**
 * Draws one fixed-size payment option row: icon, label, and a checkbox icon chosen from selected.
 * The whole row reports taps through onClick.
 */
@Composable
private fun PayMethodItem(
    text: String,
    icon: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Two 155 dp rows take 310 dp, and the parent's SpaceBetween spreads the leftover width
    // between them.
    Row(
        modifier = Modifier
            .size(width = 155.dp, height = 38.52.dp)
            .background(Color(0xFFF8F8F8), RoundedCornerShape(13.dp))
            .noRippleClickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(5.67.dp))
        Image(painter = painterResource(id = icon), null, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(7.33.dp))
        // The weighted label fills the width between the icon and the checkbox, which keeps the
        // checkbox at the right edge.
        Text(
            text,
            modifier = Modifier.weight(1f),
            fontSize = 13.sp,
            color = Color(0xFF979797),
            fontWeight = FontWeight.Bold
        )
        Image(
            painter = painterResource(
                id = if (selected)
                    R.drawable.icon_select_checkbox
                else
                    R.drawable.icon_not_select_checkbox
            ),
            contentDescription = null,
            modifier = Modifier.size(20.67.dp)
        )
        Spacer(modifier = Modifier.width(7.dp))
    }
}


/**
 * Draws one price card. An optional remark badge sits above it, and the colours, border width and
 * per-day line change with isSelected. cardWidth sets both the outer column and the card, so all
 * cards in the row line up.
 */
@Composable
fun SlidingCard(
    data: VipServicesInfo,
    cardWidth: Dp,
    isSelected: Boolean,
    onCardClick: () -> Unit,
) {

    // 根据是否被选定改变颜色和边框
    val borderColor = if (isSelected) Color(0xFFE74954) else Color(0xFFF1EBEC)
    // The selected card gets a 2 dp red border; others get a 1 dp light border.
    val borderWidth = if (isSelected) 2.dp else 1.dp
    val backgroundGradient = if (isSelected) {
        // The selected background fades from a translucent red at the top to white, while
        // unselected cards use two whites, which gives a flat white.
        listOf(Color(0x1AE74954), Color(0xFFFFFFFF)) // 渐变的颜色
    } else {
        listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF)) // 渐变的颜色
    }
    val textColor = if (isSelected) Color(0xFFE74954) else Color(0xFF595959)
    // The per-day colour here is only used by the unselected layout below; the selected pill uses
    // its own text colour.
    val dayPriceColor = Color(if (isSelected) 0xFFE5878D else 0xFF878787)
    Column(
        modifier = Modifier
            .width(cardWidth)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The remark badge stays in the layout but is hidden when there is no remark
        Box(
            modifier = Modifier
                .zIndex(1f)
                .alpha(if (!data.remark.isNullOrEmpty()) 1f else 0f)
        ) {
            // offset moves the badge down 11 dp without changing its measured size, so it overlaps
            // the card's top edge. The higher zIndex of its parent keeps it drawn above the card.
            Box(
                modifier = Modifier
                    .offset(y = 11.dp)
                    .background(Color(0xFFE74954), RoundedCornerShape(20.dp))
                    .padding(horizontal = 7.5.dp, vertical = 4.5.dp)
                    .zIndex(1f)
            ) {
                // A null remark shows an empty string, and the parent's alpha of 0 hides the badge
                // while it still keeps its height.
                Text(
                    data.remark ?: "",
                    fontSize = 11.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Normal
                )
            }
        }
        // The card has zIndex 0, below the badge. A tap anywhere on it calls onCardClick.
        Box(
            modifier = Modifier
                .width(cardWidth)
                .height(127.33.dp)
                .border(borderWidth, borderColor, RoundedCornerShape(16.dp))
                .background(
                    brush = Brush.verticalGradient(backgroundGradient),
                    shape = RoundedCornerShape(16.dp)
                )
                .noRippleClickable { onCardClick() }
                .zIndex(0f),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null name falls back to a fixed label.
                Text(
                    data.name ?: "付费类型",
                    fontSize = 13.sp,
                    color = textColor,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(13.33.dp))
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // alignByBaseline overrides the row's centre alignment, so the 13 sp currency
                    // sign and the 23 sp price share one text baseline.
                    Text(
                        "¥",
                        modifier = Modifier.alignByBaseline(),
                        style = TextStyle(
                            color = textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    Spacer(modifier = Modifier.width(1.67.dp))
                    Text(
                        data.price,
                        modifier = Modifier.alignByBaseline(),
                        style = TextStyle(
                            color = textColor,
                            fontSize = 23.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "¥",
                        fontSize = 10.sp,
                        color = Color(0xFF7E7E7E),
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.LineThrough
                    )
                    // A null original price shows "∞", struck through like the currency sign.
                    Text(
                        data.oriPrice ?: "∞",
                        fontSize = 10.sp,
                        color = Color(0xFF7E7E7E),
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.LineThrough
                    )
                }
                Spacer(modifier = Modifier.height(11.67.dp))
                // The selected card shows the per-day price in a yellow pill with larger text;
                // other cards show it as plain centred text. A null dayPrice shows "-" before the
                // suffix.
                if (isSelected) {
                    Row(
                        modifier = Modifier
                            .background(Color(0xFFFFD687), RoundedCornerShape(15.dp))
                            .padding(horizontal = 15.dp, vertical = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(1.67.dp))
                        Text(
                            (data.dayPrice ?: "-") + "元/天",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = Color(0xFFDD3500),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                } else {
                    // fillMaxWidth with centred text keeps the line centred under the price no
                    // matter how long it is.
                    Text(
                        (data.dayPrice ?: "-") + "元/天",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .align(Alignment.CenterHorizontally),
                        fontSize = 10.sp,
                        color = dayPriceColor,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

}

/**
 * VIP会员功能介绍
 */
@Composable
fun VipFunctionExplanationItem(
    context: Context,
    viewModel: OpenVipViewModel,
) {
    // The fixed 191.45 dp height bounds the grid, which is needed because this column sits inside
    // a vertically scrolling parent.
    Column(
        modifier = Modifier
            .height(191.45.dp)
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.67.dp, top = 13.33.dp, end = 21.67.dp, bottom = 15.67.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "VIP专享超级特权",
                modifier = Modifier,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.weight(1f))
            Row {
                Text(
                    text = "查看全部会员权益",
                    modifier = Modifier,
                    style = TextStyle(color = Color.Black, fontSize = 12.sp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Image(
                    painter = painterResource(id = R.drawable.icon_right_green_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width = 8.67.dp, height = 13.33.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        // Captions and icons come from two parallel view model lists; see the length rule on
        // GridVipPrivilegeContent.
        GridVipPrivilegeContent(items = viewModel.vipTextList, selectedIcons = viewModel.vipIconsList)
    }
}

/**
 * Shows the membership plans as a horizontal row of price cards, or a placeholder when there are
 * none. It sets a default selection and hands the list state to VipCardScrollJob whenever the
 * selection changes.
 */
@Composable
fun VipPriceItem(
    context: Context, viewModel: OpenVipViewModel,
) {
    val list = viewModel.mVipServicesListDataInfo ?: emptyList()
    // A null list is treated as empty and shows the placeholder text inside a bordered box.
    if (list.isEmpty()) {
        Box(
            modifier = Modifier
                .padding(horizontal = 13.33.dp)
                .fillMaxWidth()
                .height(130.85.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(Color.White)
                .border(0.67.dp, Color(0xFFF3F3F3), RoundedCornerShape(13.dp))
        ) {
            EmptyTip("暂无会员服务")
        }
        // The early return skips the state and effects below. When the list later becomes
        // non-empty, they are created fresh.
        return
    }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    //列表宽度的一半
    val halfWidth = (LocalConfiguration.current.screenWidthDp.dp / 2) - 24.dp
    val density = LocalDensity.current
    LaunchedEffect(list.size) {
        // Runs on first composition and whenever the list size changes, replacing any earlier
        // choice. A three-plan list selects index 1; any other size selects index 0.
        viewModel.updateSelectedIndex(if (list.size == 3) 1 else 0) // 默认选中第二个
    }

    // The job is relaunched whenever the list size or the selected index changes, with the
    // density, list state and card width it needs.
    LaunchedEffect(list.size, viewModel.selectedCardIndex) {
        coroutineScope.launch { VipCardScrollJob(viewModel, list, density, listState, halfWidth) }
    }

    // Each card is half the screen width minus 24 dp. On a 360 dp screen that is 156 dp; two cards
    // plus the 16 dp gap take 328 dp of the 336 dp left after the 12 dp side padding, so 8 dp of a
    // third card shows.
    LazyRow(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth(),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The index is found with indexOf, so equal items resolve to the first matching position.
        items(list) { item ->
            val index = list.indexOf(item)
            // Selection is compared by index against the view model, and a tap stores that index
            // through updateSelectedIndex, which in turn relaunches the scroll effect above.
            SlidingCard(
                data = item,
                cardWidth = halfWidth,
                isSelected = viewModel.selectedCardIndex == index,
                onCardClick = { viewModel.updateSelectedIndex(index) }
            )
        }
    }
}

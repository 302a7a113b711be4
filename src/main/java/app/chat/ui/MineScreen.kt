/*
 * Builds the profile screen in Compose as a vertical scroll that stacks these sections over a
 * header image: user info, VIP status, two accounting entries, share buttons, a list of links and
 * a recommend row. `MineScreen` reads `LocalContext` once and passes it down. Each tap either
 * starts an activity with that context or calls a `MineViewModel` method. User and VIP data are
 * read straight from `UserInfoStore` and `UserInfoReader` while composing. The rating dialog is
 * composed after the scrolling `Box`, so it sits outside the scroll. It shows only while the view
 * model reports it visible, and tapping "rate the app" sets that flag to true.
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.util.ClipboardUtils
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable
import app.store2.UserInfoStore
import app.store2.UserInfoReader
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.AboutActivity
import com.welritra.hbjzb.activity.AddGroupGetVipActivity
import com.welritra.hbjzb.activity.AutoAccountActivity
import com.welritra.hbjzb.activity.DesktopWidgetActivity
import com.welritra.hbjzb.activity.ShareActivity
import com.welritra.hbjzb.activity.WeChatAccountActivity
import com.welritra.hbjzb.model.MineViewModel

/**
 * Card with a 40dp icon and a title. The click modifier is first in the chain, so its bounds are
 * the whole card, including the 14dp padding. The card has no width modifier, so it sizes to its
 * icon and title.
 */
@Composable
// 自动记账点击区域组件（微信记账/自动记账）
fun AccountingItem(title: String, iconRes: Int, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .noRippleClickable { onClick() }
            .clip(RoundedCornerShape(13.dp))
            .background(Color.White)
            .padding(horizontal = 14.dp, vertical = 14.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
            // The 40.67dp start padding sets the gap between the icon and the title, because the
            // `Row` adds no spacing of its own.
            Text(
                text = title,
                modifier = Modifier.padding(start = 40.67.dp, end = 5.dp),
                color = Color(0xFF0D0D0D),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
// 自动记账点击区域组件区域（微信记账/自动记账）
private fun AccountingItemView(context: Context) {
    // `SpaceBetween` pushes the two content-sized cards to the row's edges. The gap between them
    // shrinks or grows with the title widths.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each click lambda captures the context passed in from `MineScreen` and starts its
        // activity with it.
        AccountingItem(
            title = "微信记账",
            iconRes = R.drawable.icon_mine_automatic_accounting_wechat // 微信图标
        ) {
            // 处理微信记账点击事件
            WeChatAccountActivity.start(context)
        }

        AccountingItem(
            title = "自动记账",
            iconRes = R.drawable.auto_save_bill_record // 自动记账图标
        ) {
            // 处理自动记账点击事件
            AutoAccountActivity.start(context)
        }
    }
}

// 左侧为 46.34.dp 无横线，右侧有横线
@Composable
fun HorizontalLineWithMargin() {
    // Height is fixed at 1dp before the horizontal padding. The background comes after the
    // padding, so it fills only the area right of the 46.34dp inset. The inset part stays
    // transparent and shows the parent's white.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .padding(start = 46.34.dp)
            .background(Color(0xFFEFEFEF))
    )
}

@Composable
// 限时免费领取会员-分享组件区域（快手分享/抖音分享/小红书分享）
private fun LimitedTimeGetVipShareView(context: Context) {
    // With `wrapContentHeight`, the `Box` takes its height from the banner image scaled by
    // `FillWidth`. The button row is then drawn over the image's bottom edge, 8dp above it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_mine_limited_time_get_vip),
            contentDescription = "限时免费领取会员",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.FillWidth
        )

        // 分享按钮组
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The three share buttons differ only in icon, label and the string key passed to
            // `ShareActivity.start`. That key is what selects the share target.
            ShareButton(
                iconRes = R.drawable.icon_kuaishou_share_btn,
                text = "快手分享",
                onClick = { ShareActivity.start(context, "kuaishou") }
            )

            ShareButton(
                iconRes = R.drawable.icon_douyin_share_btn,
                text = "抖音分享",
                onClick = { ShareActivity.start(context, "douyin") }
            )

            ShareButton(
                iconRes = R.drawable.icon_xiaohongshu_share_btn,
                text = "小红书分享",
                onClick = { ShareActivity.start(context, "xiaohongshu") }
            )
        }
    }
}



@Composable
fun MineScreen(viewModel: MineViewModel) {
    // The same context is used for every activity launch, for the view-model calls that take a
    // context, and for the avatar `ImageRequest`.
    val context = LocalContext.current

    // Inside `verticalScroll`, the height constraint is unbounded, so `fillMaxSize` on the
    // background image only fixes its width. Its height follows the drawable scaled by
    // `FillWidth`. Because `Box` stacks children in order, the content `Column` is drawn on top of
    // that image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())// 添加垂直滚动
    ) {

        // 背景图片
        Image(
            painter = painterResource(id = R.drawable.mine_header_bg),
            contentDescription = "背景资源",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )

        // 头像和VIP开通状态区域
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 70.dp) // 水平边距16dp，顶部70dp
        ) {

            // 用户头像和名称区域
            UserInfoView(viewModel,context)

            Spacer(modifier = Modifier.height(24.dp))

            // 开通会员区域
            VipStatusView(viewModel,context)

            Spacer(modifier = Modifier.height(13.dp))

            // 自动记账区域
            AccountingItemView(context)

            Spacer(modifier = Modifier.height(13.dp))

            // 限时免费领取会员分享区域
            LimitedTimeGetVipShareView(context)

            Spacer(modifier = Modifier.height(13.dp))

            // White rounded panel holding the link rows. A divider goes between each pair of rows,
            // with none after the last.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(13.dp))
            ) {
                //  桌面趣味记账小组件
                NavItem(
                    "桌面趣味记账小组件",
                    R.drawable.home_mine_icon_desktop_widget,
                    DpSize(16.dp, 16.dp)
                ) {
                    // Logs the tap, then opens the widget screen.
                    DebugLog.d("点击了 桌面趣味记账小组件")
                    DesktopWidgetActivity.start(context)
                }

                HorizontalLineWithMargin()


                // 加群免费领取会员
                NavItem(
                    "加群免费领取会员",
                    R.drawable.home_mine_icon_net_diagnosis,
                    DpSize(16.dp, 16.dp)
                ) {
                    // Only logs and navigates; this row has no VIP check of its own.
                    DebugLog.d("点击了 加群免费领取会员")
                    // 跳转加群领取vip
                    AddGroupGetVipActivity.launch(context)
                }

                // The next row does not navigate. It only sets the view model's rating-dialog
                // flag, and the `RateTheAppDialog` call at the end of `MineScreen` reads that
                // flag.
                HorizontalLineWithMargin()

                // 给应用评分
                NavItem("给应用评分", R.drawable.icon_mine_like_the_app, DpSize(16.dp, 16.dp)) {
                    // 显示评分对话框
                    viewModel.setRateTheAppDialogVisible(true)
                }

                HorizontalLineWithMargin()

                // 关于我们
                NavItem("关于我们", R.drawable.icon_mine_about_us, DpSize(16.dp, 16.dp)){
                    // This row uses `launch` rather than `start`, matching
                    // `AddGroupGetVipActivity`.
                    AboutActivity.launch(context)
                }
            }

            // The 14.67dp spacers above and below the recommend row keep it off the panel and the
            // scroll end.
            Spacer(modifier = Modifier.height(14.67.dp))

            // 把记账本推荐给朋友
            Row(
                modifier = Modifier
                    .noRippleClickable { viewModel.gotoSystemShare(context) }
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(13.dp))
                    .background(Color.White)
                    .padding(top = 24.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The recommend row's click goes to `viewModel.gotoSystemShare` with the context.
                // The `Row` is centred, so the icon and text sit together in the middle.
                Image(
                    painter = painterResource(
                        id = R.drawable.icon_mine_recommend_flower
                    ), contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )

                Spacer(modifier = Modifier.width(13.dp))

                Text(
                    text = "把记账本推荐给朋友",
                    color = Color.Black,
                    fontSize = 13.sp
                )
            }

            Spacer(modifier = Modifier.height(14.67.dp))
        }
    }

    // 给应用评分弹窗
    RateTheAppDialog(
        viewModel.getRateTheAppDialogVisible(),
        onDisLike = { viewModel.gotoDisLike(context) },
        onFiveStarFavor = { viewModel.gotoFiveStarFavor(context) }
    )
}


// 列表项组件
@Composable
private fun NavItem(
    title: String,
    iconRes: Int,
    iconSize: DpSize,
    onClick: () -> Unit
) {
    // `fillMaxWidth` comes before the click modifier and the 32dp vertical padding comes after it.
    // So the whole full-width row, padding included, is the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { onClick() }
            .padding(start = 20.67.dp, top = 32.dp, end = 15.67.dp, bottom = 32.dp), // 设置边距
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            contentScale = ContentScale.Fit
        )

        // 9.67dp gap between the 16dp icon and the title.
        Spacer(modifier = Modifier.width(9.67.dp))

        // `weight(1f)` gives the title all leftover width, which pins the arrow to the right edge
        // whatever the title length.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 13.sp
        )

        Image(
            painter = painterResource(
                id = R.drawable.icon_mine_arrow_to_right
            ), contentDescription = null,
            modifier = Modifier.size(width = 6.67.dp, height = 12.33.dp)
        )

    }
}

/**
 * Pill button whose colour darkens while pressed. The same `MutableInteractionSource` is passed to
 * `clickable` and to `collectIsPressedAsState`. So the press state the click handler tracks is the
 * state that picks the colour, and a press triggers recomposition with 0xFFC3C3C5 until release.
 */
@Composable
// 提取共用的按钮组件
fun PressEffectDisLikeBox(context: Context, title: String, onDisLike: () -> Unit) {
    // `remember` keeps one source across recompositions. A fresh source each time would not be the
    // one receiving the ongoing press, and the colour would not change.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // 按压效果颜色切换
    val backgroundColor = if(isPressed) Color(0xFFC3C3C5) else Color(0xFFF4F4F6)

    // clickable comes before padding, so it covers the whole rounded shape that the pressed colour
    // fills, 21dp and 14dp padding included.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(30.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null // 屏蔽水波纹
            ) {
                // The callback runs on a completed click, not on press.
                onDisLike()
            }
            .padding(horizontal = 21.dp, vertical = 14.dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFFA9B9D1),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Same press pattern as the dislike button, switching between two reds with white text.
 */
@Composable
// 提取共用的按钮组件
fun PressEffectFiveStarFavorBox(context: Context, title: String, onFiveStarFavor: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // 按压效果颜色切换
    val backgroundColor = if(isPressed) Color(0xFFB83A43) else Color(0xFFE74954)

    // As in the dislike button, the tappable area is the whole rounded shape, padding included.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(30.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null // 屏蔽水波纹
            ) {
                // Fires the caller's five-star handler on a completed click.
                onFiveStarFavor()
            }
            .padding(horizontal = 21.dp, vertical = 14.dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}


// 给应用评分对话框
@Composable
fun RateTheAppDialog(
    visible: Boolean,
    onDisLike: () -> Unit,
    onFiveStarFavor: () -> Unit
) {
    // When `visible` is false nothing is composed, so the dialog closes only when the caller
    // passes false. Neither button here resets the flag itself.
    if (visible) {
        val context = LocalContext.current

        // Back press and outside taps are turned off, so the buttons are the intended exits. Any
        // dismiss request that does arrive is routed to the dislike handler.
        // `usePlatformDefaultWidth = false` lets the fixed 293.87dp square set the dialog width.
        Dialog(
            onDismissRequest = { onDisLike() },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        ) {
            // 内容
            Box(
                modifier = Modifier
                    .width(293.87.dp)
                    .height(293.87.dp)
            ) {
                // The background fills the whole square, and the `Column` above it places text and
                // buttons over the image.
                Image(
                    painter = painterResource(
                        id = R.drawable.rate_the_app_dialog_bg
                    ), contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )

                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 132.33dp top spacer starts the text in the lower part of the square.
                    // With the 11.67dp and 39.33dp spacers, it sets where the buttons land.
                    Spacer(modifier = Modifier.height(132.33.dp))

                    Text(
                        text = "喜欢【花瓣记账】吗？",
                        color = Color(0xFF2A055F),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(11.67.dp))

                    Text(
                        text = "我们非常重视您的意见",
                        color = Color(0xFF8F819D),
                        fontSize = 14.67.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(39.33.dp))

                    // This `Row` wraps its two buttons. The parent column's `CenterHorizontally`
                    // centres the pair as a unit, 19dp apart.
                    Row(){
                        // 我不喜欢按钮（带按压效果）
                        PressEffectDisLikeBox(context, "我不喜欢",onDisLike)

                        Spacer(modifier = Modifier.width(19.dp))


                        // 五星好评按钮（带按压效果）
                        PressEffectFiveStarFavorBox(context, "五星好评",onFiveStarFavor)

                    }

                }
            }
        }

    }
}


@Composable
// 分享按钮组件（快手分享/抖音分享/小红书分享）
fun ShareButton(iconRes: Int, text: String, onClick: () -> Unit) {
    // The click modifier follows `size`, so the tap area is exactly the 100x35dp image. The `Row`
    // wrapper adds no space of its own.
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 按钮图标
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = text,
            modifier = Modifier
                .size(width = 100.dp, height = 35.dp)
                .noRippleClickable { onClick() }
        )
    }
}


// 拆分的用户信息组件
@Composable
// 用 remember 来缓存数据，防止每次重新组合时都重新加载
private fun UserInfoView(viewModel: MineViewModel, context: Context) {

    // The remember key calls `UserInfoStore.getUserInfo()` on each recomposition of this function.
    // A result not equal to the previous key rebuilds the derived state, so the shown data
    // refreshes whenever this composable recomposes with changed user info.
    val userInfo by remember(UserInfoStore.getUserInfo()) {
        derivedStateOf { UserInfoStore.getUserInfo() }
    }

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.noRippleClickable {
                // Tapping the avatar area, which includes the VIP flag, opens personal info
                // through the view model.
                viewModel.gotoPersonalInfoActivity(context)
            },
            contentAlignment = Alignment.Center
        ) {
            // 头像请求，头像地址为空时使用默认头像
            val imageRequest = remember(userInfo?.avatarUrl) {
                ImageRequest.Builder(context)
                    .data(userInfo?.avatarUrl ?: R.drawable.icon_home_toobar_person)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .crossfade(300)
                    .build()
            }

            // The placeholder and error painters both use the default icon, so a failed or slow
            // load still shows a person icon, cropped into the 68dp circle.
            AsyncImage(
                model = imageRequest,
                contentDescription = "头像",
                modifier = Modifier
                    .size(68.dp)
                    .clip(CircleShape),
                placeholder = painterResource(id = R.drawable.icon_home_toobar_person),
                error = painterResource(id = R.drawable.icon_home_toobar_person),
                contentScale = ContentScale.Crop
            )

            // VIP 标识
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                // Drawn only for an unexpired VIP. It is aligned to the avatar's bottom centre,
                // then offset 8dp down so it overhangs the circle's lower edge.
                Image(
                    painter = painterResource(id = R.drawable.vip_flag_ln),
                    contentDescription = "VIP标志",
                    modifier = Modifier
                        .size(15.dp)
                        .offset(x = 0.dp, y = 8.dp)
                        .align(Alignment.BottomCenter),
                )
            }
        }

        Box(
            modifier = Modifier.padding(start = 12.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Center
            ) {
                // A null user or nickname shows an empty line, which keeps the layout height.
                Text(
                    text = userInfo?.nickName ?: "",
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                Spacer(modifier = Modifier.height(11.dp))

                Text(
                    text = "ID：${userInfo?.uid ?: ""}",
                    modifier = Modifier
                        .noRippleClickable {
                            // The uid is re-read at tap time. A null or empty uid makes the tap do
                            // nothing, so only a real ID reaches the clipboard.
                            val uid = userInfo?.uid
                            if (!uid.isNullOrEmpty()) {
                                ClipboardUtils.copyText(uid)
                            }
                        },
                    style = TextStyle(
                        color = Color(0xFF616060),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}



@Composable
// 拆分的VIP状态组件
private fun VipStatusView(viewModel: MineViewModel,context: Context) {

    // Same keying as `UserInfoView`: the `VipButtonTextProvider()` result, which supplies
    // `vipTitle` and `vipTip` below, is rebuilt when the user info read at recomposition differs
    // from the last key.
    val vipInfo by remember(UserInfoStore.getUserInfo()) {
        derivedStateOf { VipButtonTextProvider() }
    }

    // The VIP check runs at tap time from `UserInfoReader`, not from `vipInfo`. An active VIP gets
    // a toast; everyone else, including expired members, goes to the open-VIP flow.
    Row(
        modifier = Modifier
            .noRippleClickable {
                // 是否为有效会员
                if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                    ToastUtil.show(context, "您已是尊贵的会员，无需重复开通")
                    // The label returns only from the click lambda, so `gotoOpenVipActivity` is
                    // skipped for active members.
                    return@noRippleClickable
                }

                // 处理VIP状态点击事件
                viewModel.gotoOpenVipActivity(context)
            }
            .fillMaxWidth()
            .height(64.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(Color(0xFFFF8660), Color(0xFFEA4E45))
                )
            )
            .padding(horizontal = 18.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.icon_mine_vip_crown),
            contentDescription = null,
            modifier = Modifier.size(35.dp)
        )

        Column {
            // VIP 状态标题
            Text(
                text = vipInfo.vipTitle,
                modifier = Modifier.padding(start = 8.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            // 是否为有效会员
            val hasVip = UserInfoReader.hasVipServices()
            // Uses the same active-VIP condition as the avatar flag and the click handler. Only
            // active members see the expiry line and the 5dp gap above it.
            if (hasVip && !UserInfoReader.isVipExpired()) {
                Spacer(modifier = Modifier.height(5.dp))
                // VIP 过期时间
                val checkDatetimeExpired = UserInfoReader.getVipExpiredDate()
                Text(
                    text = "会员到期时间：${checkDatetimeExpired}",
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }

        // The weighted spacer takes the free width, pinning the tip badge to the right end of the
        // bar.
        Spacer(modifier = Modifier.weight(1f))

        // White rounded badge with 9dp by 7dp padding around `vipInfo.vipTip` in red.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .padding(horizontal = 9.dp, vertical = 7.dp)
        ) {
            // VIP 状态说明
            Text(
                text = vipInfo.vipTip,
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFFE74954),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

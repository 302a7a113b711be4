/*
 * Shows a modal notice that the day's free uses are spent, with a cancel pill and a membership
 * pill. The composable keeps no state, and whether the dialog is showing depends only on the
 * caller composing it. The back key and the cancel pill both go to onDismissRequest, and the
 * membership pill goes to onConfirmRequest, so the caller must stop composing the dialog in those
 * callbacks for it to close. Taps outside the card are ignored.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material.Text
import app.R
import base.AutoAccountViewModel2

/**
 * Only the two callbacks drive behaviour here. Neither callback is called on its own; each runs
 * only from a back press or a pill tap.
 */
@Composable
fun DailyFreeUsageLimitDialog(
    viewModel: AutoAccountViewModel2,
    onConfirmRequest: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // 处理返回键事件
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // With usePlatformDefaultWidth off, the dialog window is not held to the platform's
        // default dialog width. Filling it and centring puts the card in the middle of the screen,
        // and lets the card's 0.7 width fraction be taken against the full width.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // 弹窗背景
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .aspectRatio(0.89f),
                contentAlignment = Alignment.Center
            ) {
                // 背景图片
                Image(
                    painter = painterResource(R.drawable.bottom_sheet_premium_banner_top_gradient_dark),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // The card is 0.7 of the available width and width/0.89 tall. For example, a 360dp
                // width gives a card about 252dp wide and 283dp tall. Pinning this column to
                // BottomCenter keeps the text and buttons on the lower part of the stretched
                // background image.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                        .align(Alignment.BottomCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 提示文本
                    val praiseText = "温馨提示"

                    // The title is the largest, bold line, and it sits above the two grey body
                    // lines.
                    Text(
                        text = praiseText,
                        color = Color(0xFFFFFFFF),
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Companion.Bold,
                        textAlign = TextAlign.Center
                    )
                    // The space above the body lines is fixed, so the gap does not grow with the
                    // card's height.
                    Spacer(modifier = Modifier.height(14.dp))
                    // The message is split over two separate Text calls rather than one string
                    // with a line break, so each line is centred on its own.
                    Text(
                        text = "今日免费次数已用完，明日再来",
                        color = Color(0xFFCACACA),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    // This is the second message line, styled the same as the first.
                    Text(
                        text = "或者开通会员",
                        color = Color(0xFFCACACA),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                    // In both pills the modifier order matters. The clip comes before the
                    // background so the fill gets rounded corners. The clickable comes before the
                    // padding so the whole padded pill takes taps, and the padding after the
                    // background lets the colour reach under it.
                    Spacer(modifier = Modifier.height(16.dp))
                    // 按钮
                    Row {
                        // 关闭按钮（带圆角）
                        Text(
                            text = "取消",
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    Brush.linearGradient(
                                        listOf(Color(0xFF1D1B1B), Color(0xFF1D1B1B))
                                    )
                                )
                                .clickable { onDismissRequest() }
                                .padding(horizontal = 20.dp, vertical = 8.dp),
                            color = Color(0xFFFFFFFF),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        // The Row wraps its content, so the parent column centres both pills and
                        // this fixed gap together as one group.
                        Spacer(modifier = Modifier.Companion.width(34.dp))
                        // 开通会员按钮（带圆角）
                        Text(
                            text = "开通会员",
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    Brush.linearGradient(
                                        listOf(Color(0xFFE4CA8C), Color(0xFFF7EDD8))
                                    )
                                )
                                .clickable { onConfirmRequest() }
                                .padding(horizontal = 20.dp, vertical = 8.dp),
                            color = Color(0xFF000000),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/*
 * Builds the login screen in Compose: a full-screen background, a title, a centred logo and app
 * name, a WeChat login button, an agreement checkbox with two links, and a tooltip bubble under
 * them. Taps on the button pass a 500 ms debounce, then either raise showTip when the agreement is
 * unselected or call viewModel.wechatLogin. showTip drives a LaunchedEffect that runs the shared
 * shakeAnimation, whose value TooltipBubble reads as a horizontal offset. The checkbox flips
 * viewModel.isAgreementSelected, which swaps its icon and, through isChecked, shows or hides the
 * bubble.
 */
package app.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.dialog.LoadingDialog
import app.util.ClickThrottle
import app.util.noRippleClickable as Clickable
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.LoginViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun LoginScreen(viewModel: LoginViewModel) {

    // The status bar is set to transparent with light icons once, on first composition; onDispose
    // restores nothing, so the setting stays after this screen leaves.
    val systemUIController = rememberSystemUiController()
    DisposableEffect(Unit) {
        systemUIController.setStatusBarColor(Color.Transparent, darkIcons = false)
        onDispose { }
    }

    val context = LocalContext.current
    var lastClickTime = remember { mutableStateOf(0L) } //上次点击的时间

    val interactionSource = remember { MutableInteractionSource() }
    // Shared with TooltipBubble: the effect below animates it and the bubble uses its value as an
    // x offset in dp, so at rest it sits at 0.
    val shakeAnimation = remember { Animatable(0f) }
    // True while the agreement is not selected; it is passed as the bubble's visible flag, so the
    // tooltip stays shown until the box is checked.
    val isChecked = !viewModel.isAgreementSelected
    val showTip = remember { mutableStateOf(false) }
    // Guards against starting a second shake while one is still running.
    val isShaking = remember { mutableStateOf(false) }

    // Keyed on showTip, so the block restarts whenever the flag changes. A tap sets it true and
    // runs four linear 100 ms steps, 0 to 10 to -10 to 10 to 0, 400 ms in all, moving the bubble
    // 10 dp each way. Resetting it to false afterwards relaunches the effect with the guard
    // failing, and lets the next tap change the key again; without the reset a second true would
    // not restart the shake.
    LaunchedEffect(showTip.value) {
        if (showTip.value && !isShaking.value) {
            isShaking.value = true
            shakeAnimation.animateTo(10f, tween(durationMillis = 100, easing = LinearEasing))
            shakeAnimation.animateTo(-10f, tween(durationMillis = 100, easing = LinearEasing))
            shakeAnimation.animateTo(10f, tween(durationMillis = 100, easing = LinearEasing))
            shakeAnimation.animateTo(0f, tween(durationMillis = 100, easing = LinearEasing))
            isShaking.value = false
            showTip.value = false // Reset the tooltip after the animation
        }
    }

    //背景图
    Box(modifier = Modifier
        .fillMaxSize()
        .navigationBarsPadding()) {

        // FillBounds stretches the background to the box's size without keeping its aspect ratio.
        Image(painterResource(id = R.drawable.bg_login), contentDescription = null, modifier = Modifier
            .fillMaxSize(), contentScale = ContentScale.FillBounds)

        Column(modifier = Modifier.padding(horizontal = 31.dp)) {

            //标题
            Spacer(modifier = Modifier.height(70.dp))
            Text(color = Color.White, text = "登录/注册体验更多精彩", fontSize = 21.sp,modifier = Modifier.padding(start = 4.dp))

            // weight(1f) gives this column all the height left over by the title and the bottom
            // block, and the logo and app name are centred inside it.
            Column(modifier = Modifier.fillMaxWidth().weight(1f),verticalArrangement = Arrangement.Center
                , horizontalAlignment = Alignment.CenterHorizontally)
            {
                //LOGO
                Image(painterResource(id = R.drawable.icon_journal), contentDescription = null, modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(73.7.dp, 74.3.dp)
                    .clip(RoundedCornerShape(12.dp)))
                Spacer(modifier = Modifier.height(13.33.dp))
                //app标题
                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = Color(0xFFEA4E45),
                    fontSize = 15.sp,
                )
            }

            Column {

                //微信登录
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(
                        brush = Brush.horizontalGradient(listOf(Color(0xFFFF8660), Color(0xFFEA4E45))), shape = CircleShape
                    )
                    .clickable(interactionSource = interactionSource, indication = null, onClick =  {

                        // 获取当前时间
                        val currentTime = System.currentTimeMillis()
                        // 判断两次点击间隔是否超过 500 毫秒
                        if (currentTime - lastClickTime.value > 500) {

                            // The timestamp is stored on every accepted tap, whether it then shows
                            // the tip or logs in. Example: with the last time at 0, a tap at 1000
                            // ms passes and stores 1000; a tap at 1300 ms is only 300 ms later and
                            // is ignored without updating it.
                            lastClickTime.value = currentTime
                            // When unselected, only the tip flag is raised; login also needs
                            // ClickThrottle.isIntervalElapsed() to return true, a second check on
                            // top of the 500 ms one.
                            if ( !viewModel.isAgreementSelected) {
                                // 如果未同意，提示用户阅读用户协议
                                showTip.value = true
                            } else if (ClickThrottle.isIntervalElapsed()){
                                //调用微信登录
                                viewModel.wechatLogin(context)
                            }
                        }
                    }), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(id = R.drawable.icon_wechat_white), contentDescription = null, modifier = Modifier.size(24.dp,20.dp))

                    Spacer(modifier = Modifier.width(13.33.dp))
                    Text(color = Color.White, text = "微信登录", fontSize = 16.sp,fontWeight = FontWeight.Bold)
                }

                Spacer(modifier = Modifier.height(43.33.dp))

                //用户协议
                Row(modifier = Modifier
                    .padding(start = 10.dp)
                    .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox icon follows viewModel.isAgreementSelected; tapping it negates
                    // that flag, which on recomposition also flips isChecked and so the bubble's
                    // visibility.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        //check
                        Image(
                            painterResource(id = if (viewModel.isAgreementSelected) R.drawable.icon_checked else R.drawable.icon_unchecked),
                            contentDescription = null,
                            modifier = Modifier
                                .size(15.dp)
                                .Clickable { viewModel.isAgreementSelected = !viewModel.isAgreementSelected }

                        )
                        Spacer(modifier = Modifier.width(10.33.dp))

                        Text(color = Color(0xFF7F7F7F), text = "我已阅读并同意：", fontSize = 12.sp)

                        Text(
                            color = Color.Black,
                            text = "《用户协议》",
                            fontSize = 12.sp,
                            modifier = Modifier.Clickable {
                                // Opens the user agreement page with its title through the view
                                // model; the privacy link below does the same with its own page
                                // and title.
                                viewModel.openUrlWebView(
                                    context,
                                    "https://docs.example/app/member.html",
                                    "用户协议"
                                )
                            })

                        Text(color = Color(0xFF979797), text = " | ", fontSize = 12.sp)

                        Text(
                            color = Color.Black,
                            text = "《隐私政策》",
                            fontSize = 12.sp,
                            modifier = Modifier.Clickable {
                                viewModel.openUrlWebView(
                                    context,
                                    "https://docs.example/app/privacy.html",
                                    "隐私政策"
                                )
                            })
                    }
                }

                //用户协议气泡提示
                Box(modifier = Modifier.padding(start = 13.75.dp)) {
                    // The bubble is shown while isChecked is true, that is while the agreement is
                    // unselected, and shakes with the shared animation.
                    TooltipBubble("请先阅读并同意协议", isChecked, shakeAnimation)
                }
            }

            Spacer(modifier = Modifier.height(43.67.dp))
        }
    }

    //加载中dialog
    LoadingDialog(viewModel.loadingDialogVisible)
}


/**
 * Draws a small triangle over a grey rounded label when visible, otherwise an empty box of the
 * same 121.33 by 31 dp, so toggling visibility does not shift what follows. The visible column is
 * moved horizontally by shakeAnimation.value dp, which lets the caller shake it.
 */
@Composable
fun TooltipBubble(message: String, visible: Boolean, shakeAnimation: Animatable<Float, *>) {

    // buleWidth is applied as the height and bubbleHeight as the width in both branches below.
    val buleWidth = 31.dp
    val bubbleHeight = 121.33.dp
    if (visible) {
        Column(
            modifier = Modifier
                .width(bubbleHeight)
                .height(buleWidth)
                .wrapContentWidth()
                .padding(top = 2.67.dp)
                .offset(x = shakeAnimation.value.dp),
            horizontalAlignment = Alignment.Start
        ) {
            //小三角
            TriangleShape(Color.Gray)
            // Shifted 20 dp left relative to the triangle, so the triangle sits about 20 dp in
            // from the label's left edge instead of at its corner.
            Box(modifier = Modifier
                .offset(x = -20.dp, y = 0.dp)
                .background(Color.Gray, RoundedCornerShape(12.dp))) {

                Text(
                    text = message,
                    fontSize = 9.sp,
                    color = Color.White,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp)
                )
            }
        }
    } else {
        Box(modifier = Modifier
            .width(bubbleHeight)
            .height(buleWidth))
    }
}


/**
 * Draws a filled 8 by 6 dp triangle pointing upward in the given colour.
 */
@Composable
fun TriangleShape(color: Color) {
    Box(
        modifier = Modifier
            .size(8.dp, 6.dp)
            .drawBehind {
                // The path goes from top centre to bottom left to bottom right and closes, e.g.
                // (4,0), (0,6), (8,6) in dp; size here is the box's size in pixels, so the shape
                // scales with screen density.
                val path = Path().apply {
                    moveTo(size.width / 2, 0f)
                    lineTo(0f, size.height)
                    lineTo(size.width, size.height)
                    close()
                }
                // drawBehind paints beneath any content; the Box has none, so the filled path is
                // all that shows.
                drawPath(path, color, style = Fill)
            }
    )
}

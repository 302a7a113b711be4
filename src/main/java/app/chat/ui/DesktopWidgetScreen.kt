/*
 * Builds the desktop-widget screen in Compose: a top bar, a scrollable illustration, and a bottom
 * text link. The link opens ShowWidgetsActivity only when the two UserInfoReader checks pass. The
 * tips dialog is driven by viewModel.isShowDesktopWidgetDialog: the top bar's button calls
 * settingDesktopWidgetDialogShow, and the dialog's dismiss callback clears the flag. The Context
 * read from LocalContext is shared by the bar, the bottom link and the dialog.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.ShowWidgetsActivity
import com.welritra.hbjzb.model.DesktopWidgetViewModel
import app.dialog.DesktopWidgetTipsDialog as desktopWidgetTipsDialog
import app.util.Logger
import app.store2.UserInfoReader
import app.util.noRippleClickable as clickable
import app.util.finishActivity

/**
 * 桌面小组件页面
 */
@Composable
fun DesktopWidgetScreen(viewModel: DesktopWidgetViewModel) {
    // Read once per composition and captured by the click lambdas below, so starting and finishing
    // activities use this screen's context.
    val context = LocalContext.current

    // Stacks three parts vertically: the top bar, the weighted scroll area and the bottom link.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //顶部导航栏
        TopDesktopWidgetBar(context, viewModel)

        // weight(1f) gives this column whatever height the bar and bottom Box leave, so the link
        // stays pinned at the bottom while a tall image scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // FillWidth scales the image to the column width and keeps its aspect ratio, and
            // wrapContentHeight lets the height follow from that.
            Image(
                painter = painterResource(R.drawable.desktop_widget_img),
                contentDescription = "Desktop Widget Image",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 16.dp),
                contentScale = ContentScale.FillWidth
            )
        }

        // navigationBarsPadding keeps the link above the system navigation bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .navigationBarsPadding()
        ) {
            Text(
                text = "更多组件分类展示",
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable {
                        /*展示更多小组件*/
                        if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                            // Reached only when hasVipServices() is true and isVipExpired() is
                            // false.
                            ShowWidgetsActivity.start(context)
                        } else {
                            // In every other case the tap gives no visible response and only
                            // writes this log line.
                            Logger.log("非会员用户，无法展示小组件内容～")
                        }
                    },
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    //组件添加说明弹窗
    if (viewModel.isShowDesktopWidgetDialog) {
        // Composed outside the Column, and only while the flag is true. The dismiss lambda sets
        // the flag to false, so the next recomposition drops the dialog.
        desktopWidgetTipsDialog(context, viewModel, { viewModel.isShowDesktopWidgetDialog = false })
    }
}

/**
 * 顶部导航栏
 */
@Composable
fun TopDesktopWidgetBar(context: Context, model: DesktopWidgetViewModel) {
    // statusBarsPadding comes before height, so the 60dp bar sits below the status bar and the
    // total height is the inset plus 60dp.
    Box(
        modifier = Modifier.statusBarsPadding().fillMaxWidth().height(60.dp)
    ) {
        // The back icon is 16dp, aligned to the start and tinted black. Tapping it finishes the
        // activity through the passed context.
        Image(
            painter = painterResource(R.drawable.leftback),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .clickable {
                    //点击左上角返回栏，关闭页面
                    finishActivity(context)
                },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.Black)
        )

        // Centered within the Box itself, so the title stays centered whatever the widths of the
        // side elements.
        Text(
            text = "小组件",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // The background and border come before clickable and padding, so both the drawn pill and
        // the tap area include the 6.33dp by 5dp inner padding.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .background(Color.White, RoundedCornerShape(15.dp))
                .border(1.dp, Color(0xFFFF9CC0), RoundedCornerShape(15.dp))
                .clickable {
                    // The dialog only appears if this call sets isShowDesktopWidgetDialog to true,
                    // because the screen just observes that flag.
                    model.settingDesktopWidgetDialogShow(context)
                }
                .padding(horizontal = 6.33.dp, vertical = 5.dp)
        ) {
            Text(
                text = "组件添加说明",
                modifier = Modifier,
                color = Color.Black,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

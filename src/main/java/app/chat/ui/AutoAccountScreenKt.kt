/*
 * Builds the Compose screen where the user switches on automatic bookkeeping and the permissions
 * it depends on. When the screen first enters composition, four LaunchedEffect blocks check free
 * usage and membership, the accessibility service, the overlay permission and notification
 * permission, and write the results into the AutoAccountViewModel. The screen then reads those
 * flags back to draw three toggle rows, a scene link and four settings rows. Dialogs appear from
 * visibility flags on the same view model, and their callbacks clear those flags, so the view
 * model is the only state shared by the effects, the rows and the dialogs.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import app.service.AutoAccountServiceChecker
import app.dialog.DailyFreeUsageLimitDialog as DailyFreeUsageLimitAutoAccountDialog
import app.dialog.LockTipDialog
import app.dialog.RequestPermissionDialog
import overlay.FloatingWindowChecker
import app.store2.AppConfigReader
import app.store2.UserInfoReader
import usage.FreeUsageRecord
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable as clickable
import app.util.finishActivity
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.AutoAccountViewModel
import com.welritra.hbjzb.service.AutoAccountBillService

/**
 * Root composable of the screen. Row texts and colours are recomputed from the view model getters
 * on each recomposition, while the permission checks only happen in the one-shot effects below.
 */
@Composable
fun AutoAccountScreen(viewModel: AutoAccountViewModel) {
    val context = LocalContext.current

    // Keyed on Unit, so it runs once per entry into composition, not on recomposition. A user
    // counts as a member only if they have VIP services and those services are not expired. For
    // example, with usageCount 2 a non-member gets a toast with the configured daily limit and "2
    // remaining"; with usageCount 0 a non-member gets the limit dialog flag set to true. Members
    // get neither in either branch.
    LaunchedEffect(Unit) {
        // 获取用户是否是会员
        val userVip = UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()
        // Debug output only; it does not affect which branch runs.
        DebugLog.debug("是否为会员：" + userVip + "使用次数：" + FreeUsageRecord.usageCount())
        // 如果每日免费使用次数大于0
        if (FreeUsageRecord.usageCount() > 0) {
            // 非会员用户
            if (!userVip) {
                ToastUtil.show(
                    context, "非会员用户可免费体验${AppConfigReader.dailyFreeMarkerBillLimit}次，剩余${
                    FreeUsageRecord.usageCount()
                }次"
                )
            }
        } else {
            // 非会员用户
            if (!userVip) {
                // 显示会员权限提示对话框
                viewModel.setDailyFreeUsageLimitAutoAccountDialogVisible(true)
            }
        }
    }

    // Stores the current accessibility check in the view model once. A permission granted later in
    // system settings is not re-read here unless the composable enters composition again.
    LaunchedEffect(Unit) {
        // 触发检测无障碍服务事件
        if (AutoAccountServiceChecker.isAutoEnabled(context)) {
            viewModel.setAutoEnabled(true)
        } else {
            viewModel.setAutoEnabled(false)
        }
    }
    // Same one-shot pattern for the overlay permission. The if/else just copies the check result
    // into the flag.
    LaunchedEffect(Unit) {
        // 触发检测悬浮窗服务事件
        if (FloatingWindowChecker.isEnabled(context)) {
            viewModel.setFloatingWindowEnabled(true)
        } else {
            viewModel.setFloatingWindowEnabled(false)
        }
    }
    LaunchedEffect(Unit) {
        // 触发检测通知服务事件
        val bannerNotification = NotificationManagerCompat.from(context)
        if (bannerNotification.areNotificationsEnabled()) {
            viewModel.setBannerNotificationEnabled(true)
        } else {
            viewModel.setBannerNotificationEnabled(false)
        }
    }

    // The scroll modifier lets the cards extend past the screen height on short displays instead
    // of being cut off.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F1F5))
            .verticalScroll(rememberScrollState())
    ) {
        // These two checks run during composition, so they are repeated on every recomposition of
        // this Box. Their combination separates a service that is enabled but not running from a
        // running one.
        val autoState = AutoAccountServiceChecker.isServiceEnabled(
            context, AutoAccountBillService::class.java
        )
        val autoRunState = AutoAccountServiceChecker.isServiceRunning(
            context, AutoAccountBillService::class.java
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 顶部导航栏
            AutoAccountTopBar(context, viewModel, "自动记账")

            // The onToggle callbacks of all three rows set the view model flag before opening the
            // system page. The row therefore shows the new state whatever the user does on that
            // page, until a later check overwrites it.
            NavItem(
                context = context,
                autoAccountViewModel = viewModel,
                title = "启用自动记账",
                subtitle = "(必要)",
                description = "授予应用无障碍服务权限",
                showIndicator = true,
                switchEnabled = false,
                switchChecked = viewModel.isAutoEnabled(),
                onToggle = { enabled ->
                    viewModel.setAutoEnabled(enabled)
                    if (enabled) {
                        viewModel.openAccessibilityService(context)
                    } else {
                        viewModel.closeAccessibilityService(context)
                    }
                },
                status = if (viewModel.isAutoEnabled()) {
                    // Mapping for the status text. Flag off gives "未开启". Flag on, with the service
                    // enabled but not running, gives "运行异常". Any other case with the flag on gives
                    // "运行中". For example, flag true, autoState true and autoRunState false gives
                    // "运行异常" in red.
                    if (autoState && !autoRunState) {
                        "运行异常"
                    } else {
                        "运行中"
                    }
                } else {
                    "未开启"
                },
                dotColor = if (viewModel.isAutoEnabled()) {
                    // The pale green pill sits behind the solid green status text, so only the
                    // text colour changes for the error case.
                    Color(0xFF5FCD73).copy(alpha = 0.3f)
                } else {
                    Color(0xFFF3F3F3)
                },
                statusColor = if (viewModel.isAutoEnabled()) {
                    if (autoState && !autoRunState) {
                        Color(0xFFFF0000)
                    } else {
                        Color(0xFF5FCD73)
                    }
                } else {
                    Color(0xFFB4B4B4)
                }
            )
            Spacer(Modifier.height(16.dp))
            // Enabling opens the banner notification manager, while disabling goes to the general
            // notification page. The status here is only on or off, with no error state.
            NavItem(
                context = context,
                autoAccountViewModel = viewModel,
                title = "启用横幅通知权限",
                description = "用于通知栏展示自动记账服务运行状态",
                showIndicator = true,
                switchEnabled = false,
                switchChecked = viewModel.isBannerNotificationEnabled(),
                onToggle = { enabled ->
                    viewModel.setBannerNotificationEnabled(enabled)
                    if (enabled) {
                        viewModel.openBannerNotificationManager(context)
                    } else {
                        viewModel.gotoNotificationPage(context)
                    }
                },
                status = if (viewModel.isBannerNotificationEnabled()) {
                    "运行中"
                } else {
                    "未开启"
                },
                dotColor = if (viewModel.isBannerNotificationEnabled()) {
                    Color(0xFF5FCD73).copy(alpha = 0.3f)
                } else {
                    Color(0xFFF3F3F3)
                },
                statusColor = if (viewModel.isBannerNotificationEnabled()) {
                    Color(0xFF5FCD73)
                } else {
                    Color(0xFFB4B4B4)
                }
            )
            Spacer(Modifier.height(16.dp))
            // Overlay permission row. It follows the same flag-then-navigate order as the
            // accessibility row.
            NavItem(
                context = context,
                autoAccountViewModel = viewModel,
                title = "启用悬浮窗权限",
                description = "自动记账成功后会以通知形式提醒通知",
                showIndicator = true,
                switchEnabled = false,
                switchChecked = viewModel.isFloatingWindowEnabled(),
                onToggle = { enabled ->
                    viewModel.setFloatingWindowEnabled(enabled)
                    if (enabled) {
                        viewModel.setFloatingWindow(context)
                    } else {
                        viewModel.closeFloatingWindow(context)
                    }
                },
                status = if (viewModel.isFloatingWindowEnabled()) {
                    "运行中"
                } else {
                    "未开启"
                },
                dotColor = if (viewModel.isFloatingWindowEnabled()) {
                    Color(0xFF5FCD73).copy(alpha = 0.3f)
                } else {
                    Color(0xFFF3F3F3)
                },
                statusColor = if (viewModel.isFloatingWindowEnabled()) {
                    Color(0xFF5FCD73)
                } else {
                    Color(0xFFB4B4B4)
                }
            )
            Spacer(Modifier.height(16.dp))
            // Tapping the card only hands off to the view model, which opens the recognition scene
            // page.
            IdentifySceneView(
                context = context,
                autoAccountViewModel = viewModel,
                title = "自动识别场景",
                description = "配置支持自动识别app内部账单的应用",
                size = DpSize(21.67.dp, 21.67.dp),
                onClick = {
                    // 跳转到识别场景页面
                    viewModel.gotoIdentifySceneActivity(context)
                }
            )
            TextualDescriptionItem("为保证自动记账稳定运行，请进行以下设置")
            // The clip keeps the four rows' click areas and the white background inside the
            // rounded corners, so the rows share one card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(13.33.dp))
                    .background(Color.White)
            ) {
                SettingItemView(
                    title = "设置自启动和后台启动",
                    description = "避免自动记账服务被后台锁屏后无法运行",
                    size = DpSize(21.67.dp, 21.67.dp),
                    onClick = {
                        viewModel.setBackgroundRunMode(context)
                    }
                )
                // This row navigates nowhere; it only raises the lock tip dialog flag handled
                // below the Box.
                SettingItemView(
                    title = "应用锁定至后台",
                    description = "打开任务切换界面→长按或下滑本应用将其锁定",
                    size = DpSize(21.67.dp, 21.67.dp),
                    onClick = {
                        viewModel.setLockTipDialogVisible(true)
                    }
                )
                // Hands off to the view model. The battery dialog below appears only when the view
                // model's dialog flag reads true.
                SettingItemView(
                    title = "忽略电池优化",
                    description = "设置→应用→电池优化→选择本应用→设为【不优化】",
                    size = DpSize(21.67.dp, 21.67.dp),
                    onClick = {
                        // 触发启用电池优化权限事件
                        viewModel.setIgnoreBatteryOptimizations(context)
                    }
                )
                SettingItemView(
                    title = "关闭省电模式",
                    description = "设置→电池→关闭省电模式",
                    size = DpSize(21.67.dp, 21.67.dp),
                    onClick = {
                        viewModel.gotoTurnOffSavePowerMode(context)
                    }
                )
            }
        }
    }

    // On confirm, the dialog is hidden first and then true is posted to the LiveData event. The
    // actual battery optimisation request is left to whoever observes
    // checkBatteryOptimizationsPermissionEvent. Cancel only hides the dialog.
    if (viewModel.isBatteryOptimizationsRequestPermissionDialog()) {
        RequestPermissionDialog(
            viewModel,
            "开启电池优化权限",
            "为了保证应用后台正常运行\n点击【确定】按钮→等待系统优化弹窗提示→选择【允许或关闭】",
            onConfirm = {
                // 确认回调
                viewModel.setBatteryOptimizationsRequestPermissionDialog(false)
                viewModel.checkBatteryOptimizationsPermissionEvent
                    .postValue(true)
            }, {
                viewModel.setBatteryOptimizationsRequestPermissionDialog(false)
            })
    }
    // The lock tip dialog has a confirm action only, which just clears the flag the settings row
    // set.
    if (viewModel.getLockTipDialogVisible()) {
        LockTipDialog(
            viewModel,
            "后台应用锁定",
            "打开应用切换界面，长按或下滑本应用将其锁定",
            onConfirm = {
                // 确认回调
                viewModel.setLockTipDialogVisible(false)
            }
        )
    }
    // On confirm, the flag is cleared before the VIP page opens, so the dialog is not still
    // showing when the user returns. Cancel only hides it and leaves the screen usable.
    if (viewModel.isDailyFreeUsageLimitAutoAccountDialogVisible()) {
        DailyFreeUsageLimitAutoAccountDialog(
            viewModel, {
                // 确认回调
                viewModel.setDailyFreeUsageLimitAutoAccountDialogVisible(false)
                // 转跳会员页面
                viewModel.goOpenVipActivity(context)
            }, {
                // 取消回调
                viewModel.setDailyFreeUsageLimitAutoAccountDialogVisible(false)
            })
    }
}

// 顶部导航栏组件
@Composable
fun AutoAccountTopBar(
    context: Context,
    viewModel: AutoAccountViewModel,
    title: String
) {
    // statusBarsPadding comes before height, so the 60 dp bar sits entirely below the status bar
    // inset instead of being covered by it.
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .height(60.dp)
    ) {
        // The back icon closes the host activity through the finishActivity extension on the
        // context, tinted black regardless of the drawable's own colour.
        Image(
            painter = painterResource(id = R.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(16.dp)
                .clickable { // 点击事件
                    context.finishActivity()
                },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color.Black)
        )
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // The clickable is applied before the padding, so the tutorial button's tap area includes
        // its inner padding, not just the icon and text.
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .background(Color.White, RoundedCornerShape(15.dp))
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = RoundedCornerShape(15.dp)
                )
                .clickable { // 点击事件
                    viewModel.gotoCoursePlayerActivity(context)
                }
                .padding(horizontal = 6.33.dp, vertical = 5.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.drawable.ic_course_player),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    text = "视频教程",
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * A stand-alone white rounded card with one clickable row. Unlike SettingItemView, it draws its
 * own background because it is not placed inside a shared card.
 */
@Composable
private fun IdentifySceneView(
    context: Context,
    autoAccountViewModel: AutoAccountViewModel,
    title: String, // 标题
    description: String, // 描述
    size: DpSize, // 尺寸
    onClick: () -> Unit // 点击回调
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(horizontal = 16.33.dp, vertical = 16.33.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes all width left after the arrow, so long descriptions wrap
            // instead of pushing the arrow off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = description,
                    color = Color(0xFF868686),
                    fontSize = 11.sp
                )
            }
            Image(
                painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(width = 6.67.dp, height = 12.33.dp)
            )
        }
    }
}

/**
 * A toggle row with a title, an optional status pill, a description and a switch. The defaults
 * describe an unopened item, so callers override status and colours to show a running state.
 */
@Composable
private fun NavItem(
    context: Context,
    autoAccountViewModel: AutoAccountViewModel,
    title: String, // 标题
    subtitle: String = "(必要)", // 副标题(可选，默认是必要)
    description: String, // 描述
    showIndicator: Boolean = false, // 是否显示状态指示器
    switchEnabled: Boolean = false, // 是否启用开关
    switchChecked: Boolean, // 开关状态
    onToggle: (Boolean) -> Unit,// 开关点击回调
    status: String = "未开启", // 状态（如“运行中”、“未开启”）
    dotColor: Color = Color(0xFFF3F3F3), // 状态指示器颜色
    statusColor: Color = Color(0xFFB4B4B4) // 状态文本颜色
) {

    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.67.dp, vertical = 15.33.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight keeps SwitchRow at its own width on the right, and the texts get the
            // remainder.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextStepHint(title, subtitle)
                    }
                    Spacer(Modifier.width(9.dp))
                    // The pill is drawn only when showIndicator is true. Every caller on this
                    // screen passes true.
                    if (showIndicator) {
                        // 状态指示器
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(dotColor)
                                .padding(horizontal = 5.dp, vertical = 1.dp)
                        ) {
                            Text(
                                text = status,
                                modifier = Modifier.align(Alignment.Center),
                                color = statusColor,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                Spacer(Modifier.height(3.dp))
                Text(
                    text = description,
                    color = Color(0xFF868686),
                    fontSize = 11.sp
                )
            }
            // Whatever value SwitchRow reports is forwarded unchanged to the caller's onToggle.
            // The checked state shown comes only from switchChecked, not from local state.
            SwitchRow(switchChecked, switchEnabled) { onToggle(it) }
        }
    }
}


/**
 * A settings row without its own background; it relies on the white card its caller wraps it in.
 * The clickable comes before the padding, so the whole padded row responds to taps.
 */
@Composable
private fun SettingItemView(
    title: String,
    description: String,
    size: DpSize,
    onClick: () -> Unit
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onClick() // 点击事件
                }
                .padding(horizontal = 16.33.dp, vertical = 16.33.dp)
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = description,
                    color = Color(0xFF868686),
                    fontSize = 11.sp
                )
            }
            Image(
                painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(width = 6.67.dp, height = 12.33.dp)
            )
        }
    }
}


// 标题用黑色显示，其后的说明沿用整体样式颜色
@Composable
private fun TextStepHint(
    title: String,
    description: String
) {
    // Only the title is wrapped in the black span. The text after pop() falls back to the red base
    // style. For example, "启用自动记账" is shown in black followed by "(必要)" in red. Without pop() the
    // subtitle would also be black.
    val hintText = buildAnnotatedString {
        pushStyle(SpanStyle(color = Color.Black))
        append(title)
        pop()
        append(description)
    }
    Text(
        text = hintText,
        style = TextStyle(
            color = Color(0xFFEC4141),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    )
}


// 文字描述项组件
@Composable
private fun TextualDescriptionItem(text: String) {
    // The large top padding separates this section heading from the scene card above it, and the
    // smaller bottom padding sits just above the settings card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(
                start = 2.33.dp, top = 30.67.dp, bottom = 10.33.dp
            ),
            color = Color.Black,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

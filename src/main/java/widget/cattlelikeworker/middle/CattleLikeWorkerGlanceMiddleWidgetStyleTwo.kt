/*
 * Draws a medium home-screen Glance widget that shows a countdown to the end of work, the weekday
 * and day of month, and this month's earnings. provideGlance checks VIP status inside the
 * composition and picks renderVipContent or a not-VIP placeholder. renderVipContent collects a
 * settings flow and a widget-data flow as Compose state. It draws renderSettingContent only when
 * the settings bean reports it is set up, and a not-set placeholder otherwise. updateAllWidgets
 * refreshes every placed instance of this widget class from a background coroutine.
 */
package widget.cattlelikeworker.middle

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.glance.background
import app.store2.UserInfoReader
import app.util.ActionUtils
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent as renderNotVipContent
import core.AppContextProvider
import app.data.WorkerAppWidgetDataFlow
import app.data.CattleLikeWorkerRepository
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import java.time.LocalDateTime
import java.time.format.TextStyle as DayNameStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 牛马计时器
 * GLANCE 小组件
 * 中尺寸，形象-中
 */
class CattleLikeWorkerGlanceMiddleWidgetStyleTwo : GlanceAppWidget() {

    /**
     * Builds a two-column layout: the work countdown on the left, and the date and monthly
     * earnings on the right. Every shown value comes from state2 with a default, so a null bean
     * still draws a zeroed layout with the current date.
     */
    @Composable
    fun renderSettingContent(
        state1: State<CattleLikeWorkerDataBean?>,
        state2: State<CattleLikeWorkerAppWidgetDataBean?>
    ) {
        // VIP status is read again here, so the click action follows the status at each
        // composition.
        val userInfo = UserInfoReader.instance

        //会员可点击打开 MainActivity
        val nowTime = if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
            // An active VIP gets a click action on the whole widget that opens the main activity.
            GlanceModifier.clickable(ActionUtils.instance.startMainActivity("启动到MainActivity"))
        } else {
            // A bare modifier adds no behaviour, so tapping a non-VIP widget does nothing while
            // the chain below still applies.
            GlanceModifier
        }
        //是否在上班
        val d5 = state2.value?.isMeOnWork ?: false
        //距离下班，小时
        val d6 = state2.value?.meHoursUntilEnd ?: 0L
        //距离下班，分钟
        val d7 = state2.value?.meMinutesUntilEnd ?: 0L
        // Pads to two digits, so 5 hours and 7 minutes become "05" and "07". Values of 100 or more
        // keep all their digits, and -3 formats as "-3".
        val f1 = "%02d".format(d6)
        val f2 = "%02d".format(d7)
        //本月收益 (当天时间化算)
        val n4 = state2.value?.meMonthEarnNowTimeDifference ?: 0.0

        //DateTime
        val dateTime = state2.value?.meLocalDateTime ?: LocalDateTime.now()
        // If the bean or its time is null, the fallback is the device clock at composition time.
        val day = dateTime.dayOfMonth
        // Uses the full English day name whatever the device locale, so a Tuesday the 14th shows
        // "Tuesday 14".
        val week = dateTime.dayOfWeek.getDisplayName(
            DayNameStyle.FULL, Locale.ENGLISH
        )
        // The nowTime modifier comes first, so the click target covers the whole rounded
        // background.
        Box(
            modifier = nowTime
                .fillMaxSize()
                .background(ImageProvider(R.drawable.middle_two_bg))
                .cornerRadius(22.dp)
        ) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The two children below use equal default weights, so each takes half the width.
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    //左侧小时计时
                    Box(
                        modifier = GlanceModifier.defaultWeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = GlanceModifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = GlanceModifier,
                                verticalAlignment = Alignment.Vertical.Bottom
                            ) {
                            }
                            Spacer(modifier = GlanceModifier.height(15.dp))
                            // Off work, the text shows "00:00" even if hour and minute values are
                            // present.
                            Text(
                                text = if (d5) "$f1:$f2" else "00:00",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFE9E9E9)),
                                    fontSize = 33.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                maxLines = 1
                            )
                        }
                    }
                    //右侧信息
                    Box(
                        modifier = GlanceModifier.defaultWeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        // A fixed 65dp gap separates the date from the earnings. The earnings row
                        // therefore sits at a set offset rather than following the widget's
                        // height.
                        Column(modifier = GlanceModifier.fillMaxWidth()) {
                            //右侧头部日期
                            Row(
                                modifier = GlanceModifier
                                    .padding(horizontal = 20.dp)
                                    .fillMaxWidth()
                            ) {
                                // The weighted spacer pushes the date text against the right
                                // padding.
                                Spacer(modifier = GlanceModifier.defaultWeight())
                                Text(
                                    text = "$week $day",
                                    style = TextStyle(
                                        color = ColorProvider(Color(0xFFE6CDA7)),
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Normal
                                    ),
                                    maxLines = 1
                                )
                            }
                            Spacer(modifier = GlanceModifier.height(65.dp))
                            //右侧底部牛马月资产
                            Row(
                                modifier = GlanceModifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This column takes the width left after the 8dp spacer and the
                                // 4dp bar, and right-aligns its text toward the bar.
                                Column(
                                    modifier = GlanceModifier.defaultWeight(),
                                    horizontalAlignment = Alignment.End
                                ) {
                                    Text(
                                        text = "牛马月资产",
                                        style = TextStyle(
                                            color = ColorProvider(Color(0xFFE6CDA7)),
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Normal
                                        ),
                                        maxLines = 1
                                    )
                                    Spacer(modifier = GlanceModifier.height(5.dp))
                                    // Bottom alignment lines the 13sp currency sign up with the
                                    // foot of the 27sp amount.
                                    Row(verticalAlignment = Alignment.Bottom) {
                                        Text(
                                            text = "¥ ",
                                            style = TextStyle(
                                                color = ColorProvider(Color(0xFFFCFFFF)),
                                                fontSize = 13.sp,
                                                fontWeight = FontWeight.Normal
                                            )
                                        )
                                        // Rounds to two decimals half-up, so 1234.567 shows
                                        // "1234.57" and the 0.0 default shows "0.00". The default
                                        // locale chooses the decimal separator.
                                        Text(
                                            text = "%.2f".format(n4),
                                            style = TextStyle(
                                                color = ColorProvider(Color(0xFFFCFFFF)),
                                                fontSize = 27.sp,
                                                fontWeight = FontWeight.Normal
                                            )
                                        )
                                    }
                                }
                                Spacer(modifier = GlanceModifier.width(8.dp))
                                // A thin translucent white bar at the right edge sets off the
                                // earnings block.
                                Box(
                                    GlanceModifier
                                        .width(4.dp)
                                        .height(43.dp)
                                        .background(ColorProvider(Color(0xFFFCFFFF).copy(alpha = 0.4f)))
                                        .cornerRadius(5.dp)
                                ) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Composable
    private fun renderVipContent() {
        // Collecting keeps each flow subscribed for the life of the composition, so every new
        // emission recomposes this content.
        val state1 = CattleLikeWorkerRepository.instance.settingFlow.collectAsState()
        val state2 =
            WorkerAppWidgetDataFlow.instance.dataFlow.collectAsState()
        val setting = state1.value
        // A null setting, or one not yet marked as set, falls through to the not-set placeholder.
        if (setting != null && setting.isCattleLikeWorkerSetting) {
            renderSettingContent(state1, state2)
            // The early return keeps the placeholder from being drawn on top of the real content.
            return
        }
        renderNotSettingCattleLikeWorkerContent()
    }

    /**
     * Glance calls this to create the widget's content. The body of provideContent runs as a
     * composition that stays alive while the widget session is active.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The VIP check sits inside the composable block, so it is evaluated again on each
        // recomposition rather than once per provideGlance call.
        provideContent {
            val userInfo = UserInfoReader.instance
            // Both conditions must hold: having VIP services is not enough if they have expired.
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                renderVipContent()
            } else {
                renderNotVipContent()
            }
        }
    }

    /**
     * 通过 逐个调用 update ，所有的小组件会刷新
     */
    fun updateAllWidgets() {
        // Each call starts a new scope and returns at once. The updates run asynchronously, and
        // nothing waits for them or cancels them.
        CoroutineScope(Dispatchers.Default).launch {
            val context = AppContextProvider.context
            val widget = GlanceAppWidgetManager(context)
            // The query is keyed on this class, so other widget classes are not refreshed by this
            // loop.
            val glanceIds = widget.getGlanceIds(CattleLikeWorkerGlanceMiddleWidgetStyleTwo::class.java)
            for (id in glanceIds) {
                // Each id is updated in turn, and each update runs provideGlance again to redraw
                // that instance.
                update(AppContextProvider.context, id)
            }
        }
    }

}

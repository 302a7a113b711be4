/*
 * Draws a home-screen widget showing the hours and minutes left in the work period and today's
 * earnings. provideGlance checks VIP status first: non-VIP users get the not-VIP content, and VIP
 * users go on to renderVipContent. renderVipContent collects two StateFlows, the worker settings
 * and the computed widget figures. It then shows either the not-set-up content or the main layout
 * built by renderSettingContent from those two states. updateAll re-renders every placed instance
 * of this widget from a background coroutine.
 */
package widget.cattlelikeworker.small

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
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentSize
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent as renderNotVipContent
import app.store2.UserInfoReader
import app.util.ActionUtils
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import java.time.LocalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeWorkerGlanceSmallWidgetStyleFour : GlanceAppWidget() {

    @Composable
    private fun renderSettingContent(
        workerState: State<CattleLikeWorkerDataBean?>,
        appWidgetState: State<CattleLikeWorkerAppWidgetDataBean?>
    ) {

        // 先判断是否vip

        val isVip = UserInfoReader.run {
            // VIP means the user has VIP services and they have not expired, the same test
            // provideGlance uses; here it only decides whether a tap opens the main activity.
            hasVipServices() && !isVipExpired()
        }

        // Non-VIP users get the bare GlanceModifier, so the widget has no click action and tapping
        // it does nothing.
        val isVipModifier = if (isVip) {
            GlanceModifier.clickable(
                ActionUtils.startMainActivity("启动到MainActivity")
            )
        } else {
            GlanceModifier
        }

        // The outer box draws the background image across the whole widget with 22dp padding. Its
        // two child boxes both fill that space and overlap, so the text sits at the top and the
        // receipt block at the bottom through contentAlignment alone.
        Box (
            modifier = isVipModifier
                .fillMaxSize()
                .background(ImageProvider(R.drawable.widget_style_4_bg_生物))
                .padding(22.dp),
        ){


            Box(
                modifier = GlanceModifier
                    .padding(
                        horizontal = 16.67f.dp,
                        vertical = 16.67f.dp,
                    )
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ){
                // FirstItem
                Column(
                    modifier = GlanceModifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val localTime = LocalTime.now()

                    // 牛马剩余时间
                    Text(
                        text = "牛马剩余时间",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF0A0A0A)),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        maxLines = 1
                    )

                    // With no widget data yet, isOnWorker is false, so the countdown falls back to
                    // "0h 0m".
                    val isOnWorker = appWidgetState.value?.isMeOnWork ?: false
                    val workSystem = workerState.value?.mWorkSystem

                    // Hours and minutes left default to 0 when the data is null; they are shown
                    // only while on work.
                    val miniSta = appWidgetState.value?.meHoursUntilEnd ?: 0L
                    val stringSta = appWidgetState.value?.meMinutesUntilEnd ?: 0L
                    // For example, when on work with 3 hours and 25 minutes left, this gives "3h
                    // 25m". When off work it is always "0h 0m", whatever the stored values are.
                    val textS = if (isOnWorker) {
                        "${miniSta}h ${stringSta}m"
                    } else {
                        "0h 0m"
                    }

                    Text(
                        text = textS,
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF010102)),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }

            Box(
                modifier = GlanceModifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomStart
            ) {
                // Today's earnings default to 0.0 when no widget data has been emitted, so the
                // receipt shows 0.00 rather than being hidden.
                val toDay = appWidgetState.value?.meDaysEarnNowTimeDifference ?: 0.0

                // 今日分得
                Box(
                    modifier = GlanceModifier
                        .background(ImageProvider(R.drawable.widget_style_4_bg_单据))
                        .wrapContentSize()
                ) {
                    Column(
                        modifier = GlanceModifier
                            .padding(horizontal = 11.67f.dp, vertical = 16.67f.dp)
                            .wrapContentSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "今日收益",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF000102)),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1
                        )

                        // The currency sign and the amount sit side by side, with the sign at 9sp
                        // and the amount at 12sp.
                        Row(
                            modifier = GlanceModifier,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "¥",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF010102)),
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )


                            // The format rounds to two decimals, so 12.5 shows as "12.50" and
                            // 3.456 as "3.46". String.format uses the default locale, so the
                            // decimal separator follows the device language.
                            Text(
                                text = "%.2f".format(toDay),
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF010102)),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                        }
                    }
                }


            }

        }
        
    }

    @Composable
    private fun renderVipContent() {
        // Both flows are collected with collectAsState, so new values emitted while the session is
        // active recompose the content without calling update.
        val stateFlow = CattleLikeWorkerRepository.flow
        val state = stateFlow.collectAsState()
        val stateFlow2 = WorkerAppWidgetDataFlow.flow
        val state2 = stateFlow2.collectAsState()
        // A null settings value and a value whose setting flag is false both lead to the
        // not-set-up content. renderSettingContent is reached only once settings exist.
        if (state.value != null && state.value!!.isCattleLikeWorkerSetting) {
            renderSettingContent(state, state2)
        } else {
            renderNotSettingCattleLikeWorkerContent()
        }
    }

    /**
     * The VIP check runs inside the content block on each composition, before either flow is
     * collected. Non-VIP users therefore never subscribe to the worker flows.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val info = UserInfoReader
            val isVip = info.run {
                hasVipServices() && !isVipExpired()
            }
            if (isVip) {
                renderVipContent()
            } else {
                renderNotVipContent()
            }
        }
    }

    // 手动刷新小部件
    fun updateAll() {
        // getGlanceIds and update are suspend functions, so they run in a new scope on
        // Dispatchers.Default. updateAll returns at once, and the launched job is not kept or
        // cancelled.
        CoroutineScope(Dispatchers.Default).launch {
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.context)
            // Returns the ids of every placed instance of this widget class. If none are on the
            // home screen, the loop does nothing.
            val glanceIds = glanceManager.getGlanceIds(CattleLikeWorkerGlanceSmallWidgetStyleFour::class.java)
            glanceIds.forEach {
                // Each update call runs provideGlance again for that instance, which re-checks VIP
                // status and rebuilds the layout.
                update(AppContextProvider.context, it)
            }
        }
    }
}

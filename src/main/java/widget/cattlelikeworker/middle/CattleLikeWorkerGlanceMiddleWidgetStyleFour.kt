/*
 * Draws a Glance home-screen widget that shows the remaining work time and today's earnings.
 * provideGlance first checks VIP status. IsVipContent then collects two flows, the current setting
 * and the widget data, into Compose State and chooses between the not-configured placeholder and
 * the style-four layout. That layout reads both State values while it composes. updateAllWidgets
 * finds every placed instance of this widget class and asks Glance to redraw each one from a
 * background coroutine.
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
import app.store2.UserInfoReader
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent as renderNotVipContent
import app.util.ActionUtils
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//牛马样式四
class CattleLikeWorkerGlanceMiddleWidgetStyleFour : GlanceAppWidget() {

    /**
     * Shown only to VIP users; chooses the not-configured placeholder or the style-four layout,
     * depending on the collected setting.
     */
    @Composable
    private fun IsVipContent() {
        // The setting is collected as State during composition, so a new emission recomposes this
        // branch and may switch between the placeholder and the layout.
        val cattleLikeWorkerDataBean = CattleLikeWorkerRepository.getCurrentSetting().collectAsState()
        val cattleLikeWorkerAppWidgetDataBeanFlow = WorkerAppWidgetDataFlow.getCurrentWidgetData().collectAsState()
        val cattleLikeWorkerDataBeanVal = cattleLikeWorkerDataBean.value
        // A null setting and a setting whose flag is false both fall through to the same
        // placeholder.
        if (cattleLikeWorkerDataBeanVal != null) {
            if (cattleLikeWorkerDataBeanVal.isCattleLikeWorkerSetting) {
                // The State holders are passed rather than their values, so the child reads .value
                // itself at each point of use.
                IsSettingCattleLikeWorkerFourContent(
                    cattleLikeWorkerDataBean,
                    cattleLikeWorkerAppWidgetDataBeanFlow,
                )
            }
            else
            {
                renderNotSettingCattleLikeWorkerContent()
            }
        }
        else
        {
            renderNotSettingCattleLikeWorkerContent()
        }
    }





    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The lambda is the widget's composable content; the VIP check inside it runs each time
        // that content is composed.
        provideContent {
            // Both conditions must hold; a user who has VIP services that have expired gets the
            // non-VIP content.
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired())
            {
                IsVipContent()
            }
            else
            {
                renderNotVipContent()
            }
        }
    }

    /**
     * Builds two layers inside one rounded background: remaining work time at the top centre and a
     * today's-earnings card at the centre start.
     */
    @Composable
    fun IsSettingCattleLikeWorkerFourContent(
        cattleLikeWorkerDataBean: State<CattleLikeWorkerDataBean?>,
        cattleLikeWorkerAppWidgetDataBeanFlow: State<CattleLikeWorkerAppWidgetDataBean?>,
    ) {
        // Repeats the VIP check from provideGlance, so a tap opens the main activity only for an
        // active VIP; otherwise the bare modifier adds no click action.
        val baseModifier = if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.startMainActivity("启动到MainActivity"))

        } else {
            GlanceModifier
        }

        // The click modifier is applied to the outermost Box, so a tap anywhere on the widget
        // triggers it; corners are rounded to 22dp over the background image.
        Box(
            modifier = baseModifier
                .fillMaxSize()
                .background(ImageProvider(2131165446))
                .cornerRadius(22.dp)
        ) {
            // This Box and the earnings Box below are both children of the outer Box and both fill
            // it, so they are drawn on top of one another.
            Box(
                modifier = GlanceModifier
                    .padding(horizontal = 16.67.dp, vertical = 16.67.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    modifier = GlanceModifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "牛马剩余时间",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF0A0A0A)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        maxLines = 1
                    )
                    val cattleLikeWorkerAppWidgetDataBean = cattleLikeWorkerAppWidgetDataBeanFlow.value

                    // The == true comparison turns a missing bean, or a null field, into false,
                    // which selects the "0h 0m" branch.
                    val isMeOnWork = cattleLikeWorkerAppWidgetDataBean?.isMeOnWork == true
                    val cattleLikeWorkerDataBeanVal = cattleLikeWorkerDataBean.value

                    // 获取工作系统
                    val mondayToWorkDaysWorkSystem = cattleLikeWorkerDataBeanVal?.mWorkSystem

                    // 获取自己剩余工作时间
                    val meHoursUntilEnd = cattleLikeWorkerAppWidgetDataBean?.meHoursUntilEnd ?: 0L
                    // If there is no widget data yet, both hours and minutes default to 0.
                    val meMinutesUntilEnd = cattleLikeWorkerAppWidgetDataBean?.meMinutesUntilEnd ?: 0L

                    // For example, on duty with 3 hours and 25 minutes left this gives "3h 25m".
                    // Minutes are not zero-padded, so 5 minutes gives "5m". Off duty, "0h 0m" is
                    // shown whatever values are stored.
                    val userDaysWorkTimeDifference = if (isMeOnWork) {
                        // 正在上班时显示剩余时间
                        "${meHoursUntilEnd}h ${meMinutesUntilEnd}m"
                    } else {
                        // 不在上班时显示"0h 0m"
                        "0h 0m"
                    }
                    Text(
                        text = userDaysWorkTimeDifference,
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF010102)),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
            // Inset 30dp from the start edge and vertically centred, so the earnings card sits at
            // the left middle, under the title block.
            Box(
                modifier = GlanceModifier
                    .padding(start = 30.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.CenterStart
            ) {
                // 获取自己今日收益
                val meDaysEarnNowTimeDifference = cattleLikeWorkerAppWidgetDataBeanFlow.value?.meDaysEarnNowTimeDifference ?: 0.0
                // wrapContentSize lets the background image take the size of the padded text
                // column.
                Box(
                    modifier = GlanceModifier
                        .background(ImageProvider(2131165447))
                        .wrapContentSize()
                ) {
                    Column(
                        modifier = GlanceModifier
                            .padding(horizontal = 11.67.dp, vertical = 16.67.dp)
                            .wrapContentSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "今日收益",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF000102)),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1
                        )
                        // Bottom alignment lines up the smaller currency sign with the baseline
                        // area of the larger amount.
                        Row(
                            modifier = GlanceModifier,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = "¥",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF010102)),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )

                            // Always shows two decimals: 3.5 gives "3.50", and missing data gives
                            // "0.00". The format uses the default locale, so the decimal separator
                            // follows the device settings.
                            Text(
                                text = String.format("%.2f", meDaysEarnNowTimeDifference),
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF010102)),
                                    fontSize = 16.sp,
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

    /**
     * 更新所有正在使用的小部件
     */
    fun updateAllWidgets() {
        // Each call creates a fresh scope that is not tied to any lifecycle. launch returns at
        // once, so this method does not wait for the updates to finish.
        CoroutineScope(Dispatchers.Default).launch {
            // The application context from AppContextProvider is used because this method receives
            // no Context.
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.getContext())
            // Only ids of this widget class are returned; if none are placed the list is empty and
            // nothing is updated.
            val widgetIds = glanceManager.getGlanceIds(CattleLikeWorkerGlanceMiddleWidgetStyleFour::class.java)

            // update suspends, so the instances are refreshed one after another. Each refresh runs
            // provideGlance again for that id.
            widgetIds.forEach { id ->
                this@CattleLikeWorkerGlanceMiddleWidgetStyleFour.update(AppContextProvider.getContext(), id)
            }
        }
    }
}

/*
 * Draws a home-screen widget that shows a countdown to the end of the work day and a monthly
 * earnings amount, but only for users with an active VIP service. provideGlance checks VIP status
 * and sends VIP users to renderMainContent, which collects two app-wide flows as Compose state. It
 * shows the countdown layout only when the worker profile is marked as set, and a placeholder
 * otherwise. renderSettingContent reads only the widget-data state and falls back to zero values
 * when it is null. updateAll asks Glance to rebuild every placed instance of this widget.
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
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import app.store2.UserInfoReader
import app.util.ActionUtils
import core.AppContextProvider
import app.ui.widget.NotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeSmallWidget : GlanceAppWidget() {

    /**
     * The VIP check runs inside the provideContent composition, so it is evaluated whenever the
     * content composes. A user without VIP services, or with an expired VIP, gets NotVipContent
     * and never reaches the flows.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                renderMainContent()
            } else {
                NotVipContent()
            }
        }
    }

    @Composable
    private fun renderSettingContent(
        workerDataState: State<CattleLikeWorkerDataBean?>,
        widgetDataState: State<CattleLikeWorkerAppWidgetDataBean?>
    ) {
        // Missing widget data falls back to off-work, 0 hours, 0 minutes and 0.0 earned, so a null
        // value renders "00:00" and "0.00" instead of failing.
        val isMeOnWork = widgetDataState.value?.isMeOnWork ?: false

        val hoursUntilEnd = widgetDataState.value?.meHoursUntilEnd ?: 0
        val minuteUntilEnd = widgetDataState.value?.meMinutesUntilEnd ?: 0
        val meMonthEarnNowTimeDifference = widgetDataState.value?.meMonthEarnNowTimeDifference
            ?: 0.0

        // Zero-padding to two digits keeps the clock width stable, so 7 hours and 5 minutes become
        // "07:05". Values of 100 or more still print all their digits.
        val meHoursUntilEndStr = "%02d".format(hoursUntilEnd)
        val meMinutesUntilEndStr = "%02d".format(minuteUntilEnd)

        // The same VIP test as provideGlance is repeated here. Only a VIP user gets the tap action
        // that opens the main activity, and the root Box applies this modifier before its size and
        // corner radius.
        var modifier: GlanceModifier = GlanceModifier
        val hasVipServices = UserInfoReader.instance.hasVipServices()
                && !UserInfoReader.instance.isVipExpired()

        if (hasVipServices) {
            modifier = modifier.clickable(ActionUtils.instance.startMainActivity("启动到MainActivity"))
        }
        // --- 顶层容器: Box ---
        // 它会填满整个可用空间
        Box(
            modifier = modifier.fillMaxSize().cornerRadius(20.dp),
        ) {
            // --- 背景图片 ---
            // 它会填满 Box
            Image(
                provider = ImageProvider(R.drawable.cattle_like_worker_small_widget_bg),
                contentDescription = "图标",
                contentScale = ContentScale.FillBounds,
                modifier = GlanceModifier.fillMaxSize()
            )

            // --- 主要布局: Column ---
            // 它会填满 Box，并居中其子项
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // --- 第一个元素: 标题行 ---
                Row(
                    modifier = GlanceModifier,
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    Text(text = "距离下班还有")
                }

                Spacer(modifier = GlanceModifier.height(10.dp))

                // --- 第二个元素: 距离下班还有 ---
                val clockStr = if (isMeOnWork) {
                    "${meHoursUntilEndStr}:${meMinutesUntilEndStr}"
                } else {
                    "00:00"
                }

                // When isMeOnWork is false, the clock shows "00:00" even if the hour and minute
                // fields hold other values.
                Text(
                    text = clockStr,
                    style = TextStyle(
                        color = ColorProvider(Color(0xFFE9E9E9)), // 文字颜色
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    maxLines = 1
                )

                Spacer(modifier = GlanceModifier.height(15.dp))

                // --- 第三个元素: 牛马月资产 ---
                Text(
                    text = "牛马月资产",
                    style = TextStyle(
                        color = ColorProvider(Color(0xFFE6CDA7)), // 文字颜色
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )

                // --- 文字和金额之间的一个小间距 ---
                Spacer(modifier = GlanceModifier.height(7.dp))

                // Bottom alignment lines up the small 11sp currency sign with the foot of the
                // larger 15sp amount.
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        "¥ ",
                        modifier = GlanceModifier,
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFFCFFFF)), // 文字颜色
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                    // Kotlin's format uses the default locale, so 1234.567 shows as "1234.57" and
                    // some locales use a comma as the decimal mark.
                    Text(
                        text = "%.2f".format(meMonthEarnNowTimeDifference),
                        modifier = GlanceModifier,
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFFCFFFF)), // 文字颜色
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }

    @Composable
    private fun renderMainContent() {
        // collectAsState without an initial value takes the StateFlow's current value, so the
        // first frame already has data. Each later emission recomposes the widget content.
        val workerDataState = CattleLikeWorkerRepository.instance.flow
            .collectAsState()

        val widgetDataState = WorkerAppWidgetDataFlow.instance.flow.collectAsState()

        // Comparing with true treats a null profile the same as an unset one, so both show
        // NotSettingCattleLikeWorkerContent.
        if (workerDataState.value?.isCattleLikeWorkerSetting == true) {
            renderSettingContent(workerDataState, widgetDataState)
        } else {
            NotSettingCattleLikeWorkerContent()
        }
    }

    /**
     * Starts a new coroutine on Dispatchers.Default and returns at once, without waiting for the
     * updates to finish. Each update call runs provideGlance again for that widget instance.
     */
    fun updateAll() {
        CoroutineScope(Dispatchers.Default).launch {
            val manager = GlanceAppWidgetManager(AppContextProvider.getContext())
            // Only instances of this widget class that are currently placed are returned. An empty
            // list means nothing is updated.
            val glanceIds = manager.getGlanceIds(CattleLikeSmallWidget::class.java)
            
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.getContext(), glanceId)
            }
        }
    }
}

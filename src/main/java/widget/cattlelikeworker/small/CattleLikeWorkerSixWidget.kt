/*
 * Draws a Glance home-screen widget that shows an hours:minutes countdown to the end of the user's
 * work. provideGlance first checks VIP status through UserInfoReader and shows the not-VIP content
 * when that check fails. For VIP users, renderContent collects the worker settings flow and the
 * widget-data flow as Compose state. It then picks either the countdown layout or the not-set-up
 * content. updateAllWidgets refreshes every placed instance of this widget from a background
 * coroutine.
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
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.util.ActionUtils
import core.AppContextProvider
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.store2.UserInfoReader
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSetting
import app.ui.widget.NotVipContent as renderNotVip

class CattleLikeWorkerSixWidget : GlanceAppWidget() {

    @Composable
    private fun renderSettingContent(cattleLikeWorkerState: State<CattleLikeWorkerDataBean?>, appWidgetDataState: State<CattleLikeWorkerAppWidgetDataBean?>) {
        // Missing widget data falls back to not on work with zero hours and minutes, so the widget
        // still draws before the data flow has a value.
        val isMeOnWork = appWidgetDataState.value?.isMeOnWork ?: false
        val meHoursUntilEnd = appWidgetDataState.value?.meHoursUntilEnd ?: 0L
        val meMinutesUntilEnd = appWidgetDataState.value?.meMinutesUntilEnd ?: 0L
        // %02d pads each part to two digits, so 7 hours and 5 minutes become "07" and "05" and
        // show as "07:05". A value of 100 or more keeps all of its digits.
        val hoursStr = "%02d".format(meHoursUntilEnd)
        val minutesStr = "%02d".format(meMinutesUntilEnd)

        Box(modifier = GlanceModifier.let { modifier ->
            // 只有VIP用户才能点击启动应用
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                modifier.clickable(ActionUtils.startMainActivity("启动到MainActivity"))
            } else {
                modifier
            }
        }.fillMaxSize().background(ImageProvider(2131165439)).cornerRadius(22.dp)) {

            Box(
                modifier = GlanceModifier.padding(vertical = 11.dp, horizontal = 15.dp).fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // 距离下班倒计时
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "距离下班",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFB7652E)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        maxLines = 1
                    )
                    Spacer(modifier = GlanceModifier.width(11.dp))
                    // When the user is not on work, the stored hours and minutes are ignored and
                    // the text is always "00:00".
                    Text(
                        text = if (isMeOnWork) {
                            "$hoursStr:$minutesStr"
                        } else {
                            "00:00"
                        },
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFB7652E)),
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }

    /**
     * Recomposes whenever either collected flow emits, so updates to the settings or to the
     * countdown data redraw the widget without an explicit update call.
     */
    @Composable
    private fun renderContent() {
        // 读取打工人配置信息和小组件数据
        val settingState = CattleLikeWorkerRepository.settingFlow().collectAsState()
        val appWidgetDataState = WorkerAppWidgetDataFlow.dataFlow().collectAsState()

        // A null setting and a false flag both lead to the not-set-up content. Only an explicit
        // true shows the countdown.
        if (settingState.value.let { it?.isCattleLikeWorkerSetting } == true) {
            renderSettingContent(settingState, appWidgetDataState)
        } else {
            renderNotSetting()
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Users who fail the VIP check never reach renderContent, so neither flow is collected for
        // them.
        provideContent {
            // 检查VIP状态，非VIP用户显示VIP提示
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                renderContent()
            } else {
                renderNotVip()
            }
        }
    }

    fun updateAllWidgets() {
        // Launches in a new scope on the Default dispatcher and returns at once, so callers are
        // not told when the refresh finishes or whether it fails.
        CoroutineScope(Dispatchers.Default).launch {
            // Gets the ids of every placed instance of this widget class. If none are placed, the
            // loop does nothing, and each id found is recomposed through update.
            val glanceIds = GlanceAppWidgetManager(AppContextProvider.context).getGlanceIds(CattleLikeWorkerSixWidget::class.java)
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.context, glanceId)
            }
        }
    }
}

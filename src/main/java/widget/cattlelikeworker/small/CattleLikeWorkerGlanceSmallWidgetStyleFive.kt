/*
 * Draws a small home-screen widget that shows today's earnings so far and a countdown to the end
 * of work, but only while the user's VIP service is active and not expired. Otherwise it shows
 * fallback content. provideGlance checks VIP status through UserInfoReader. IsVipContent then
 * collects the settings flow and the widget-data flow as Compose state and chooses between the
 * not-set fallback and the main layout, which reads each value with a default. refreshAllWidgets
 * finds every placed instance of this widget class and updates each one from a background
 * coroutine.
 */
package widget.cattlelikeworker.small

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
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
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.util.ActionUtils
import core.AppContextProvider
import app.ui.widget.NotSettingCattleLikeWorkerContent as NotSettingContent
import app.ui.widget.NotVipContent
import app.data.CattleLikeWorkerRepository
import app.store2.UserInfoReader
import app.data.WorkerAppWidgetDataFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeWorkerGlanceSmallWidgetStyleFive: GlanceAppWidget() {
    @Composable
    private fun IsSettingCattleLikeWorkerFiveContent(setting: State<CattleLikeWorkerDataBean?>, data: State<CattleLikeWorkerAppWidgetDataBean?>) {
        // If data is still null, the layout falls back to 0.0 earnings, not on work, and 0 hours
        // and 0 minutes, so it can always render.
        val meDaysEarnNowTimeDifference = data.value?.meDaysEarnNowTimeDifference ?: 0.0
        val isMeOnWork = data.value?.isMeOnWork ?: false
        val meHoursUntilEnd = data.value?.meHoursUntilEnd ?: 0L
        val meMinutesUntilEnd = data.value?.meMinutesUntilEnd ?: 0L
        // "%02d" pads each value to at least two digits, so 7 hours and 5 minutes become "07" and
        // "05" and show as "07:05". A value above 99 prints all its digits.
        val formatHoursUntilEnd = "%02d".format(meHoursUntilEnd)
        val formatMinutesUntilEnd = "%02d".format(meMinutesUntilEnd)
        val userInfoReader = UserInfoReader
        // This VIP check runs again inside the composition, so only an active, unexpired VIP gets
        // a tap action that opens the main activity. Otherwise the plain modifier leaves the
        // widget with no click handler.
        val modifier = if ((userInfoReader.hasVipServices() && !userInfoReader.isVipExpired())) {
            GlanceModifier.clickable(onClick = ActionUtils.startMainActivity("启动到MainActivity"))
        } else {
            GlanceModifier
        }
        // The root fills the widget with the rounded drawable background. Both child boxes also
        // fill it and overlap: the first aligns its content to the top and the second to the
        // bottom.
        Box(
            modifier = modifier.fillMaxSize().background(imageProvider = ImageProvider(resId = R.drawable.widget_background)).cornerRadius(22.dp)
        ) {
            Box(
                modifier = GlanceModifier.padding(horizontal = 16.67.dp, vertical = 16.67.dp).fillMaxSize(), contentAlignment = Alignment.TopStart,
            ) {
                Row(modifier = GlanceModifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        provider = ImageProvider(resId = R.drawable.circular_background_hong),
                        contentDescription = null,
                        modifier = GlanceModifier.size(57.dp, 20.dp),
                    )
                    // The weighted spacer takes up the free width, which pushes the earnings pill
                    // to the right end of the row.
                    Spacer(modifier = GlanceModifier.defaultWeight())
                    Row(
                        modifier = GlanceModifier.background(ColorProvider(Color(0xFF000002)))
                            .padding(horizontal = 9.dp, vertical = 4.dp).cornerRadius(50.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "¥",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFFFDCF24)),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            maxLines = 1
                        )
                        // Earnings are rounded to two decimals, so 12.345 shows as "12.35". The
                        // formatting follows the default locale, which decides the decimal
                        // separator.
                        Text(
                            text = "%.2f".format(meDaysEarnNowTimeDifference),
                            style = TextStyle(
                                color = ColorProvider(Color(0xFFFDCF24)),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            maxLines = 1
                        )
                    }
                }
            }
            Box(
                modifier = GlanceModifier.padding(horizontal = 8.dp, vertical = 17.dp).fillMaxSize(), contentAlignment = Alignment.BottomStart,
            ) {
                Column(modifier = GlanceModifier.fillMaxWidth()) {
                    Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // The leading weighted spacer right-aligns the countdown. The two label
                        // rows below use the same pattern.
                        Spacer(modifier = GlanceModifier.defaultWeight())
                        // When the user is not on work, the text is fixed at "00:00" and ignores
                        // any remaining hours or minutes in the data.
                        Text(
                            text = if (isMeOnWork) { "$formatHoursUntilEnd:$formatMinutesUntilEnd"
                            } else { "00:00" },
                            modifier = GlanceModifier,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF000000)),
                                fontSize = 33.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            maxLines = 1
                        )
                    }
                    Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = GlanceModifier.defaultWeight())
                        Text(
                            text = "距离下班",
                            style = TextStyle(color = ColorProvider(Color(0xFF000000)), fontSize = 11.sp),
                            maxLines = 1
                        )
                    }
                    Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = GlanceModifier.defaultWeight())
                        Text(
                            text = "剩余时间",
                            style = TextStyle(color = ColorProvider(Color(0xFF000000)), fontSize = 11.sp),
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun IsVipContent() {
        // collectAsState without an initial value works on StateFlow, so both states start from
        // the flows' current values. Each new emission recomposes the widget content.
        val setting = CattleLikeWorkerRepository.settingFlow().collectAsState()
        val data = WorkerAppWidgetDataFlow.dataFlow().collectAsState()
        val value = setting.value
        // A null setting and a setting whose isCattleLikeWorkerSetting is false both lead to
        // NotSettingContent. The main layout appears only when the setting exists and is marked as
        // set.
        if (value != null) {
            if (value.isCattleLikeWorkerSetting) {
                IsSettingCattleLikeWorkerFiveContent(setting, data)
            } else {
                NotSettingContent()
            }
        } else {
            NotSettingContent()
        }
    }

    /**
     * provideContent hosts the composable body for this widget instance. The VIP check runs each
     * time the content is composed, so a change in VIP status takes effect on the next update.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            //判断vip是否过期
            val userInfoReader = UserInfoReader
            if (userInfoReader.hasVipServices() && !userInfoReader.isVipExpired()) {
                IsVipContent()
            } else {
                //未开通vip展示
                NotVipContent()
            }
        }
    }

    //刷新小组件
    fun refreshAllWidgets() {
        // Each call starts a new coroutine on Dispatchers.Default and returns at once, before any
        // widget has been redrawn.
        CoroutineScope(Dispatchers.Default).launch {
            val glanceAppWidgetManager = GlanceAppWidgetManager(AppContextProvider.get())
            // getGlanceIds returns the ids of every placed instance of this exact widget class. If
            // none are on the home screen, the list is empty and nothing is updated.
            val glanceIds = glanceAppWidgetManager.getGlanceIds(CattleLikeWorkerGlanceSmallWidgetStyleFive::class.java)
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.get(), glanceId)
            }
        }
    }
}

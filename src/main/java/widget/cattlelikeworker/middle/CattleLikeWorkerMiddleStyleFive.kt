/*
 * Renders a Glance home-screen widget that shows today's earned amount and a countdown to the end
 * of work, but only while a VIP service is active and not expired. provideGlance picks either the
 * VIP layout or a non-VIP placeholder. The VIP path collects two StateFlows: worker settings from
 * CattleLikeWorkerRepository and widget figures from WorkerAppWidgetDataFlow. When the settings
 * exist and are configured, the figures go down a chain of composables that place an amount badge
 * in the centre and a time block at the bottom-left. updateAll re-renders each placed instance
 * from a background coroutine.
 */
package widget.cattlelikeworker.middle

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.store2.UserInfoReader
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent as renderNotVipContent
import app.util.ActionUtils
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import core.AppContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeWorkerMiddleStyleFive : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Both conditions must hold, and they are read inside the content lambda, so the
            // choice is made again whenever this content recomposes rather than once per
            // provideGlance call.
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                renderVipContent()
            } else {
                renderNotVipContent()
            }
        }
    }

    @Composable
    private fun renderVipContent() {
        // collectAsState with no initial value works only on a StateFlow; it subscribes this
        // composition, so each new emission recomposes the widget.
        val cattleLikeWorkerDataState =
            CattleLikeWorkerRepository.getDataFlow().collectAsState()
        val appWidgetDataState = WorkerAppWidgetDataFlow.getDataFlow().collectAsState()
        val cattleLikeWorkerData = cattleLikeWorkerDataState.value
        // A null value (no data yet) and a value whose setting flag is false both end in the same
        // placeholder.
        if (cattleLikeWorkerData != null) {
            if (cattleLikeWorkerData.isCattleLikeWorkerSetting) {
                // The State holders are passed instead of their values, so the reads happen inside
                // renderSettingContent.
                renderSettingContent(cattleLikeWorkerDataState, appWidgetDataState)
            } else {
                renderNotSettingCattleLikeWorkerContent()
            }
        } else {
            renderNotSettingCattleLikeWorkerContent()
        }
    }

    @Composable
    fun renderSettingContent(
        cattleLikeWorkerDataState: State<CattleLikeWorkerDataBean?>,
        appWidgetDataState: State<CattleLikeWorkerAppWidgetDataBean?>
    ) {
        // Each field falls back on its own when the widget data is null, so before any data
        // arrives the widget shows ¥0.00 and 00:00.
        val todayEarnedAmount = appWidgetDataState.value?.meDaysEarnNowTimeDifference ?: 0.0
        val isOnWork = appWidgetDataState.value?.isMeOnWork ?: false
        val timeUntilEndHours = appWidgetDataState.value?.meHoursUntilEnd ?: 0L
        val timeUntilMinutes = appWidgetDataState.value?.meMinutesUntilEnd ?: 0L
        // %02d pads to at least two digits: 7 hours and 5 minutes become "07" and "05", while 123
        // stays "123".
        val formattedHours = String.format("%02d", timeUntilEndHours)
        val formattedMinutes = String.format("%02d", timeUntilMinutes)
        // Only VIP users get a click action that opens the app
        val startMainActivity = if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) GlanceModifier.clickable(ActionUtils.startMainActivity("启动到MainActivity")) else GlanceModifier
        // The outer box draws the background drawable. Glance applies cornerRadius only on Android
        // 12 and later, so older launchers show square corners.
        Box(
            modifier = startMainActivity.fillMaxSize()
                .background(
                    ImageProvider(
                        R.drawable.cattlelikeworker_middlefive_small
                    )
                )
                .cornerRadius(22.dp),
        ) {
            renderContent(
                todayEarnedAmount,
                isOnWork,
                formattedHours,
                formattedMinutes,
            )
        }
    }

    @Composable
    private fun renderContent(
        todayEarnedAmount: Double,
        isOnWork: Boolean,
        formattedHours: String,
        formattedMinutes: String,
    ) {
        // Two full-size sibling boxes stack on top of each other with the same 21dp inset. Only
        // their alignment differs, so the amount sits centred and the time block at the
        // bottom-left without sharing a layout.
        Box(
            modifier = GlanceModifier.padding(horizontal = 21.dp, vertical = 21.dp).fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            renderIcon(todayEarnedAmount)
        }
        Box(
            modifier = GlanceModifier.padding(horizontal = 21.dp, vertical = 21.dp).fillMaxSize(),
            contentAlignment = Alignment.BottomStart
        ) {
            renderTimeSection(
                isOnWork,
                formattedHours,
                formattedMinutes,
            )
        }
    }

    @Composable
    private fun renderIcon(todayEarnedAmount: Double) {
        // Inside the centred box this full-width row keeps its children at the start edge, centred
        // vertically.
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            renderAmountRow(todayEarnedAmount)
        }
    }

    @Composable
    private fun RowScope.renderAmountRow(todayEarnedAmount: Double) {
        // A fixed 57x20dp label image is followed by a 5dp gap and then the rounded amount pill.
        Image(
            provider = ImageProvider(R.drawable.cattlelikeworker_middlefive_earned_background),
            contentDescription = null,
            modifier = GlanceModifier.size(width = 57.dp, height = 20.dp)
        )
        Spacer(modifier = GlanceModifier.width(5.dp))
        // The background is set before the padding, so the coloured area includes the 9dp by 4dp
        // inset around the text.
        Row(
            modifier = GlanceModifier.background(
                ColorProvider(
                    Color(0xFF000002)
                )
            ).padding(horizontal = 9.dp, vertical = 4.dp).cornerRadius(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            renderAmountText(todayEarnedAmount)
        }
    }

    @Composable
    private fun RowScope.renderAmountText(todayEarnedAmount: Double) {
        Text(
            text = "¥",
            style = TextStyle(
                color = ColorProvider(Color(0xFFFDCF24)),
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
        // %.2f rounds to two decimals, for example 3.456 becomes "3.46" and 0.0 becomes "0.00". It
        // uses the default locale, so the decimal separator follows the device settings.
        Text(
            text = String.format("%.2f", todayEarnedAmount),
            style = TextStyle(
                color = ColorProvider(Color(0xFFFDCF24)),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
    }

    @Composable
    private fun renderTimeSection(
        isOnWork: Boolean,
        formattedHours: String,
        formattedMinutes: String,
    ) {
        Column(
            modifier = GlanceModifier.fillMaxWidth(),
        ) {
            // renderTimeColumn is a ColumnScope extension, so it can only be called inside this
            // Column.
            renderTimeColumn(
                isOnWork,
                formattedHours,
                formattedMinutes
            )
        }
    }

    @Composable
    private fun ColumnScope.renderTimeColumn(
        isOnWork: Boolean,
        formattedHours: String,
        formattedMinutes: String
    ) {
        // Three rows stack from top to bottom: the countdown, then two rows whose content comes
        // from lambdas in CattleLikeWorkerStyleFiveComposables.
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            renderTimeText(
                isOnWork,
                formattedHours,
                formattedMinutes
            )
        }
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = CattleLikeWorkerStyleFiveComposables.titleLambda
        )
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = CattleLikeWorkerStyleFiveComposables.remainingTimeLambda
        )
    }

    @Composable
    private fun RowScope.renderTimeText(
        isOnWork: Boolean,
        formattedHours: String,
        formattedMinutes: String
    ) {
        // The weighted spacer takes all leftover width, which pushes the countdown to the right
        // edge of the full-width row.
        Spacer(modifier = GlanceModifier.defaultWeight())
        Text(
            text = if (isOnWork) "$formattedHours:$formattedMinutes" else "00:00",
            modifier = GlanceModifier,
            style = TextStyle(
                color = ColorProvider(Color(0xFF000000)),
                fontSize = 43.sp,
                fontWeight = FontWeight.Normal
            ),
            maxLines = 1
        )
    }

    // Refreshes every placed instance of this widget
    fun updateAll() {
        // getGlanceIds and update are suspend functions, so they run in a coroutine. Each call
        // builds its own scope and returns at once, without waiting for the renders to finish.
        CoroutineScope(Dispatchers.Default).launch {
            val glanceIds = GlanceAppWidgetManager(AppContextProvider.context)
                .getGlanceIds(CattleLikeWorkerMiddleStyleFive::class.java)

            // If no instance of this widget is placed, the list is empty and nothing happens.
            // Otherwise each update runs provideGlance again for that id.
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.context, glanceId)
            }
        }
    }
}

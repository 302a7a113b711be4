/*
 * Renders a Glance home-screen app widget that shows a month's spending total beside a bar chart
 * of the last five days of daily amounts. provideGlance checks UserInfoReader's VIP state and
 * picks either the VIP layout or a fallback composable. The VIP layout collects two state flows
 * from AccountMonthDataStore, so new emissions recompose the widget content. It passes the daily
 * map to renderBarChart, which builds a five-day window with buildDailySpendPairs and scales bar
 * heights against that window's largest amount. updateAllWidgets refreshes every placed instance
 * of this widget from a background coroutine.
 */
package app.widget.account

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.data.AccountMonthDataStore as AccountMonthStatisticsStore
import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.DateUtils
import app.util.DebugLog
import app.util.FormatUtils
import app.ui.widget.NotVipContent as renderOldWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FiveDaySpendBarChartGlanceMiddleWidget : GlanceAppWidget() {
    /**
     * Builds the VIP layout: a rounded background box with the image and total in a column at the
     * bottom-left, and the bar chart filling the remaining width to the right.
     */
    @Composable
    private fun renderVipContent() {
        // Both flows come from the same store, because AccountMonthStatisticsStore is an import
        // alias of AccountMonthDataStore; collectAsState makes each new emission recompose this
        // layout.
        val monthDailySpendData by AccountMonthDataStore.monthData.collectAsState()
        val barChartData by AccountMonthStatisticsStore.statistics.collectAsState()
        // Only an active VIP can open the app by tapping the widget
        val modifier = if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.startMainActivity("启动到MainActivity"))
        } else {
            GlanceModifier
        }
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(ColorProvider(Color(0xFFFF9CC0)))
                .cornerRadius(22.dp)
        ) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
            }
            // The visible content is anchored at the bottom center, with 13.33dp padding on the
            // sides and bottom.
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                Row(
                    modifier = GlanceModifier
                        .padding(start = 13.33.dp, end = 13.33.dp, bottom = 13.33.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    Column(
                        modifier = GlanceModifier,
                        verticalAlignment = Alignment.Vertical.CenterVertically
                    ) {
                        Image(
                            provider = ImageProvider(2131165666),
                            contentDescription = "兔子图像",
                            modifier = GlanceModifier.size(70.dp, 86.33.dp)
                        )
                        Spacer(modifier = GlanceModifier.height(10.67.dp))
                        Row(
                            verticalAlignment = Alignment.Vertical.Bottom
                        ) {
                            Text(
                                text = "￥",
                                style = TextStyle(
                                    color = ColorProvider(Color.White),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            // A null month record or a null outAmount falls back to "0.00" before
                            // formatting, so the amount text always has a value.
                            Text(
                                text = FormatUtils.formatAmount(monthDailySpendData?.outAmount ?: "0.00"),
                                style = TextStyle(
                                    color = ColorProvider(Color.White),
                                    fontSize = 21.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                        }
                    }
                    // defaultWeight lets the chart box take whatever width the left column leaves,
                    // and BottomEnd keeps the bars aligned to the bottom-right corner.
                    Box(
                        modifier = GlanceModifier.defaultWeight(),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        // isNullOrEmpty treats a null statistics value, a null barChart and an
                        // empty map alike; the !! on the next line depends on this check having
                        // passed.
                        if (!barChartData?.barChart.isNullOrEmpty()) {
                            // The five-day window ends at the current day of the month from
                            // DateUtils.currentDay().
                            renderBarChart(barChartData!!.barChart, DateUtils.currentDay())
                        } else {
                            Column(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Glance calls this when an instance needs content; the VIP check is made inside the
     * composable content passed to provideContent.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                renderVipContent()
            } else {
                renderOldWidget()
            }
        }
    }

    /**
     * Returns one (day, amount) pair for each day from max(1, endDay - days + 1) through endDay,
     * looking each day up by its decimal string key. Missing or empty entries become "0". Example:
     * endDay 20 with days 5 gives days 16 to 20, while endDay 3 gives only days 1 to 3, because
     * the window is clamped at day 1 and never reaches into the previous month. If endDay is below
     * 1, the range is empty and an empty list is returned.
     */
    fun buildDailySpendPairs(barChartData: Map<String, String>, endDay: Int, days: Int): List<Pair<Int, String>> {
        val startDay = maxOf(1, endDay - (days - 1))

        return (startDay..endDay).map { day ->
            val amount = barChartData[day.toString()]?.takeIf { it.isNotEmpty() } ?: "0"
            day to amount
        }
    }

    /**
     * Draws one bar per day of the five-day window ending at currentDay, with a label under each
     * bar.
     */
    @Composable
    fun renderBarChart(barChartData: Map<String, String>, currentDay: Int) {
        DebugLog.error("小组件中03数据【打印测试结果】：${barChartData}")
        val list = buildDailySpendPairs(barChartData, currentDay, 5)
        // 找最大值
        val maxV: Float = list.maxOfOrNull { it.second.toFloat() } ?: 0f
        DebugLog.error("最大消费=：${maxV}")
        // A zero maximum (every day missing or zero) or an empty window shows an empty column
        // instead of bars. This also keeps the height calculation below from dividing by zero.
        if (maxV == 0f || list.isEmpty()) {
            DebugLog.error("最大消费 是为空=：${maxV}")
            Column(
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
            }
        } else {
            DebugLog.error("最大消费 不为空=：${maxV}")
            Column(
                modifier = GlanceModifier
            ) {
                Row(
                    modifier = GlanceModifier,
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    Box(
                        modifier = GlanceModifier.defaultWeight().padding(start = 13.dp, end = 13.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        Row(
                            modifier = GlanceModifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Each day gets a 10.33dp spacer before it, then an 11dp-wide white
                            // rounded bar, a 4dp gap and a date label.
                            list.forEach { (day, amount) ->
                                Spacer(modifier = GlanceModifier.width(10.33.dp))
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Bar height is scaled so that the largest amount is 100dp
                                    val height = if (maxV == 0f) 0.dp else (amount.toFloat() / maxV * 100).dp
                                    // Example: amounts of 50 and 200 in the window give maxV 200,
                                    // so the bars are 25dp and 100dp tall; an amount of 0 gives a
                                    // zero-height bar.
                                    Box(
                                        modifier = GlanceModifier
                                            .width(11.dp)
                                            .height(height)
                                            .background(ColorProvider(Color.White))
                                            .cornerRadius(5.dp)
                                    ) {
                                    }
                                    Spacer(modifier = GlanceModifier.height(4.dp))
                                    // The current day gets a fixed word as its label. Other days
                                    // show the zero-padded month and day from
                                    // DateUtils.currentMonth(), so month 3 and day 7 give "03-07".
                                    val desc = if (day == currentDay) "今天" else "${DateUtils.currentMonth().toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"
                                    Text(
                                        text = desc,
                                        style = TextStyle(
                                            color = ColorProvider(Color.White),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Normal
                                        ),
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches a detached coroutine on Dispatchers.Default, so the call returns immediately and
     * callers cannot await or cancel the refresh.
     */
    fun updateAllWidgets() {
        CoroutineScope(Dispatchers.Default).launch {
            val glanceAppWidgetManager = GlanceAppWidgetManager(AppContextProvider.getAppContext())
            // Looks up the id of every placed instance of this widget class; if none are placed,
            // the list is empty and nothing is updated.
            val glanceIds = glanceAppWidgetManager.getGlanceIds(
                FiveDaySpendBarChartGlanceMiddleWidget::class.java
            )
            // update asks Glance to refresh each instance, which reads the VIP state and the store
            // flows again.
            glanceIds.forEach { id ->
                update(AppContextProvider.getAppContext(), id)
            }
        }
    }
}

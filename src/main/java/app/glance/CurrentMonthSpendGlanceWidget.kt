/*
 * Draws a home screen widget showing the current month's spending for users whose VIP services are
 * active, and a fallback composable for everyone else. provideGlance checks VIP status while
 * composing and picks either renderVipContent or the imported render. renderVipContent collects
 * the month data from AccountMonthDataStore as state and shows its outAmount through FormatUtils.
 * refresh asks GlanceAppWidgetManager for every placed instance of this widget and calls update on
 * each one, so changed data or VIP status gets redrawn.
 */
package app.glance

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.FormatUtils
import android.content.Context
import androidx.compose.runtime.Composable

class CurrentMonthSpendGlanceWidget : GlanceAppWidget() {

    @Composable
    private fun renderVipContent() {
        // Current month's account data, collected as state
        val loadData = AccountMonthDataStore.instance.monthData().collectAsState()
        val userInfo = UserInfoReader.instance
        // The tap action that opens the main activity is attached only while VIP services are
        // present and not expired; otherwise the bare GlanceModifier leaves the widget without a
        // click handler.
        val modifier1 =
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                GlanceModifier.clickable(
                    ActionUtils.instance.startMainActivity(
                        "启动到MainActivity"
                    )
                )
            } else {
                GlanceModifier
            }
        // The three children below all fill this box, so they overlap as layers: the first row
        // sits at the top, the image sits at the centre end, and the amount sits at the bottom
        // start.
        Box(
            modifier1.fillMaxSize()
                .background(ColorProvider(Color(0xFFFF9CC0)))
                .cornerRadius(22.dp)
                .padding(10.dp)
        ) {

            // 第一行
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.Vertical.CenterVertically,
                content = CurrentMonthSpendSingletons.monthSpendRowComposable
            )

            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.CenterEnd,
                content = CurrentMonthSpendSingletons.monthSpendImageComposable
            )

            // 金额
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.BottomStart,
            ) {

                // Bottom vertical alignment lines up the lower edges of the 12sp currency sign and
                // the 21sp amount.
                Row(
                    verticalAlignment = Alignment.Vertical.Bottom,
                ) {
                    Text("￥", style = TextStyle(
                        color = ColorProvider(
                            Color.White
                        ),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    ), maxLines = 1)
                    // If no month data has been emitted yet, value is null, so the string "0.00"
                    // is passed to formatMoney.
                    Text(
                        FormatUtils.instance.formatMoney(
                            loadData.value?.outAmount ?: "0.00"
                        ), style =
                            TextStyle(
                                color = ColorProvider(
                                    Color.White
                                ),
                                fontSize = 21.sp,
                                fontWeight = FontWeight.Bold
                            ),
                        maxLines = 1
                    )
                }
            }
        }
    }

    /**
     * The VIP branch is chosen each time this content composes, so which layout appears depends on
     * the status read at that moment.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val userInfo = UserInfoReader.instance
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                renderVipContent()
            } else {
                render()
            }
        }
    }

    /**
     * Returns at once: each call starts a new IO coroutine that nothing keeps or cancels. If no
     * instances of this widget are placed, getGlanceIds yields an empty list and nothing is
     * updated.
     */
    fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            val glanceAppWidgetManager = GlanceAppWidgetManager(
                AppContextProvider.getContext()
            )
            val glanceIds: List<GlanceId> =
                glanceAppWidgetManager.getGlanceIds(this@CurrentMonthSpendGlanceWidget::class.java)
            glanceIds.forEach { glanceId ->
                update(
                    AppContextProvider.getContext(),
                    glanceId
                )
            }
        }
    }
}

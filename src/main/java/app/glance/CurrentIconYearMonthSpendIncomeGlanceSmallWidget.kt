/*
 * Builds a small home-screen widget that shows the current month's spending and income over a
 * background image, with the launcher icon in the top-right corner. Inside the composable content,
 * provideGlance checks the user: an active, unexpired VIP gets renderVipContent, and anyone else
 * gets NotVipContent. renderVipContent reads the month data as Compose state and lays out two
 * renderMiddleItem rows, spending above income, anchored to the bottom-left. updateAll redraws
 * every placed instance, which runs this content again.
 */
package app.glance

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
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
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.welritra.hbjzb.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.AccountMonthDataStore as AiAccountMonthDataRepository
import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.FormatUtils
import app.ui.widget.NotVipContent
import core.AppContextProvider

class CurrentIconYearMonthSpendIncomeGlanceSmallWidget : GlanceAppWidget() {


    @SuppressLint("RestrictedApi")
    @Composable
    private fun renderVipContent() {
        // collectAsState() with no initial value exists only for StateFlow, so monthDataFlow
        // supplies a current value and the widget recomposes on each new one; data itself may be
        // null.
        val data by AiAccountMonthDataRepository.instance.monthDataFlow().collectAsState()

        val userInfo = UserInfoReader.instance
        // The tap action is attached only for an active, unexpired VIP, and otherwise the bare
        // modifier leaves the widget unclickable.
        val modifier = if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
            GlanceModifier
                .clickable(ActionUtils.launchAction("启动到MainActivity"))
        } else {
            GlanceModifier
        }

        // Children draw in order (background, icon layer, text column), each filling the same box
        // clipped to 22dp corners.
        Box(
            modifier = modifier
                .fillMaxSize()
                .cornerRadius(22.dp)
        ) {
            Image(
                provider = ImageProvider(R.drawable.background),
                contentDescription = "背景",
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            // App icon shown in the corner of the widget
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.TopEnd
            ) {
                Image(
                    provider = ImageProvider(R.mipmap.ic_launcher),
                    contentDescription = null
                )
            }

            Box(
                modifier = GlanceModifier
                    .padding(10.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomStart
            ) {
                // Each amount falls back to "0.00" when data or its field is null, then goes
                // through FormatUtils.formatMoney, and "¥ " is prepended outside the formatter.
                Column {

                    //支出
                    renderMiddleItem(
                        title = "支出",
                        price = "¥ " + FormatUtils.formatMoney(data?.outAmount ?: "0.00"),
                        topPadding = 20.dp,
                        textColor = Color(0xFFE74954)
                    )

                    //收入
                    renderMiddleItem(
                        title = "收入",
                        price = "¥ " + FormatUtils.formatMoney(data?.inAmount ?: "0.00"),
                        topPadding = 20.dp,
                        textColor = Color(0xFF01C083)
                    )
                }
            }
        }

    }


    @Composable
    private fun renderMiddleItem(title: String, price: String, topPadding: Dp = 0.dp, textColor: Color = Color.Black) {
        Column(
            modifier = GlanceModifier.padding(top = topPadding).fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            Text(
                text = price,
                style = TextStyle(
                    color = ColorProvider(textColor),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                maxLines = 1
            )
            Spacer(GlanceModifier.height(4.67.dp))

            Text(
                text = title,
                style = TextStyle(
                    color = ColorProvider(Color(0xFF878787)),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                ),
                maxLines = 1
            )
        }
    }

    /**
     * The VIP check sits inside provideContent's composable lambda, so it is read whenever the
     * content composes, including after updateAll triggers update.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {

        provideContent {
            val userInfo = UserInfoReader.instance
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                renderVipContent()
            } else {
                NotVipContent()
            }
        }
    }



    // Redraws every placed instance of this widget
    fun updateAll() {
        // A new CoroutineScope on Dispatchers.Default lets updateAll return at once, and callers
        // get no completion signal. getGlanceIds and update are suspending and must run in this
        // coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            val manager = GlanceAppWidgetManager(AppContextProvider.context)
            val glanceIds = manager.getGlanceIds(CurrentIconYearMonthSpendIncomeGlanceSmallWidget::class.java)
            // Each id is one placed instance, and update reruns provideGlance for it. An empty
            // list means no widget is placed, so nothing is redrawn.
            glanceIds.forEach { glanceId ->
                this@CurrentIconYearMonthSpendIncomeGlanceSmallWidget.update(AppContextProvider.context, glanceId)
            }
        }

    }
}

/*
 * Draws a Glance home-screen widget that shows the month's income, expense and balance, with two
 * buttons beneath them. On each composition, provideGlance chooses between the VIP layout and the
 * imported render composable. The VIP layout reads AccountMonthDataStore.monthDataFlow as state
 * and formats the three amounts. It passes them to renderMiddleItem and places renderBottomBtItem
 * twice along the bottom. updateAllGlances finds every placed instance of this widget and asks
 * each to redraw on an IO coroutine, so it can be called from any thread after the data changes.
 */
package app.widget.account

import android.content.Context
import androidx.compose.runtime.Composable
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
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.FormatUtils
import com.welritra.hbjzb.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 记支出收入 Widget
 */
class AccountSpendIncomeGlanceWidget2 : GlanceAppWidget() {

    /**
     * 必须重写provideGlance方法
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // provideContent holds the composition for this widget session, and the block below is the
        // whole UI for this instance.
        provideContent {
            // The VIP layout is shown only when the user has VIP services and they are not
            // expired; if either check fails, render() is used instead.
            if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                renderVipContent()
            }else{
                render()
            }
        }
    }

    /**
     * 更新所有 Widget 实例
     */
    fun updateAllGlances() {
        // Looking up ids and calling update are suspend calls, so they run in a new IO-dispatched
        // scope, and this function returns without waiting for any redraw.
        CoroutineScope(Dispatchers.IO).launch {
            val glanceIds = GlanceAppWidgetManager(AppContextProvider.getContext())
                .getGlanceIds(AccountSpendIncomeGlanceWidget2::class.java)
            // Each instance is updated on its own; when no widgets are placed, the list is empty
            // and nothing happens.
            glanceIds.forEach { glanceId -> update(AppContextProvider.getContext(), glanceId) }
        }
    }

    /**
     * Draws one rounded, nearly opaque white pill holding a single line of label text. While VIP
     * is active, the pill opens the agent chat activity through ActionUtils; otherwise it keeps
     * the bare modifier and ignores taps. Both bottom buttons pass different labels but share this
     * same click action.
     */
    @Composable
    private fun renderBottomBtItem(textStr: String) {
        val widgetClickModifier = if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.startIntelligentAgentChatActivity("isAgentChat"))
        }else{
            GlanceModifier
        }
        // The 55dp horizontal and 8dp vertical padding make the pill much wider than its short
        // label, and the white background and 7dp corners cover that padded area.
        Box(
            modifier = widgetClickModifier
                .background(ColorProvider(Color(0xFFFFFFFF).copy(alpha = 0.9f)))
                .cornerRadius(7.dp)
                .padding(horizontal = 55.dp, vertical = 8.dp)
        ) {
            Text(
                text = textStr,
                style = TextStyle(
                    color = ColorProvider(Color.Black),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                ),
                maxLines = 1
            )
        }
    }

    @Composable
    private fun renderVipContent() {
        // collectAsState is called without an initial value, so monthDataFlow is a StateFlow. Each
        // emission recomposes this layout, and the amounts below are read again from its value,
        // which may be null.
        val needUpdateKey = AccountMonthDataStore.monthDataFlow.collectAsState()
        // While VIP is active, tapping the widget anywhere outside the two buttons opens the main
        // activity.
        val widgetClickModifier = if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.startMainActivity("启动到MainActivity"))
        }else{
            GlanceModifier
        }

        // Children of a Box stack in order, so the background image is drawn first and the icon,
        // the amounts and the buttons are layered on top of it.
        Box(
            modifier = widgetClickModifier.fillMaxSize().cornerRadius(22.dp), content = {
                Image(
                    provider = ImageProvider(R.mipmap.ic_record_spend_income_bg),
                    contentDescription = "背景",
                    modifier = GlanceModifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                Box(
                    modifier = GlanceModifier.padding(vertical = 17.67.dp, horizontal = 15.67.dp).fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                    content = AccountSpendIncomeIconComposables.lambda2
                )
                Box(modifier = GlanceModifier.padding(horizontal = 16.dp).fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                    Box(modifier = GlanceModifier) {

                        // 金额为空时按 0.00 显示
                        val outAmountStr = FormatUtils.formatMoney(
                            needUpdateKey.value?.outAmount ?:"0.00")
                        val inAmountStr = FormatUtils.formatMoney(
                            needUpdateKey.value?.inAmount ?:"0.00")
                        val checkAmountStr = FormatUtils.formatMoney(
                            needUpdateKey.value?.checkAmount ?:"0.00")

                        // Named arguments route the strings so that income goes in the left
                        // column, expense in the centre and balance on the right.
                        renderMiddleItem(
                            income =inAmountStr,
                            expense =outAmountStr,
                            balance =checkAmountStr
                        )
                    }
                }
                Box(modifier = GlanceModifier.padding(16.dp).fillMaxSize(), contentAlignment = Alignment.BottomStart) {
                    // The Spacer with defaultWeight takes all spare width, which pushes the
                    // expense button to the left edge and the income button to the right edge.
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Vertical.CenterVertically
                    ) {
                        renderBottomBtItem("记支出")
                        Spacer(modifier = GlanceModifier.defaultWeight())
                        renderBottomBtItem("记收入")
                    }
                }
            }

        )
    }

    /**
     * Lays out three equal columns, each a bold 16sp amount over a grey 13sp label. The defaults
     * let it be called with no arguments, which shows 0.00 in every column.
     */
    @Composable
    private fun renderMiddleItem(
        income: String ="0.00",
        expense: String ="0.00",
        balance: String ="0.00") {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            // Each of the three boxes uses defaultWeight, so it gets an equal third of the row,
            // and its alignment places its column at the start, centre or end of that third.
            Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.CenterStart) {
                Column {
                    Text(
                        text = income,
                        style = TextStyle(
                            color = ColorProvider(Color.Black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                    Text(
                        text = "收入",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF878787)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                }
            }
            Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.Center) {
                Column {
                    Text(
                        text = expense,
                        style = TextStyle(
                            color = ColorProvider(Color.Black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                    Text(
                        text = "支出",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF878787)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                }
            }
            // The balance column is aligned to the end of its box, so its text sits against the
            // widget's right padding.
            Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.CenterEnd) {
                Column {
                    Text(
                        text = balance,
                        style = TextStyle(
                            color = ColorProvider(Color.Black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                    Text(
                        text = "结余",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFF878787)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }

}

/*
 * A home-screen widget that shows this month's spending and income to VIP users and shows
 * NotVipContent to everyone else. provideGlance picks the content, and vipContent reads the month
 * totals from AccountMonthDataStore and formats them. updateAll asks Glance to redraw each placed
 * instance so that it can show the current totals.
 */
package app.glance

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent
import app.util.ActionUtils
import app.util.FormatUtils
import core.AppContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 支出与收入（小组件类型D）：年月标题在圆角胶囊里，下面是本月支出和收入 */
class AccountSpendIncomeGlanceSmallWidget : GlanceAppWidget() {

    @Composable
    private fun vipContent() {
        // The value is null until the flow's value arrives. A null month, or a null amount inside
        // it, falls back to 0.00 below.
        val data = AccountMonthDataStore.instance.monthData().collectAsState(null)

        // A tap anywhere on the widget runs the action that startMainActivity returns.
        Column(
            GlanceModifier.clickable(ActionUtils.instance.startMainActivity("启动到MainActivity"))
                .fillMaxSize()
                .cornerRadius(22.dp)
                .background(ColorProvider(Color.White))
                .padding(14.67.dp)
        ) {
            AccountSpendIncomeSingletons.iconComposable()
            // Takes up the free height, so the two amount rows sit at the bottom under the icon.
            Spacer(GlanceModifier.defaultWeight())
            amountRow("支出", FormatUtils.instance.formatMoney(data.value?.outAmount ?: "0.00"), Color(0xFFE74954))
            Spacer(GlanceModifier.height(9.67.dp))
            amountRow("收入", FormatUtils.instance.formatMoney(data.value?.inAmount ?: "0.00"), Color(0xFF01C083))
        }
    }

    @Composable
    private fun amountRow(name: String, value: String, color: Color) {
        Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.Vertical.CenterVertically) {
            Text(
                text = name,
                style = TextStyle(color = ColorProvider(Color(0xFF878787)), fontSize = 13.sp, fontWeight = FontWeight.Normal),
                maxLines = 1
            )
            // Pushes the value to the right edge, however long the name is.
            Spacer(GlanceModifier.defaultWeight())
            Text(
                text = value,
                style = TextStyle(color = ColorProvider(color), fontSize = 16.sp, fontWeight = FontWeight.Bold),
                maxLines = 1
            )
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // The VIP check runs when the content is composed. A user whose VIP services have
            // expired also sees NotVipContent.
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                vipContent()
            } else {
                NotVipContent()
            }
        }
    }

    // Redraws every placed instance of this widget
    fun updateAll() {
        // The work is launched on a new IO scope, so the call returns at once and the redraws
        // finish later. Nothing waits for them or cancels them.
        CoroutineScope(Dispatchers.IO).launch {
            val context = AppContextProvider.getContext()
            // Finds each placed instance of this widget class. When none is placed, the loop does
            // nothing.
            GlanceAppWidgetManager(context).getGlanceIds(AccountSpendIncomeGlanceSmallWidget::class.java).forEach { glanceId ->
                this@AccountSpendIncomeGlanceSmallWidget.update(context, glanceId)
            }
        }
    }
}

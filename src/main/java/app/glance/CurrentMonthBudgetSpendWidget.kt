/*
 * Renders a home-screen Glance widget with this month's budget figures: remaining budget, total
 * budget and spending, all read from the month data flow. provideGlance checks the user's VIP
 * status and shows vipContent only when VIP services exist and have not expired; otherwise it
 * draws render. vipContent stacks three layers: a background image, a centred remaining-budget row
 * with a divider, and a padded overlay. The overlay has the month title at the top and budget and
 * spending rows at the bottom, built by mainBottomItemView. updateAllWidgets runs update on every
 * placed instance of this widget on the IO dispatcher.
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
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.DateUtils as CalendarUtils
import app.util.FormatUtils
import app.ui.widget.NotVipContent as render
import core.AppContextProvider
import app.data.AccountMonthDataStore as BudgetRepository
import com.welritra.hbjzb.R

class CurrentMonthBudgetSpendWidget : GlanceAppWidget() {
    @Composable
    private fun vipContent() {
        //月预算
        val monthData = BudgetRepository.monthDataFlow().collectAsState()

        //是否VIP
        val info = UserInfoReader
        // This repeats the VIP check from provideGlance. The tap action that opens the main
        // activity is attached only when the check passes; otherwise the plain modifier leaves the
        // widget with no click handler.
        val modifier =
            if (info.hasVipServices() && !info.isVipExpired()) GlanceModifier.clickable(
                ActionUtils.startMainActivity("启动到MainActivity")
            ) else GlanceModifier

        // Box children are drawn in order, so the background image sits underneath and the padded
        // overlay is drawn last, on top.
        Box(
            modifier = modifier.fillMaxSize()
                .cornerRadius(22.dp),
        ) {
            // FillBounds stretches the image to the widget's size without keeping its aspect
            // ratio.
            Image(
                provider = ImageProvider(resId = R.mipmap.widget_budget_big_box_img),
                contentDescription = "图标",
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )

            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 10.dp)) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth().padding(start = 5.dp),
                        verticalAlignment = Alignment.Vertical.CenterVertically,
                    ) {
                        Text(
                            text = "剩余预算",
                            modifier = GlanceModifier.defaultWeight(),
                            style = TextStyle(
                                color = ColorProvider(Color.Black),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1,
                        )

                        // When the flow has no month data yet, the string "0.00" is passed to
                        // formatMoney, so the row still renders a value.
                        val budgetRemain = monthData.value?.budgetRemain ?: "0.00"
                        Text(
                            text = FormatUtils.formatMoney(budgetRemain),
                            style = TextStyle(
                                color = ColorProvider(Color.Black),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1,
                        )
                    }

                    Image(
                        provider = ImageProvider(resId = R.mipmap.widget_budget_big_box_line),
                        contentDescription = "分割线图片",
                        modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }

            // This overlay fills the same area as the centred column, so its padding decides where
            // the title and bottom rows sit relative to the centred remaining-budget row.
            Box(
                modifier = GlanceModifier.fillMaxSize().padding(
                    start = 14.67.dp,
                    top = 13.dp,
                    end = 13.33.dp,
                    bottom = 14.67.dp
                ),
            ) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.CenterVertically,
                ) {
                    // The month number is padded to two digits, so month 3 becomes "03" and the
                    // title reads "03月总预算".
                    Text(
                        text = "${
                            CalendarUtils.currentMonth().toString().padStart(2, '0')
                        }月总预算",
                        style = TextStyle(
                            color = ColorProvider(Color.Black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1,
                    )

                    // The weighted spacer takes whatever width the title leaves over in the row.
                    Spacer(GlanceModifier.defaultWeight())

                }
                // BottomStart pins the budget and spending rows to the bottom-left of the padded
                // area, below the title row drawn at the top.
                Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
                    Row(verticalAlignment = Alignment.Vertical.Top) {
                        Column(modifier = GlanceModifier.fillMaxWidth()) {

                            // Both amounts fall back to "0.00" independently, so one missing field
                            // does not hide the other.
                            val budget = monthData.value?.budget ?: "0.00"
                            val outAmount = monthData.value?.outAmount ?: "0.00"


                            mainBottomItemView(
                                "预算",
                                FormatUtils.formatMoney(budget),
                            )

                            Spacer(GlanceModifier.height(6.dp))

                            mainBottomItemView(
                                "支出",
                                FormatUtils.formatMoney(outAmount),
                            )

                        }
                    }
                }
            }
        }
    }

    @Composable
    fun mainBottomItemView(describe: String, money: String) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            Text(
                text = describe,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(
                    color = ColorProvider(Color(0xFFA7A7A7)),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                ),
                maxLines = 1,
            )

            Text(
                text = money,
                style = TextStyle(
                    color = ColorProvider(Color(0xFFA7A7A7)),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                ),
                maxLines = 1,
            )
        }
    }

    /**
     * The VIP check runs inside the provideContent lambda, so it is evaluated when the content is
     * composed, not once when the widget is set up.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val info = UserInfoReader
            if (info.hasVipServices() && !info.isVipExpired()) {
                vipContent()
            } else {
                render()
            }
        }
    }

    /**
     * This starts a new CoroutineScope on Dispatchers.IO that is not tied to any lifecycle, so it
     * returns before any update finishes. getGlanceIds lists the placed instances of this class,
     * and update re-runs provideGlance for each one. If no widget is placed, nothing happens.
     */
    fun updateAllWidgets() {
        CoroutineScope(Dispatchers.IO).launch {
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.getContext())
            val glanceIds =
                glanceManager.getGlanceIds(CurrentMonthBudgetSpendWidget::class.java)
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.getContext(), glanceId)
            }
        }
    }
}

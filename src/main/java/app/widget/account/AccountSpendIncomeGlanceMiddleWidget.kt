/*
 * Draws a home-screen widget with Glance. For users whose VIP service is active, it shows one
 * month's income, expense and balance figures. Otherwise it shows a fallback view. provideGlance
 * picks the branch. IsVipContent reads the month figures from the shared MonthDataStore state,
 * formats them, and lays out a purple card holding an amount panel built by MiddleItemView and two
 * buttons built by BottomBtItemView. loadMonthData is the way to refresh the widget from outside
 * its composition.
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import app.data.AccountMonthDataStore as MonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent
import app.util.ActionUtils
import app.util.FormatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountSpendIncomeGlanceMiddleWidget : GlanceAppWidget() {

    /**
     * Glance calls this for each widget instance it draws. The VIP check runs inside the composed
     * content, so the branch reflects the reader's state at render time, including renders
     * triggered later by update.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val reader = UserInfoReader
            // Both conditions must hold. Having VIP services that have expired, or having none at
            // all, falls back to NotVipContent.
            if (reader.hasVipServices() && !reader.isVipExpired()) {
                this.IsVipContent()
            } else {
                NotVipContent()
            }
        }
    }

    @Composable
    private fun IsVipContent() {
        // collectAsState subscribes to the store's state, so a change there recomposes this
        // content. The value can be null, which the amount lines below replace with a zero string.
        val data =
            MonthDataStore.monthData.collectAsState()

        val reader = UserInfoReader
        // When the VIP condition holds, tapping anywhere on the card opens the main screen.
        // Otherwise the plain modifier leaves the card inert.
        val boxModifier = if (reader.hasVipServices() && !reader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.launchMainAction("启动到MainActivity"))
        } else {
            GlanceModifier
        }

        // The outer box paints the rounded purple background. Its three child boxes each fill it
        // and overlap, and only their alignment places them: top, vertical centre at the start
        // edge, and bottom.
        Box(
            modifier = boxModifier
                .fillMaxSize()
                .background(ColorProvider(Color(0xFF7471FF)))
                .cornerRadius(22.dp)
        ) {
            Box(
                modifier = GlanceModifier
                    .padding(horizontal = 15.67.dp, vertical = 2.67.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                // This box draws nothing visible; its only child is an empty spacer with bottom
                // padding.
                Spacer(modifier = GlanceModifier.padding(bottom = 7.dp))
            }

            Box(
                modifier = GlanceModifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.CenterStart
            ) {
                // A translucent white panel (alpha 0.2) behind the three amount columns, sized by
                // its padding and content rather than filling the card.
                Box(
                    modifier = GlanceModifier
                        .background(ColorProvider(Color(0xFFFFFFFF).copy(alpha = 0.2f)))
                        .cornerRadius(7.dp)
                        .padding(
                            horizontal = 10.dp,
                            vertical = 13.33.dp
                        )
                ) {
                    // Before any month record exists, the string "0.00" is handed to formatMoney
                    // in place of each missing figure.
                    val outAmount =
                        FormatUtils
                            .formatMoney(data.value?.outAmount ?: "0.00")
                    val inAmount =
                        FormatUtils
                            .formatMoney(data.value?.inAmount ?: "0.00")
                    val checkAmount =
                        FormatUtils
                            .formatMoney(data.value?.checkAmount ?: "0.00")

                    // Arguments are positional, so inAmount fills income, outAmount fills expense
                    // and checkAmount fills balance, matching the labels printed under each
                    // figure.
                    MiddleItemView(
                        inAmount,
                        outAmount,
                        checkAmount
                    )
                }
            }

            Box(
                modifier = GlanceModifier
                    .padding(16.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    BottomBtItemView("记支出")
                    // The weighted spacer takes all leftover width, pushing the two buttons to
                    // opposite ends of the row.
                    Spacer(GlanceModifier.defaultWeight())
                    BottomBtItemView("记收入")
                }
            }
        }
    }

    @Composable
    fun BottomBtItemView(text: String) {
        val reader = UserInfoReader
        // Both buttons get the same action, carrying the extra "isAgentChat", whatever their
        // label. Without an active VIP they are not clickable.
        val boxModifier = if (reader.hasVipServices() && !reader.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.launchWithExtraAction("isAgentChat"))
        } else {
            GlanceModifier
        }

        // Button width comes from the label plus a fixed 55dp on each side, not from the row
        // width.
        Box(
            modifier = boxModifier
                .background(
                    ColorProvider(
                        Color(0xFFFFFFFF).copy(
                            alpha = 0.9f
                        )
                    )
                ).cornerRadius(7.dp)
                .padding(
                    horizontal = 55.dp,
                    vertical = 8.dp
                )
        ) {
            Text(
                text, style = TextStyle(
                    color = ColorProvider(
                        Color.Black
                    ),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                ), maxLines = 1
            )
        }
    }

    /**
     * Each column takes an equal share of the row through defaultWeight. Content alignment puts
     * income at the start, expense in the centre and balance at the end. The "0.00" defaults apply
     * only when an argument is omitted.
     */
    @Composable
    private fun MiddleItemView(
        income: String = "0.00",
        expense: String = "0.00",
        balance: String = "0.00"
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            // 收入
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                Column {
                    // maxLines = 1 keeps a long formatted amount on a single line instead of
                    // wrapping and pushing its label down.
                    Text(
                        income, style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ), maxLines = 1
                    )
                    // The caption sits under its figure in white at alpha 0.2, so it reads much
                    // fainter than the amount.
                    Text(
                        text = "收入",
                        style = TextStyle(
                            color = ColorProvider(Color.White.copy(alpha = .2f)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }

            // 支出
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    Text(
                        expense, style = TextStyle(
                            color = ColorProvider(
                                Color.White,
                            ), fontSize = 16.sp, fontWeight = FontWeight.Bold
                        ), maxLines = 1
                    )
                    Text(
                        text = "支出",
                        style = TextStyle(
                            color = ColorProvider(Color.White.copy(alpha = .2f)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }

            // 结余
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.CenterEnd
            ) {
                Column {
                    Text(
                        balance,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                    Text(
                        text = "结余",
                        style = TextStyle(
                            color = ColorProvider(Color.White.copy(alpha = .2f)),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1
                    )
                }
            }
        }
    }

    // Re-renders every placed instance of this widget.
    fun loadMonthData() {
        // Each call creates a new scope on the default dispatcher, so the function returns at once
        // while the updates run in the background. No handle to the job is kept, so callers cannot
        // wait for it or cancel it.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            val manager = GlanceAppWidgetManager(AppContextProvider.get())
            // Only instances of this exact widget class are returned; when none are placed, the
            // loop does nothing.
            val ids = manager.getGlanceIds(AccountSpendIncomeGlanceMiddleWidget::class.java)
            // Each update re-runs provideGlance for that id, which re-reads both the VIP state and
            // the month data.
            ids.forEach { glanceId ->
                this@AccountSpendIncomeGlanceMiddleWidget.update(AppContextProvider.get(), glanceId)
            }
        }
    }
}

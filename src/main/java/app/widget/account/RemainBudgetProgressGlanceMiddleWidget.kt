/*
 * Draws a home-screen widget showing how much of this month's budget is left, as a whole-number
 * percentage beside a progress bar, plus the remaining budget, total budget and spending amounts.
 * provideGlance re-checks the user's VIP status each time content is composed and picks either the
 * VIP layout or the imported NotVipContent fallback. IsVipContent reads its figures from
 * AccountMonthDataStore's month data flow, which starts as null, so the widget first shows zero
 * defaults until data is emitted. buildRemoteViews supplies the progress bar as classic
 * RemoteViews inside the Glance tree, and updateAll asks every placed instance of this widget to
 * redraw.
 */
package app.widget.account

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RemoteViews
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
import androidx.glance.appwidget.AndroidRemoteViews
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
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.wrapContentHeight
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.DebugLog
import app.util.FormatUtils
import com.welritra.hbjzb.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every value shown is read from UserInfoReader and
 * AccountMonthDataStore while content is composed.
 */
class RemainBudgetProgressGlanceMiddleWidget : GlanceAppWidget() {

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        provideContent {
            // A user counts as VIP only when both checks pass, so a user who has VIP services but
            // whose VIP has expired gets the fallback content.
            val isVipUser = UserInfoReader.instance.let {
                it.hasVipServices() && !it.isVipExpired()
            }

            if (isVipUser) {
                IsVipContent(context)
            } else {
                // render is NotVipContent under its import alias.
                render()
            }
        }
    }

    /**
     * One text row with leftText at the start and rightText pushed to the far end; both are grey,
     * 13sp and cut to one line.
     */
    @Composable
    private fun BottomRowItemView(leftText: String, rightText: String) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
        ) {
            Text(
                text = leftText,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    color = ColorProvider(Color(0xFFA7A7A7)),
                ),
                maxLines = 1,
            )
            // The weighted spacer takes up all the free width, which right-aligns rightText
            // whatever the label lengths.
            Spacer(GlanceModifier.defaultWeight())
            Text(
                text = rightText,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    color = ColorProvider(Color(0xFFA7A7A7)),
                ),
                maxLines = 1,
            )
        }
    }

    @Composable
    private fun IsVipContent(context: Context) {
        // The state holds null until the flow first emits, so every read below falls back to
        // "0.00" for a missing value.
        val monthDataState =
            AccountMonthDataStore.instance.monthDataFlow().collectAsState(initial = null)
        val percent = monthDataState.value?.budgetPercent ?: "0.00"
        // The percent string becomes a float, is multiplied by 100 and truncated toward zero by
        // toInt, so a result of 0.425 becomes 42.5 and then 42.
        val progress = FormatUtils.instance.percentToFloat(percent).times(100).toInt()
        // For a progress of 42 the widget shows 58; nothing clamps the value, so a progress of 120
        // would show -20.
        val remaining = 100 - progress

        // The click action that starts MainActivity is attached only when the VIP check passes;
        // otherwise the bare modifier leaves the widget with no click action.
        val clickModifier = if (UserInfoReader.instance.let {
                it.hasVipServices() && !it.isVipExpired()
            }) {
            GlanceModifier.clickable(
                ActionUtils.instance.startMainActivity("启动到MainActivity")
            )
        } else {
            GlanceModifier
        }

        // Children are stacked in order, so the background image sits under everything else, and
        // cornerRadius rounds the whole widget to 22dp.
        Box(
            modifier = clickModifier.fillMaxSize().cornerRadius(22.dp),
        ) {
            // FillBounds stretches the background to the widget's exact size without keeping its
            // aspect ratio.
            Image(
                provider = ImageProvider(R.drawable.widget_small_bg),
                contentDescription = "背景",
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            Box(
                modifier = GlanceModifier.padding(vertical = 15.67.dp, horizontal = 15.67.dp).fillMaxSize(),
                contentAlignment = Alignment.TopCenter,
            ) {
            }
            // Anchors the main row to the bottom edge of the widget.
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The percentage text column and the progress bar view are both centred in
                    // this same 125dp square, with the progress bar added after the text.
                    Box(
                        modifier = GlanceModifier.size(125.dp, 125.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            modifier = GlanceModifier,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = "剩余",
                                style = TextStyle(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = ColorProvider(Color(0xFFA7A7A7)),
                                ),
                                maxLines = 1,
                            )
                            Row {
                                Text(
                                    text = remaining.toString(),
                                    style = TextStyle(
                                        fontSize = 19.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = ColorProvider(Color.Black),
                                    ),
                                    maxLines = 1,
                                )
                                Text(
                                    text = "%",
                                    style = TextStyle(
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = ColorProvider(Color.Black),
                                    ),
                                )
                            }
                        }
                        // Builds a new RemoteViews with the current progress on each composition,
                        // so the bar tracks the percentage shown in the text.
                        AndroidRemoteViews(buildRemoteViews(context, progress))
                    }
                    Column(
                        modifier = GlanceModifier.padding(vertical = 15.67.dp, horizontal = 15.67.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Shows the formatted remaining budget, or the formatted "0.00" fallback
                        // before data arrives.
                        RemainBudgetItemView(
                            FormatUtils.instance.formatAmount(monthDataState.value?.budgetRemain ?: "0.00")
                        )
                        Spacer(GlanceModifier.height(8.dp))
                        Image(
                            provider = ImageProvider(2131165648),
                            contentDescription = "分割线图片",
                            modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
                            contentScale = ContentScale.FillBounds,
                        )
                        Spacer(GlanceModifier.height(8.dp))
                        // Budget row, which falls back to "0.00" when there is no month data yet.
                        BottomRowItemView(
                            "预算",
                            FormatUtils.instance.formatAmount(monthDataState.value?.budget ?: "0.00")
                        )
                        Spacer(GlanceModifier.height(8.dp))
                        // Spending row, filled from outAmount with the same "0.00" fallback.
                        BottomRowItemView(
                            "支出",
                            FormatUtils.instance.formatAmount(monthDataState.value?.outAmount ?: "0.00")
                        )
                    }
                }
            }
        }
    }

    /**
     * Row with a fixed black caption on the left and the passed-in formatted amount in bold on the
     * right, separated by a weighted spacer.
     */
    @Composable
    private fun RemainBudgetItemView(label: String) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
        ) {
            Text(
                text = "剩余预算",
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    color = ColorProvider(Color.Black),
                ),
                maxLines = 1,
            )
            Spacer(GlanceModifier.defaultWeight())
            Text(
                text = label,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = ColorProvider(Color.Black),
                ),
                maxLines = 1,
            )
        }
    }

    /**
     * The lint suppression covers using this layout inside RemoteViews.
     */
    @SuppressLint("RemoteViewLayout")
    private fun buildRemoteViews(context: Context, progress: Int): RemoteViews {
        // Logs the progress value used for the bar.
        DebugLog.debug("小组件=$progress")
        // The layout is loaded from the app's own package, which is why context.packageName is
        // passed.
        val views = RemoteViews(context.packageName, R.layout.layout_widget_progressbar)
        // The maximum is 100 and indeterminate is false, so a progress of 42 fills 42 percent of
        // the bar.
        views.setProgressBar(R.id.progress_bar, 100, progress, false)

        return views
    }

    /**
     * Returns right away: the lookup and the redraws run later in a new IO coroutine that is not
     * kept, so callers cannot wait for them.
     */
    fun updateAll() {
        CoroutineScope(Dispatchers.IO).launch {
            val manager = GlanceAppWidgetManager(AppContextProvider.get())
            // Lists only instances of this widget class that are currently placed; when there are
            // none, the loop below does nothing.
            val ids = manager.getGlanceIds(RemainBudgetProgressGlanceMiddleWidget::class.java)

            ids.forEach {
                // update asks Glance to run provideGlance again for that instance, which re-checks
                // VIP status and re-reads the month data.
                update(context = AppContextProvider.get(), it)
            }
        }
    }
}

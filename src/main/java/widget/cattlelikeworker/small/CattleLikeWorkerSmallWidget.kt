/*
 * Draws a home-screen widget with Glance that shows a countdown to the end of work, a progress bar
 * and today's earned amount. provideGlance chooses content from the user's membership state.
 * showVipContent reads two repository flows and either shows a setup prompt or hands both flows to
 * showSettingContent. That method turns the second flow's values into countdown text, a 0–100
 * progress value and bitmap-drawn amount text. updateAllWidgets asks every placed instance to
 * redraw, which runs provideGlance again.
 */
package widget.cattlelikeworker.small

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.RemoteViews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.AndroidRemoteViews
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.action.clickable
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.unit.dp

import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.DebugLog
import core.AppContextProvider
import app.ui.widget.NotVipContent
import app.ui.widget.NotSettingCattleLikeWorkerContent
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow

/**
 * Holds no fields, so every value shown comes from UserInfoReader and the two repository flows at
 * composition time.
 */
class CattleLikeWorkerSmallWidget : GlanceAppWidget() {


    /**
     * Glance calls this for each widget instance. provideContent keeps the composition for that
     * GlanceId, so the membership branch below is taken inside the composition, not once up front.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Full content needs both an active service and a non-expired one. Either check
            // failing shows NotVipContent instead.
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                showVipContent()
            } else {
                NotVipContent()
            }
        }
    }



    @Composable
    private fun showVipContent() {

        // collectAsState subscribes the composition to both flows, so a new emission recomposes
        // the widget without a call to update.
        val dataFlowOne = CattleLikeWorkerRepository.instance.flow.collectAsState()
        val dataFlowOther = WorkerAppWidgetDataFlow.instance.flow.collectAsState()

        // A null value from the first flow and a false setting flag lead to the same
        // NotSettingCattleLikeWorkerContent, so only a configured setting reaches the countdown
        // layout.
        if (dataFlowOne.value != null) {

            if (dataFlowOne.value!!.isCattleLikeWorkerSetting) {
                showSettingContent(dataFlowOne, dataFlowOther)
            } else {
                NotSettingCattleLikeWorkerContent()
            }

        } else {
            NotSettingCattleLikeWorkerContent()
        }
    }


    @Composable
    private fun showSettingContent(dataFlowOne: State<CattleLikeWorkerDataBean?>, dataFlowOther: State<CattleLikeWorkerAppWidgetDataBean?>) {

        // Starts as the empty GlanceModifier. The click action is added only when the membership
        // check passes, so otherwise the whole card ignores taps.
        var modifier: GlanceModifier = GlanceModifier

        if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
            modifier = modifier.clickable(onClick = ActionUtils.instance.startMainActivity("启动到MainActivity"))
        }

        // Each field falls back to false, 0 or 0.0 when the second flow is null. Then the card
        // shows "00:00", an empty bar and 0.00.
        val isMeOnWork = (dataFlowOther.value as CattleLikeWorkerAppWidgetDataBean?)?.isMeOnWork ?: false
        val meHoursUntilEnd = (dataFlowOther.value as CattleLikeWorkerAppWidgetDataBean?)?.meHoursUntilEnd ?: 0L
        val meMinutesUntilEnd = (dataFlowOther.value as CattleLikeWorkerAppWidgetDataBean?)?.meMinutesUntilEnd ?: 0L
        // %02d pads to two digits, so 5 becomes "05" and 0 becomes "00". A value of 100 or more is
        // printed in full.
        val hoursString = String.format("%02d", meHoursUntilEnd)
        val minutesString = String.format("%02d", meMinutesUntilEnd)
        val meWorkTimeDifference = (dataFlowOther.value as CattleLikeWorkerAppWidgetDataBean?)?.meWorkTimeDifference ?: 0L
        var progress = 0

        // Turns the remaining hours and minutes into seconds. For example, 2 h 30 min gives 7200 +
        // 1800 = 9000.
        val willSeconds = (meHoursUntilEnd*3600) + (meMinutesUntilEnd*60)
        // Guards against dividing by zero. When not on work, the bar stays at 0.
        if (isMeOnWork && meWorkTimeDifference > 0L) {
            // Puts the remaining seconds over meWorkTimeDifference as a percentage. For example,
            // 9000 * 100.0 / 36000 = 25.0 becomes 25. The result is capped at 100 to match the
            // bar's max set in createProgressViews.
            progress = (willSeconds * 100.0 / meWorkTimeDifference).toInt().coerceAtMost(100)
        }

        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【时】${meHoursUntilEnd}时")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【分】${meMinutesUntilEnd}分")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【总时秒】${meWorkTimeDifference}秒")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条【值】=$progress")

        // The black rounded card. Its three child Boxes each fill it and are laid over one
        // another, placed by alignment: text top-left, bar centred, earnings bottom-left.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(ColorProvider(Color(0xFF000000)))
                .cornerRadius(22.dp)
        ) {
            Box(
                modifier = GlanceModifier
                    .padding(horizontal = 16.67.dp, vertical = 16.67.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Column {
                    Text(
                        text = "牛马人距离下班",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFE9E9E9)),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                    // The hours and minutes are shown only while on work. Otherwise a fixed
                    // "00:00" appears even if the flow holds other numbers.
                    Text(
                        text = if (isMeOnWork) "$hoursString:$minutesString" else "00:00",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFE9E9E9)),
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )
                }
            }

            Box(
                modifier = GlanceModifier
                    .padding(horizontal = 13.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Glance has no progress widget of its own here, so a plain RemoteViews layout is
                // embedded. It is rebuilt on every recomposition with the current progress.
                AndroidRemoteViews(createProgressViews(context = AppContextProvider.context, progress = progress))
            }

            Box(
                modifier = GlanceModifier
                    .padding(13.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomStart
            ) {
                // Read inside this Box's scope. It defaults to 0.0, which is formatted as "0.00"
                // below.
                val meMoney = (dataFlowOther.value as CattleLikeWorkerAppWidgetDataBean?)?.meDaysEarnNowTimeDifference ?: 0.0
                Column(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.Bottom
                ) {
                    Text(
                        text = "牛马今日躺赚",
                        style = TextStyle(
                            color = ColorProvider(Color(0xFFE9E9E9)),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        maxLines = 1
                    )

                    Spacer(modifier = GlanceModifier.height(8.dp))

                    // An orange pill holding the currency sign and the amount. Bottom alignment
                    // lines up the two images of different heights along their lower edges.
                    Row(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .background(ColorProvider(Color(0xFFFF4C01)))
                            .padding(horizontal = 12.dp, vertical = 3.dp)
                            .cornerRadius(7.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The currency sign is drawn at half the amount's pixel size. The bottom
                        // padding lifts it relative to the larger digits.
                        Image(
                            provider = ImageProvider(
                                bitmap = renderTextBitmap(
                                    context = AppContextProvider.context,
                                    text = "¥",
                                    fontResId = 2131230720,
                                    colorResId = 2131034169,
                                    textSizePx = 30f
                                )
                            ),
                            contentDescription = null,
                            modifier = GlanceModifier.padding(bottom = 5.dp),
                        )
                        // %.2f rounds to two decimals using the default locale, so 12.5 becomes
                        // "12.50". Some locales use a comma as the separator.
                        Image(
                            provider = ImageProvider(
                                bitmap = renderTextBitmap(
                                    context = AppContextProvider.context,
                                    text = String.format("%.2f", meMoney),
                                    fontResId = 2131230720,
                                    colorResId = 2131034169,
                                    textSizePx = 60f
                                )
                            ),
                            contentDescription = null,
                            modifier = GlanceModifier,
                        )
                    }
                }
            }
        }
    }


    /**
     * The layout must contain R.id.progress_bar. The max is fixed at 100, so the progress value is
     * read as a percentage, and false keeps the bar determinate.
     */
    private fun createProgressViews(context: Context, progress: Int): RemoteViews {
        DebugLog.error("小组件=$progress")
        val remoteViews = RemoteViews(context.packageName, 2131493593)
        remoteViews.setProgressBar(
            R.id.progress_bar,
            100,
            progress,
            false
        )
        return remoteViews
    }


    // 用指定字体和颜色把文字绘制成位图
    fun renderTextBitmap(
        context: Context,
        text: String,
        fontResId: Int,
        colorResId: Int,
        textSizePx: Float
    ): Bitmap {
        // Resolves the colour and font through the context each call. The fontResId and colorResId
        // must exist, or the resource lookups fail.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, colorResId)
            textSize = textSizePx
            typeface = ResourcesCompat.getFont(context, fontResId)
        }

        // The width is the measured advance truncated to whole pixels. An empty text gives width
        // 0, which Bitmap.createBitmap rejects, so callers pass non-empty text.
        val width = paint.measureText(text).toInt()
        val fontMetrics = paint.fontMetrics
        // The height spans ascent to descent. ascent is negative, so descent - ascent is the full
        // line height.
        val bitmap = Bitmap.createBitmap(width,
            (fontMetrics.descent - fontMetrics.ascent).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Drawing at y = -ascent puts the baseline so the tallest glyph starts at the bitmap's top
        // edge and descenders end at its bottom.
        canvas.drawText(text, 0f, -fontMetrics.ascent, paint)
        return bitmap
    }









    /**
     * Returns at once. The lookup and updates run later on Dispatchers.Default, and no caller can
     * wait for them or see their failures.
     */
    fun updateAllWidgets() {
        CoroutineScope(Dispatchers.Default).launch {
            // Lists every GlanceId currently placed for this widget class. With none placed, the
            // loop does nothing.
            GlanceAppWidgetManager(AppContextProvider.context)
                .getGlanceIds(CattleLikeWorkerSmallWidget::class.java)
                .forEach {
                    // Each update re-runs provideGlance for that instance, which re-reads
                    // membership and the flows.
                    update(
                        AppContextProvider.context,
                        it
                    )
                }
        }
    }

}

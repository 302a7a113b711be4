/*
 * Shows a medium home-screen widget, built with Glance, with a countdown to the end of the work
 * day and today's earnings. provideGlance checks VIP status first. renderContent then chooses
 * between the setup prompt and the main layout, based on the repository state.
 * renderSettingContent derives the countdown text, a progress percentage and the earnings figure
 * from the widget data flow. The progress bar is a RemoteViews layout from buildRemoteViews, and
 * the money figures are bitmaps drawn by renderTextBitmap in a font resource. updateAllWidgets
 * makes every placed instance recompose with current data.
 */
package widget.cattlelikeworker.middle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.RemoteViews

import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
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
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.DebugLog
import app.ui.widget.NotSettingCattleLikeWorkerContent as renderNotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent as renderNotVip

import core.AppContextProvider
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow

import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeWorkerGlanceMiddleWidgetStyleOne : GlanceAppWidget() {


    /**
     * The VIP check runs inside the composition, so it is evaluated again on every recomposition.
     * A user with no VIP service, or with an expired one, sees the not-VIP content, and none of
     * the data flows below are collected.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            val currentUserInfo = UserInfoReader
            if (currentUserInfo.hasVipServices() && currentUserInfo.isVipExpired().not()) {
                renderContent()
            } else {
                renderNotVip()
            }
        }
    }

    @Composable
    private fun renderContent() {
        // collectAsState with no initial value is only defined for StateFlow, so both dataFlow
        // calls return StateFlows. Each new emission recomposes the widget. Both are collected
        // here even when only the setup prompt ends up being shown.
        val cattleLikeWorkerDataState = CattleLikeWorkerRepository.dataFlow().collectAsState()
        val cattleLikeWorkerAppWidgetDataState = WorkerAppWidgetDataFlow.dataFlow().collectAsState()
        val bean = cattleLikeWorkerDataState.value
        // A null bean and a bean whose isCattleLikeWorkerSetting is false both fall back to the
        // setup prompt, so the main layout only renders once settings exist.
        if (bean != null) {
            if (bean.isCattleLikeWorkerSetting) {
                renderSettingContent(cattleLikeWorkerDataState, cattleLikeWorkerAppWidgetDataState)
            } else {
                renderNotSettingCattleLikeWorkerContent()
            }
        } else {
            renderNotSettingCattleLikeWorkerContent()
        }
    }

    /**
     * Builds a two-column layout: on the left, the countdown to the end of work and a progress
     * bar; on the right, today's earnings. Of the two states it is given, only the widget data
     * state is read here.
     */
    @Composable
    fun renderSettingContent(
        cattleLikeWorkerDataState: State<CattleLikeWorkerDataBean?>,
        cattleLikeWorkerAppWidgetDataState: State<CattleLikeWorkerAppWidgetDataBean?>
    ) {
        val currentUserInfo = UserInfoReader
        //判断是否存在VIP服务和是否过期,有权限时点击启动MainActivity
        val actionModifier = if (currentUserInfo.hasVipServices() && currentUserInfo.isVipExpired().not()) {
            GlanceModifier.clickable(
                onClick = ActionUtils.startMainActivity(
                    "启动到MainActivity"
                )
            )
        } else {
            GlanceModifier
        }

        val bean = cattleLikeWorkerAppWidgetDataState.value
        // Every field falls back to false or zero until widget data arrives, which yields "00:00",
        // an empty bar and "0.00".
        val isMeOnWork = bean?.isMeOnWork ?: false
        val meHoursUntilEndHours = bean?.meHoursUntilEnd ?: 0L
        val meMinutesUntilEndMinutes = bean?.meMinutesUntilEnd ?: 0L
        // %02d pads single digits, so 5 hours and 7 minutes become "05" and "07".
        val meHoursUntilEndString = String.format("%02d", meHoursUntilEndHours)
        val meMinutesUntilEndString = String.format("%02d", meMinutesUntilEndMinutes)
        val meWorkTimeDifferenceSeconds = bean?.meWorkTimeDifference ?: 0L
        // Remaining time is rebuilt from whole hours and minutes, so leftover seconds are dropped.
        // For example, 2 h 30 min left of a 9 h day gives 9000 * 100.0 / 32400 ≈ 27.8, which toInt
        // truncates to 27.
        val meWorkRemainTimeDifferenceSeconds = meHoursUntilEndHours * 60 * 60 + meMinutesUntilEndMinutes * 60
        // 剩余秒数占总工作秒数的百分比,最大100
        val meProgress = if (isMeOnWork && meWorkTimeDifferenceSeconds > 0) {
            (meWorkRemainTimeDifferenceSeconds * 100.0 / meWorkTimeDifferenceSeconds).toInt().coerceAtMost(100)
        } else {
            // When off work, or when the total is zero or negative, the bar stays empty; this
            // branch also avoids a division by zero.
            0
        }
        // Logs the progress inputs and result at error level on each composition.
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【时】${meHoursUntilEndHours}时")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【分】${meMinutesUntilEndMinutes}分")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【总时秒】${meWorkTimeDifferenceSeconds}秒")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条【值】=$meProgress")


        // The root box is black, rounded at 22dp and fills the widget. It carries the click
        // action, so the whole surface responds to a tap.
        Box(
            modifier = actionModifier
                .fillMaxSize()
                .background(ColorProvider(Color(0xFF000000)))
                .cornerRadius(22.dp)
        ) {

            Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Vertical.CenterVertically
                ) {
                    // defaultWeight on both columns splits the row evenly between the countdown
                    // and the earnings, on either side of the 1dp divider.
                    Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.Center) {
                        Column(
                            modifier = GlanceModifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Vertical.CenterVertically,
                            horizontalAlignment = Alignment.Horizontal.CenterHorizontally
                        ) {
                            Text(
                                text = "牛马人距离下班",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFE9E9E9)),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            //显示时间
                            Text(
                                text = if (isMeOnWork) "$meHoursUntilEndString:$meMinutesUntilEndString" else "00:00",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFE9E9E9)),
                                    fontSize = 33.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            Spacer(modifier = GlanceModifier.height(25.dp))
                            //进度条
                            Box(modifier = GlanceModifier, contentAlignment = Alignment.Center) {
                                // The progress bar is embedded as a classic RemoteViews layout.
                                // meProgress is passed as the argument that buildRemoteViews names
                                // appwidgetId.
                                AndroidRemoteViews(buildRemoteViews(AppContextProvider.getContext(), meProgress))
                            }
                        }
                    }
                    //分割线
                    Box(
                        modifier = GlanceModifier
                            .width(1.dp)
                            .height(130.dp)
                            .background(ColorProvider(Color(0xFFFF4C01).copy(alpha = 0.1f)))
                    ) {

                    }
                    Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.Center) {
                        // Read straight from the state rather than from the bean captured above,
                        // with 0.0 as the default.
                        val meNowEarnTimeDifferenceDays =
                            cattleLikeWorkerAppWidgetDataState.value?.meDaysEarnNowTimeDifference ?: 0.0
                        Column(
                            modifier = GlanceModifier.padding(horizontal = 20.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.Vertical.CenterVertically
                        ) {
                            Text(
                                text = "牛马今日躺赚",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFE9E9E9)),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                maxLines = 1
                            )
                            Spacer(modifier = GlanceModifier.height(8.dp))
                            // Bottom alignment sets the 30px currency sign against the foot of the
                            // 60px amount. The sign's 5dp bottom padding lifts it slightly.
                            Row(
                                modifier = GlanceModifier
                                    .fillMaxWidth()
                                    .background(ColorProvider(Color(0xFFFF4C01)))
                                    .padding(horizontal = 12.dp, vertical = 3.dp)
                                    .cornerRadius(7.dp),
                                verticalAlignment = Alignment.Bottom
                            ) {
                                Image(
                                    provider = ImageProvider(
                                        renderTextBitmap(
                                            AppContextProvider.getContext(),
                                            "¥",
                                            R.font.ndot,
                                            R.color.onSurface,
                                            30f
                                        )
                                    ),
                                    contentDescription = null,
                                    modifier = GlanceModifier.padding(bottom = 5.dp)
                                )

                                // %.2f rounds to two decimals, so 3.456 becomes "3.46". It uses
                                // the default locale, so some locales print a comma as the decimal
                                // separator.
                                Image(
                                    provider = ImageProvider(
                                        renderTextBitmap(
                                            AppContextProvider.getContext(),
                                            String.format("%.2f", meNowEarnTimeDifferenceDays),
                                            R.font.ndot,
                                            R.color.onSurface,
                                            60f
                                        )
                                    ),
                                    contentDescription = null,
                                    modifier = GlanceModifier
                                )
                            }
                        }
                    }
                }
            }

        }


    }


    //渲染自定义字体
    fun renderTextBitmap(context: Context, text: String, @FontRes fontRes: Int, @ColorRes colorRes: Int, textSize: Float): Bitmap {
        // textSize is in raw pixels, so the bitmap size does not follow screen density.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val color = ContextCompat.getColor(context, colorRes)
        val textColor = color
        paint.color = textColor
        paint.textSize = textSize
        // If getFont returns null, Paint keeps its default typeface.
        val typeface = ResourcesCompat.getFont(context, fontRes)
        paint.typeface = typeface

        // Width is the measured advance and height runs from ascent to descent, both truncated to
        // Int. Bitmap.createBitmap rejects a zero size, so text must not be empty; both callers
        // pass non-empty strings.
        val textWidth = paint.measureText(text).toInt()
        val fontMetrics = paint.fontMetrics
        val textHeight = (fontMetrics.descent - fontMetrics.ascent).toInt()
        val bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // ascent is negative, so drawing at y = -ascent places the ascent line at the bitmap's top
        // edge and the descent line at its bottom.
        val y = -fontMetrics.ascent
        canvas.drawText(text, 0f, y, paint)

        return bitmap
    }

    /**
     * Builds the progress bar view. The appwidgetId argument becomes the bar's current value
     * against a maximum of 100, so callers must pass a percentage from 0 to 100.
     */
    private fun buildRemoteViews(context: Context, appwidgetId: Int): RemoteViews {
        DebugLog.error("小组件=" + appwidgetId)

        // A fresh RemoteViews is inflated on each composition. setProgressBar with false as its
        // last argument keeps the bar determinate.
        val remoteViews = RemoteViews(context.packageName, R.layout.glance_cattle_like_worker_small_style_one_layout_progress_bar)
        // 设置进度条的当前进度值
        remoteViews.setProgressBar(R.id.progress_bar, 100, appwidgetId, false)

        return remoteViews
    }

    /**
     * Refreshes every placed instance of this widget. It looks up the Glance IDs on the IO
     * dispatcher and calls update for each one, which reruns provideGlance with current data. The
     * new CoroutineScope is not tied to any lifecycle, so this returns before the updates finish.
     */
    fun updateAllWidgets() {
        CoroutineScope(Dispatchers.IO).launch {
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.getContext())
            val glanceIds = glanceManager.getGlanceIds(CattleLikeWorkerGlanceMiddleWidgetStyleOne::class.java)
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.getContext(), glanceId)
            }
        }
    }


}

/*
 * Draws a black home-screen widget that counts down to the end of the user's working day and shows
 * what they have earned so far today. provideGlance first checks that VIP service is active. If
 * the worker settings from the repository flow are filled in, renderSettingContent is shown;
 * otherwise a placeholder is shown. renderSettingContent reads the countdown, total work time and
 * day's earnings from a second flow and turns the countdown into a 0–100 value for a classic
 * ProgressBar made by buildRemoteViews. Callers use updateAll to redraw every placed instance
 * after the underlying data changes.
 */
package widget.cattlelikeworker.middle

import app.store2.UserInfoReader
import android.content.Context
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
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
import androidx.glance.layout.wrapContentWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.ui.widget.NotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent
import app.data.WorkerAppWidgetDataFlow as CattleLikeWorkerAppWidgetDataRepository
import app.data.CattleLikeWorkerRepository as CattleLikeWorkerDataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.ActionUtils
import app.util.DebugLog

/**
 * Glance widget whose whole content is built inside provideGlance; the class keeps no state of its
 * own between renders.
 */
class CattleLikeWorkerGlanceMiddleWidgetStyleThree: GlanceAppWidget() {

    /**
     * Draws the layout for a configured worker from the latest values of both flows. A missing
     * widget-data bean makes every number fall back to zero or false, so the widget shows "00:00",
     * an empty bar and 0.00 instead of failing.
     */
    @Composable
    private fun renderSettingContent(prefs: State<CattleLikeWorkerDataBean?>, appWidgetData: State<CattleLikeWorkerAppWidgetDataBean?>) {
        //设置小组件样式
        var mainModifier: GlanceModifier = GlanceModifier
        // Only an active, unexpired VIP makes the whole widget open MainActivity when tapped; for
        // anyone else mainModifier stays the plain modifier with no click action.
        if (UserInfoReader.instance.hasVipServices()&&!UserInfoReader.instance.isVipExpired()){
            mainModifier = GlanceModifier.clickable(
                ActionUtils.instance.startMainActivity("启动到MainActivity")
            )
        }
        //当前是否正在工作
        val isMeOnWork = (appWidgetData.value as CattleLikeWorkerAppWidgetDataBean?)?.isMeOnWork ?: false
        //当前时间到下班时间相差时分秒
        val hoursUntilEnd = (appWidgetData.value as CattleLikeWorkerAppWidgetDataBean?)?.meHoursUntilEnd?: 0L
        // Hours and minutes are read separately, and any seconds are not used, so the countdown
        // and the progress below are only accurate to the minute.
        val minutesUntilEnd = (appWidgetData.value as CattleLikeWorkerAppWidgetDataBean?)?.meMinutesUntilEnd?: 0L
        //信息模型获取到的时分分别补全为2位
        val formattedHour = String.format("%02d", hoursUntilEnd)
        // "%02d" pads single digits, so 5 hours and 7 minutes become "05" and "07" and display as
        // "05:07".
        val formattedMin = String.format("%02d", minutesUntilEnd)
        //总工时，既从上班打卡时间到下班卡时间的总时间差
        val workTimeDifferenceTotal = (appWidgetData.value as CattleLikeWorkerAppWidgetDataBean?)?.meWorkTimeDifference?: 0L
        //距下班剩余的总秒数
        val alwaysWorkTime = hoursUntilEnd*3600 +minutesUntilEnd*60
        //计算日赚
        val workTimeDaysEarn = (appWidgetData.value as CattleLikeWorkerAppWidgetDataBean?)?.meDaysEarnNowTimeDifference?: 0.0

        // The bar shows the share of the day still left, not the share already worked. With 2 h 30
        // min left (9000 s) and a 32400 s day, 9000*100.0/32400 = 27.7, which becomes 27. The
        // check for a total above zero keeps the division from running on a zero total.
        val progress = if (isMeOnWork && workTimeDifferenceTotal > 0) {
            //剩余秒数占总工时的百分比，最大为100
            (alwaysWorkTime * 100.0 / workTimeDifferenceTotal).toInt().coerceAtMost(100)
        } else {
            //不在工作中或总工时无效时按0
            0
        }
        //整个小部件，大盒子
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【时】${hoursUntilEnd}时")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【分】${minutesUntilEnd}分")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条=【总时秒】$workTimeDifferenceTotal"+"秒")
        DebugLog.error("CattleLikeWorkerGlanceSmallWidgetStyleOne 进度条【值】=$progress")
        Box(
             //设置大盒子属性
            modifier = mainModifier
                .fillMaxSize()
                .background(ColorProvider(Color(0xFF000000)))
                .cornerRadius(22.dp)

        ) {
            Box(
                modifier = GlanceModifier
                    .padding(start = 13.dp, top = 13.dp, end = 13.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {}
                //设置主元素
            Box(
                modifier = GlanceModifier
                    .padding(start = 13.dp, end = 13.dp, bottom = 13.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomStart
            ) {
                Row(
                    modifier = GlanceModifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This left card holds the countdown, its caption and the progress bar; its
                    // background is a drawable passed by numeric resource id.
                    Column (
                        modifier = GlanceModifier
                            .background(ImageProvider(2131165320))
                            .padding(horizontal = 10.dp, vertical = 13.dp)
                            .cornerRadius(13.dp)
                    ){
                        // When the user is not at work the clock shows "00:00" even if the bean
                        // still holds hour and minute values.
                        Text(
                            text = if (isMeOnWork) "$formattedHour:$formattedMin" else "00:00",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF0A0A0A)),
                                fontSize = 34.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1
                        )
                        Text(
                            text = "牛马人下班时间还剩 ",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF3D328F)),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Normal
                            ),
                            maxLines = 1
                        )
                        Spacer(modifier = GlanceModifier.height(15.dp))
                        // The only place where progress reaches the screen: it is passed through a
                        // RemoteViews ProgressBar embedded in the Glance tree, and it is rebuilt
                        // on every recomposition.
                        AndroidRemoteViews(
                            remoteViews = buildRemoteViews(AppContextProvider.getAppContext(), progress),
                            modifier = GlanceModifier.wrapContentWidth()
                        )
                    }
                    Spacer(modifier = GlanceModifier.width(13.dp))
                    // The right card fills whatever width the left card and the 13dp spacer leave
                    // in the row.
                    Row (
                        modifier = GlanceModifier.fillMaxWidth()
                            .background(ColorProvider(Color(0xFF1C1C1C)))
                            .padding(horizontal = 10.dp, vertical = 13.dp)
                            .cornerRadius(13.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // defaultWeight lets the text column take the card's remaining width so
                        // its centred labels sit in the middle of the card.
                        Column(
                            modifier = GlanceModifier.defaultWeight(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "牛马人",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF9791C0)),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                maxLines = 1
                            )
                            Text(
                                text = "今日搬砖所得",
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFF9791C0)),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                maxLines = 1
                            )
                            Spacer(modifier = GlanceModifier.height(24.dp))
                            Row(
                                verticalAlignment = Alignment.Bottom
                            ) {
                                Text(
                                    text = "\u00A5"+" ",
                                    style = TextStyle(
                                        color = ColorProvider(Color(0xFF9791C0)),
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Normal
                                    )
                                )
                                // Earnings are rounded to two decimals, so 123.456 shows as
                                // "123.46"; a missing value shows "0.00".
                                Text(
                                    text = String.format("%.2f", workTimeDaysEarn),
                                    style = TextStyle(
                                        color = ColorProvider(Color(0xFF9791C0)),
                                        fontSize = 23.sp,
                                        fontWeight = FontWeight.Normal,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses between the configured layout and the "not set up" placeholder.
     */
    @Composable
    private fun renderVipContent() {
        // collectAsState subscribes to both flows, so any new value redraws the widget without
        // calling update.
        val prefs = CattleLikeWorkerDataRepository.instance.dataFlow().collectAsState()
        val appWidgetData = CattleLikeWorkerAppWidgetDataRepository.instance.dataFlow().collectAsState()
        // A null settings bean and a bean whose setting flag is false both lead to the same "not
        // set up" placeholder.
        if (prefs.value != null) {
            if (prefs.value!!.isCattleLikeWorkerSetting) {
                renderSettingContent(prefs = prefs, appWidgetData = appWidgetData)
            } else {
                NotSettingCattleLikeWorkerContent()
            }
        }else{
            NotSettingCattleLikeWorkerContent()
        }
    }
    /**
     * Builds the progress bar from an XML layout with its maximum fixed at 100, so progress is
     * read as a percentage; false makes it a determinate bar.
     */
    private fun buildRemoteViews(context: Context, progress: Int): RemoteViews {
        DebugLog.error("小组件="+progress)
        return RemoteViews(context.packageName, R.layout.widget_cattlelikeworker_small_progressbar).apply {
            setProgressBar(R.id.ll_cattlelikeworker_small_progress, 100, progress, false)
        }
    }
    /**
     * Glance calls this for each widget instance when it is created or updated. The VIP check runs
     * while the content is being composed, and its result decides between the full widget and the
     * upsell placeholder.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                renderVipContent()
            } else {
                NotVipContent()
            }
        }
    }
    /**
     * Does not wait for the redraw: it starts a coroutine on the Default dispatcher in a new scope
     * that nothing cancels and returns at once, so the redraw happens later.
     */
    fun updateAll() {
        CoroutineScope(Dispatchers.Default).launch {
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.getAppContext())
            //更新小组件，(ie：一个小组件类下所有不同尺寸)
            val glanceIds =
                glanceManager.getGlanceIds(CattleLikeWorkerGlanceMiddleWidgetStyleThree::class.java)
            // Each id is one widget this class has placed on the home screen. Calling update on it
            // runs provideGlance again for that widget, and an empty list does nothing.
            glanceIds.forEach { glanceId ->
                this@CattleLikeWorkerGlanceMiddleWidgetStyleThree
                    .update(AppContextProvider.getAppContext(), glanceId)
            }
        }
    }
}

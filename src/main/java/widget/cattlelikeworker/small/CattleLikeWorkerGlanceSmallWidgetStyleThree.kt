/*
 * Draws a small home-screen widget that, for users who pass a VIP check, shows a countdown in
 * hours and minutes and an amount with two decimals, and otherwise shows a non-VIP or not-set-up
 * placeholder. provideGlance picks the branch. The VIP branch reads two shared flows as Compose
 * State, so the widget redraws whenever the repository or the app-side data flow emits. It falls
 * back to the not-set-up screen until the repository data exists and is marked as set up.
 * updateAllWidgets makes every placed instance of this widget run provideGlance again.
 */
package widget.cattlelikeworker.small

import kotlinx.coroutines.Dispatchers
import app.util.ActionUtils
import android.content.Context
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider as AppContext
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import app.ui.widget.NotSettingCattleLikeWorkerContent as NotSettingContent
import app.ui.widget.NotVipContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import app.store2.UserInfoReader as UserManager

/**
 * 应用widget小部件：CattleLikeWorker样式三（小）
 */
class CattleLikeWorkerGlanceSmallWidgetStyleThree : GlanceAppWidget() {

    /**
     * The VIP check runs each time the content is composed, so a change in membership shows only
     * after the widget is updated again, for example through updateAllWidgets.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            if (UserManager.hasVipServices() && !UserManager.isVipExpired()) {
                IsVipContent()
            } else {
                NotVipContent()
            }
        }
    }

    /**
     * 手动更新Widget
     */
    fun updateAllWidgets() {
        // The work runs on the IO dispatcher in a new scope, so callers get control back at once.
        // Each GlanceId of this widget class is updated one after another, and each update reruns
        // provideGlance for that instance.
        CoroutineScope(Dispatchers.IO).launch {
            GlanceAppWidgetManager(AppContext.get())
                .getGlanceIds(CattleLikeWorkerGlanceSmallWidgetStyleThree::class.java)
                .forEach { glanceId ->
                    update(AppContext.get(), glanceId)
                }
        }
    }

    /**
     * VIP内容
     */
    @Composable
    private fun IsVipContent() {
        // collectAsState with no initial value means both sources are StateFlows, so their current
        // values are read right away. Any later emission recomposes this content.
        val dataFlow: State<CattleLikeWorkerDataBean?> = CattleLikeWorkerRepository.dataFlow.collectAsState()
        val mainAppDataFlow: State<CattleLikeWorkerAppWidgetDataBean?> = WorkerAppWidgetDataFlow.dataFlow.collectAsState()

        // The elvis branch handles a null repository value, so both null data and a false setting
        // flag lead to the not-set-up screen.
        dataFlow.value?.also { data ->
            val isSetting: Boolean = data.isCattleLikeWorkerSetting
            when (isSetting) {
                //设置界面
                true -> IsSettingCattleLikeWorkerThreeContent(dataFlow, mainAppDataFlow)
                //未设置界面
                false -> NotSettingContent()
            }
        } ?: NotSettingContent()
    }

    /**
     * 设置后内容
     * @param dataFlow State<CattleLikeWorkerDataBean?>
     * @param mainAppDataFlow State<CattleLikeWorkerAppWidgetDataBean?>
     */
    @Composable
    fun IsSettingCattleLikeWorkerThreeContent(
        dataFlow: State<CattleLikeWorkerDataBean?>,
        mainAppDataFlow: State<CattleLikeWorkerAppWidgetDataBean?>,
    ) {
        //有数据并且数值不为空
        val isMeOnWork = mainAppDataFlow.value?.isMeOnWork ?: false
        // 获取剩余小时
        val meHoursUntilEnd = mainAppDataFlow.value?.meHoursUntilEnd ?: 0L
        // The value is zero-padded to two digits, so 5 becomes "05". Values of 100 or more are not
        // cut, so 123 stays "123".
        val meHoursUntilEndText = String.format("%02d", meHoursUntilEnd)
        // 获取剩余分钟
        val meMinutesUntilEnd = mainAppDataFlow.value?.meMinutesUntilEnd ?: 0L
        val meMinutesUntilEndText = String.format("%02d", meMinutesUntilEnd)

        // The click action is attached only when the VIP check passes again at this point.
        // Otherwise the plain modifier is used, and the widget has no tap action.
        Box(
            modifier = (
                if (UserManager.hasVipServices() && !UserManager.isVipExpired()) {
                    //跳转MainActivity
                    GlanceModifier.clickable(
                        ActionUtils.startMainActivityAction("启动到MainActivity")
                    )
                } else {
                    GlanceModifier
                }
                )
                .fillMaxSize()
                .background(ColorProvider(Color(0xFF000000)))
                .cornerRadius(22.dp),
        ) {
            // This Box and the one after it both fill the outer Box, so they overlap. One anchors
            // the countdown at the top center, and the other anchors the amount at the bottom
            // center.
            Box(
                modifier = GlanceModifier
                    .padding(vertical = 7.dp, horizontal = 7.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopCenter,
            ) {
                Column(
                    modifier = GlanceModifier.fillMaxWidth(),
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth()
                            .background(ColorProvider(Color(0xFF2F2F2F)))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .cornerRadius(50.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {}
                    // This gives a 7dp gap between the top row and the countdown block.
                    Spacer(modifier = GlanceModifier.height(7.dp))
                    // The background of this block is an image drawable referenced by a raw
                    // resource id, not by a color.
                    Column(
                        modifier = GlanceModifier.fillMaxWidth()
                            .background(ImageProvider(2131165320))
                            .padding(horizontal = 12.dp, vertical = 3.dp)
                            .cornerRadius(7.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The text shows the padded time only while isMeOnWork is true. For
                        // example, 2 hours and 7 minutes gives "02:07". When the flag is false or
                        // the data is missing, the text is a fixed "00:00", whatever the stored
                        // numbers are.
                        Text(
                            text = if (isMeOnWork) "$meHoursUntilEndText:$meMinutesUntilEndText" else "00:00",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF0A0A0A)),
                                fontSize = 33.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            maxLines = 1,
                        )
                        Text(
                            text = "牛马人下班时间还剩",
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF3D328F)),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            maxLines = 1,
                        )
                    }
                }
            }
            // Its 13dp horizontal padding is wider than the 7dp used by the top block, so the
            // amount sits further in from the edges.
            Box(
                modifier = GlanceModifier
                    .padding(vertical = 7.dp, horizontal = 13.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // A missing value is shown as 0.00.
                val meDaysEarnNowTimeDifference =
                    mainAppDataFlow.value?.meDaysEarnNowTimeDifference ?: 0.0
                Column(
                    modifier = GlanceModifier.fillMaxWidth(),
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {}
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weighted spacer takes up all the free width, which pushes the
                        // currency sign and the amount to the right end of the row.
                        Spacer(modifier = GlanceModifier.defaultWeight())
                        Text(
                            text = "¥",
                            modifier = GlanceModifier,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF9791C0)),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            maxLines = 1,
                        )
                        // The value is rounded to two decimal places, so 3.14159 shows as "3.14".
                        // String.format uses the device's default locale, so the decimal separator
                        // follows that locale.
                        Text(
                            //根据拿到的数据，以小数点二位为精度计算说明
                            text = String.format("%.2f", meDaysEarnNowTimeDifference),
                            modifier = GlanceModifier,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFF9791C0)),
                                fontSize = 23.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

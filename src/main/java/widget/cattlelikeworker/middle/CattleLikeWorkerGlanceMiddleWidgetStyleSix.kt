/*
 * Home-screen Glance widget that shows a countdown to the end of work and an amount for the day,
 * or a placeholder when the user lacks active VIP or has not set the feature up. provideGlance
 * picks between the VIP prompt and renderContent. renderContent collects two shared flows as
 * Compose state and sends a configured user to renderSettingContent, which draws the layout from
 * the widget data bean. updateAllWidgets re-runs provideGlance for every placed instance of this
 * widget class.
 */
package widget.cattlelikeworker.middle

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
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
import app.ui.widget.NotSettingCattleLikeWorkerContent
import app.ui.widget.NotVipContent
import app.util.ActionUtils
import app.data.CattleLikeWorkerRepository
import app.data.WorkerAppWidgetDataFlow
import core.AppContextProvider
import com.welritra.hbjzb.bean.CattleLikeWorkerAppWidgetDataBean
import com.welritra.hbjzb.bean.CattleLikeWorkerDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CattleLikeWorkerGlanceMiddleWidgetStyleSix() : GlanceAppWidget() {

    @Composable
    private fun renderContent() {

        // The no-argument collectAsState works on StateFlow, so the first frame starts from the
        // flow's current value, and each later emission recomposes the widget content.
        val cattleLikeWorkerState = CattleLikeWorkerRepository.instance.dataFlow().collectAsState()
        val workerAppWidgetDataState = WorkerAppWidgetDataFlow.instance.dataFlow().collectAsState()

        // A null value and a bean with isCattleLikeWorkerSetting false lead to the same
        // placeholder; only a non-null bean with the flag set reaches the full layout.
        if (cattleLikeWorkerState.value != null) {
            if(cattleLikeWorkerState.value!!.isCattleLikeWorkerSetting){ // 设置了数据
                renderSettingContent(cattleLikeWorkerState, workerAppWidgetDataState)
            }else{
                NotSettingCattleLikeWorkerContent()
            }
        }else{
            NotSettingCattleLikeWorkerContent()
        }
    }

    @Composable
    fun renderSettingContent(cattleLikeWorker: State<CattleLikeWorkerDataBean?>, workerAppWidgetData: State<CattleLikeWorkerAppWidgetDataBean?>) {

        // Each value falls back to false, 0 or 0.0 when the bean is null, so before any data
        // arrives the widget shows "00:00" and "¥0.00" instead of failing.
        val isMeOnWork: Boolean = workerAppWidgetData.value?.isMeOnWork?:false
        val meHoursUntilEnd : Long = workerAppWidgetData.value?.meHoursUntilEnd?:0
        val meMinutesUntilEnd : Long = workerAppWidgetData.value?.meMinutesUntilEnd?:0
        // %02d pads to at least two digits: 7 hours and 5 minutes become "07:05". Values of 100 or
        // more print every digit, so 123 hours gives "123", which may not fit the 100dp box.
        val hoursFormat = String.format("%02d", meHoursUntilEnd)
        val minutesFormat = String.format("%02d", meMinutesUntilEnd)
        val meDaysEarnNowTimeDifference : Double = workerAppWidgetData.value?.meDaysEarnNowTimeDifference?:0.0

        // The VIP check runs again here, so only an active VIP gets a tap that opens the main
        // activity; otherwise the bare GlanceModifier carries no action and a tap does nothing.
        val mainActivityClickModifier : GlanceModifier = if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
            GlanceModifier.clickable(ActionUtils.instance.startMainActivity(
                "启动到MainActivity"
            )
            )
        }else{
            GlanceModifier
        }
        Box(modifier = mainActivityClickModifier.fillMaxSize().cornerRadius(20.dp)){
            // The background image is declared first in the Box, so the Column that follows is
            // drawn on top of it.
            Image(
                provider = ImageProvider(R.drawable.glance_info_widget_bg),
                contentDescription = "图标",
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            Column(modifier = GlanceModifier.padding(10.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically){

                // The countdown panel has a fixed width of 100dp, and the drawable drawn behind it
                // fills that area.
                Box(modifier = GlanceModifier.width(100.dp).background(ImageProvider(R.drawable.style_six_drawable_distance_from_off_work_bg)), contentAlignment = Alignment.Center){
                    Column(modifier = GlanceModifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalAlignment = Alignment.CenterVertically){
                        Text(
                            text = "距离下班",
                            maxLines = 1,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFFB7652E)),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium
                            ),
                        )

                        // When isMeOnWork is false the stored hours and minutes are ignored and
                        // "00:00" is shown, even if they are non-zero.
                        Text(
                            text = if(isMeOnWork) "${hoursFormat}:${minutesFormat}" else "00:00",
                            maxLines = 1,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFFB7652E)),
                                fontSize = 33.sp,
                                fontWeight = FontWeight.Bold
                            ),

                            )
                    }
                }

                Box(modifier = GlanceModifier.height(100.dp), contentAlignment = Alignment.Center){

                    Column(modifier = GlanceModifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalAlignment = Alignment.CenterVertically){
                        Text(
                            text = "搬砖小金库",
                            maxLines = 1,
                            style = TextStyle(
                                color = ColorProvider(Color(0xFFB7652E)),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            ),
                        )
                        Row(modifier = GlanceModifier, horizontalAlignment = Alignment.CenterHorizontally, verticalAlignment = Alignment.Bottom){
                            Text(
                                text = "¥",
                                maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFB7652E)),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                            )

                            // %.2f always prints two decimals: 3.14159 gives "3.14" and the 0.0
                            // default gives "0.00".
                            Text(
                                text = String.format("%.2f", meDaysEarnNowTimeDifference),
                                maxLines = 1,
                                style = TextStyle(
                                    color = ColorProvider(Color(0xFFB7652E)),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                            )

                        }
                    }
                }
            }
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId){

        provideContent {
            // The check runs on every composition of this content, so a VIP that lapses takes
            // effect at the next update, for example one started by updateAllWidgets.
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                renderContent()
            }else{
                NotVipContent()
            }
        }
    }

    /**
     * 更新所有组件
     */
    fun updateAllWidgets() {
        // Each call makes a new scope on the Default dispatcher that no lifecycle cancels. The
        // method returns at once, and the updates finish later.
        CoroutineScope(Dispatchers.Default).launch {
            val manager = GlanceAppWidgetManager(AppContextProvider.context)
            // Only widgets placed for this exact class are returned; if none are on the home
            // screen, the list is empty and nothing is updated.
            val glanceIds = manager.getGlanceIds(CattleLikeWorkerGlanceMiddleWidgetStyleSix::class.java)
            // update asks Glance to run provideGlance again for each id, which re-reads the VIP
            // state and the current flow values.
            glanceIds.forEach { glanceId ->
                update(AppContextProvider.context, glanceId)
            }
        }
    }
}

/*
 * Renders a Glance home-screen widget that shows the current month's spending total to users with
 * active VIP services and a separate non-VIP layout to everyone else. provideGlance chooses the
 * layout when it composes, by checking that VIP services exist and have not expired. The VIP
 * layout reads month data from a shared store as Compose state and formats its outgoing amount
 * into a single labelled figure. refreshData lets other code push new content to every placed
 * instance of this widget.
 */
package app.glance

import core.AppContextProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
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
import android.content.Context
import app.ui.widget.NotVipContent as render
import com.welritra.hbjzb.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MonthSpendGlanceWidget: GlanceAppWidget(){
    @Composable
    private fun isVipContent(){
        // Collected as state so the widget recomposes when the store emits new month data.
        val monthData by app.data.AccountMonthDataStore.instance.monthData().collectAsState()

        // Only an active VIP gets the tap-through to the main screen
        val boxModifier = if (app.store2.UserInfoReader.instance.hasVipServices() && !app.store2.UserInfoReader.instance.isVipExpired()) {
            GlanceModifier.clickable(app.util.ActionUtils.startMainActivity("启动到MainActivity"))
        } else {
            GlanceModifier
        }

        Box(
            modifier = boxModifier.fillMaxSize()
                .background(ImageProvider(R.drawable.ic_item5_corner))
                .cornerRadius(22.dp)
        ){
            Row(modifier = GlanceModifier.padding(10.dp).fillMaxWidth()) {}
            Box(
                modifier = GlanceModifier.padding(start = 10.dp, end = 10.dp, bottom = 16.67.dp).fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column( verticalAlignment = Alignment.Top ) {
                    // When no month data is loaded yet or its outAmount is null, the literal
                    // "0.00" is formatted instead.
                    middleItemView("本月支出", app.util.FormatUtils.instance.formatMoney(monthData?.outAmount?: "0.00"), topPadding = 20.dp, color = Color(0xFFE74954))
                }
            }


        }
    }

    @Composable
    fun middleItemView(title: String, amount: String, topPadding: Dp = 0.dp, color: Color = Color.Black){
        Column(
            modifier = GlanceModifier.padding(top = topPadding).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ){
            Text(
                text = amount,
                style = TextStyle(color = ColorProvider(color), fontSize = 16.sp, fontWeight = FontWeight.Medium),
                maxLines = 1,
            )
            Spacer(modifier = GlanceModifier.height(4.67.dp))
            Text(
                text = title,
                style = TextStyle(color = ColorProvider(Color(0xFFE74954)), fontSize = 13.sp, fontWeight = FontWeight.Normal),
                maxLines = 1,
            )
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId){
        provideContent {
            // The VIP check runs inside the composition, so a change in status is picked up when
            // content is provided again, for example after refreshData.
            if(app.store2.UserInfoReader.instance.hasVipServices() && !app.store2.UserInfoReader.instance.isVipExpired()){
                isVipContent()
            } else {
                // render is NotVipContent imported under another name.
                render()
            }

        }
    }
    /**
     * Returns at once; the work runs on a new coroutine scope on the Default dispatcher that
     * nothing holds, so callers cannot wait for or cancel it.
     */
    fun refreshData(){
        CoroutineScope(Dispatchers.Default).launch {
            val glanceManager = GlanceAppWidgetManager(AppContextProvider.get())
            // Looks up the ids of every placed instance of this widget class; with none placed,
            // nothing is updated.
            val ids = glanceManager.getGlanceIds(MonthSpendGlanceWidget::class.java)
            // Each update runs provideGlance again for that instance, rebuilding its content with
            // the current VIP status and month data.
            ids.forEach { update(AppContextProvider.get(), it) }
        }
    }
}

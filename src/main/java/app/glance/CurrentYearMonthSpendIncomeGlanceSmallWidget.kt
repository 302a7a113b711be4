/*
 * Draws a home-screen widget that shows the current month's outgoing, incoming and balance amounts
 * from AccountMonthDataStore on top of a background image. provideGlance reads the VIP state from
 * UserInfoReader and either builds the amount layout or calls render() instead. The amount layout
 * collects the store's monthData flow as Compose state, so each new emission recomposes the three
 * amount rows. updateAllWidgets asks Glance to redraw each placed instance from a background
 * coroutine.
 */
package app.glance

import android.content.Context
import androidx.compose.runtime.Composable
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.FormatUtils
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
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrentYearMonthSpendIncomeGlanceSmallWidget : GlanceAppWidget() {

    @Composable
    private fun isVipContent() {
        // The state starts as null until the flow emits, so the first frame falls back to "0.00"
        // for every amount.
        val data = AccountMonthDataStore.instance.monthData().collectAsState(null)

        var rootModifier: GlanceModifier = GlanceModifier

        var userInfoReader = UserInfoReader.instance

        // Only active VIP users get the tap action that opens the app
        if (userInfoReader.hasVipServices() && !userInfoReader.isVipExpired()) {
            // The modifier starts bare and fillMaxSize and cornerRadius are chained onto it below,
            // so the click target covers the whole rounded widget.
            rootModifier = rootModifier.clickable(ActionUtils.instance.startMainActivity("启动到MainActivity"))
        }


        Box(
            rootModifier.fillMaxSize()
                .cornerRadius(22.0f.dp)
            ,
        ) {

            // Drawn first so the padded text Box after it stacks on top; FillBounds stretches the
            // image to the widget size without keeping its aspect ratio.
            Image(
                ImageProvider(2131165658),
                "图标",
                GlanceModifier.fillMaxSize(),
                ContentScale.FillBounds,
            )

            // The padding arguments are start, top, end and bottom, in that order.
            Box(
                (GlanceModifier.fillMaxSize().padding(
                    14.67f.dp,
                    13.0f.dp,
                    13.33f.dp,
                    14.67f.dp,
                )),

                ) {
                Column {
                    Row(
                        GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Vertical.CenterVertically,
                        content = CurrentYearMonthSpendIncomeSingletons.yearMonthSpendRowComposable
                    )
                    Spacer(
                        GlanceModifier.height(9.67f.dp)
                    )
                    Box(
                        GlanceModifier.fillMaxSize(),
                    ) {
                        Row(
                            GlanceModifier
                        ) {
                            val modifier = GlanceModifier.fillMaxWidth()
                            Column(modifier = modifier) {
                                // If no data has arrived yet, or a field is null, "0.00" is passed
                                // to formatMoney instead of the stored amount.
                                mainItemView("支出", FormatUtils.instance.formatMoney(data.value?.outAmount ?:"0.00"))
                                Spacer(GlanceModifier.height(9.67f.dp))
                                mainItemView("收入", FormatUtils.instance.formatMoney(data.value?.inAmount ?:"0.00"))
                                Spacer(GlanceModifier.height(9.67f.dp))
                                mainItemView("结余", FormatUtils.instance.formatMoney(data.value?.checkAmount ?:"0.00"))
                            }
                        }
                    }

                }
            }

        }
    }


    @Composable
    private fun mainItemView(name: String, value: String) {
        // The label is grey and 13sp, and the value is bold black and 16sp. Both are limited to
        // one line, so a long amount is cut off instead of wrapping.
        Row(
            GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically,
            content = {

                Text(
                    text = name,
                    style = TextStyle(
                        color = ColorProvider(Color(0xFF878787)),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    maxLines = 1,
                )

                Spacer(
                    GlanceModifier.width(16.67f.dp)
                )

                Text(
                    text = value,
                    style = TextStyle(
                        color = ColorProvider(Color.Black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1,
                )

            }
        )
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // These are plain calls, not observed state, so a change in VIP status alone does not
            // trigger recomposition.
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                isVipContent()
            } else {
                render()
            }
        }
    }

    // Re-renders every placed instance of this widget
    fun updateAllWidgets() {
        // getGlanceIds and update are suspend functions, so they run in a new coroutine on the IO
        // dispatcher, and this method returns without waiting for them.
        CoroutineScope(Dispatchers.IO).launch {
            // getGlanceIds takes the GlanceAppWidget subclass, so the widget's own class is passed
            // here.
            val widgetReceiverClass = CurrentYearMonthSpendIncomeGlanceSmallWidget::class.java
            val glanceIds = GlanceAppWidgetManager(AppContextProvider.getContext())
                .getGlanceIds(widgetReceiverClass)
            // The instances are updated one after another, and an empty list means nothing is
            // redrawn.
            glanceIds.forEach { glanceId ->
                this@CurrentYearMonthSpendIncomeGlanceSmallWidget.update(AppContextProvider.getContext(), glanceId)
            }
        }
    }

}

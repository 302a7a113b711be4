/*
 * Draws a large home-screen widget with Jetpack Glance: a header band with this month's income,
 * expense and balance, then a scrolling list of days, each with a date row and one row per
 * transaction. provideGlance checks VIP status through UserInfoReader and composes either
 * IsVipContent or render(). IsVipContent collects two state flows from AccountMonthDataStore with
 * collectAsState, so a new emission from either recomposes the widget. loadAccountData is a
 * separate way in that asks Glance to redraw every placed instance of this widget class. Tap
 * handling that opens the main activity is attached only when the same VIP check passes.
 */
package app.widget.compose

import android.annotation.SuppressLint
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
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import core.AppContextProvider
import category.CategoryIcons as CategoryIconResolver
import app.data.AccountMonthDataStore as MonthListStore
import app.data.AccountMonthDataStore as MonthSummaryStore
import app.store2.UserInfoReader
import app.util.ActionUtils
import app.util.DebugLog
import app.util.FormatUtils
import app.ui.widget.NotVipContent as render
import com.welritra.hbjzb.bean.AiAccountListDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The VIP rule, hasVipServices() and not isVipExpired(), is written out separately in
 * provideGlance, in the outer box of IsVipContent and in every transaction row, so changing the
 * rule means editing all three places.
 */
class SpendIncomeDetailGlanceBigWidget : GlanceAppWidget() {
    /**
     * The branch is picked inside provideContent, so it is decided again each time this content
     * composes rather than once per provideGlance call.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            if ((UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired())) {
                IsVipContent()
            } else {
                render()
            }
        }
    }


    /**
     * 头部日期
     */
    @Composable
    fun GlanceHeaderDates(aiAccountListDataInfo: AiAccountListDataInfo) {
        // One day's header row: month-day date and weekday on the left, that day's totals pushed
        // to the right. A null date is passed to formatMonthDay as "", and a null dateStatistics
        // or a null amount shows as formatMoney("0.00").
        Column() {
            Row(
                modifier = GlanceModifier.fillMaxWidth().cornerRadius(13.dp).padding(
                    vertical = 16.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shared by the date and weekday texts so both always use the same color.
                val dateProvider = ColorProvider(Color(color = 0xFF2F374E))

                //左边日期数据
                Text(
                    text = FormatUtils.formatMonthDay(aiAccountListDataInfo.date ?: ""),
                    maxLines = 1, style = TextStyle(
                        color = dateProvider, fontSize = 14.sp, fontWeight = FontWeight.Medium
                    )
                )

                //星期几的展示
                Text(
                    text = " " + FormatUtils.weekdayName(aiAccountListDataInfo.weekDay),
                    maxLines = 1,
                    style = TextStyle(
                        color = dateProvider, fontSize = 14.sp, fontWeight = FontWeight.Medium
                    )
                )
                //重点：推送到Row的最右边
                Spacer(
                    modifier = GlanceModifier.defaultWeight()
                )
                //支付展示
                Text(
                    text = "支 ¥" + FormatUtils.formatMoney(
                        aiAccountListDataInfo.dateStatistics?.outAmount ?: "0.00"
                    ),
                    maxLines = 1,
                    style = TextStyle(
                        color = ColorProvider(Color(color = 0xFF919AAB)),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                    )
                )


                // Fixed gap so the expense and income amounts do not run together once the
                // weighted spacer has pushed both to the right edge.
                Spacer(
                    modifier = GlanceModifier.width(23.33.dp)
                )
                //收入展示
                Text(
                    text = "收 ¥" + FormatUtils.formatMoney(
                        aiAccountListDataInfo.dateStatistics?.inAmount ?: "0.00"
                    ),
                    maxLines = 1,
                    style = TextStyle(
                        color = ColorProvider(Color(color = 0xFF919AAB)),
                        fontSize = 12.sp, fontWeight = FontWeight.Normal
                    )
                )

            }

        }

    }


    //整日条目布局
    @Composable
    fun GlanceTransactionDetailsItemLayout(dayAccount: BillingDetailsInfo) {
        // The whole row opens the main activity only when the VIP check passes; otherwise a bare
        // GlanceModifier is used. fillMaxWidth is applied to whichever branch is chosen.
        Box(
            modifier =
                (if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                    GlanceModifier.clickable(
                        ActionUtils.startMainActivity(
                            "启动到MainActivity"
                        )
                    )
                } else {
                    GlanceModifier
                }).fillMaxWidth()) {

            Row(
                modifier = GlanceModifier.padding(vertical = 8.33.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //分类图标，没有分类时使用默认图标
                val eventType = dayAccount.eventType
                // The icon comes from CategoryIconResolver.getIconRes, whose first argument is
                // false when inOut is 0 and true for any other inOut value. When eventType is
                // null, a fixed drawable resource id is used and the resolver is not called.
                Image(
                    provider = ImageProvider(
                        if (eventType != null) {
                            if (dayAccount.inOut == 0) {
                                CategoryIconResolver.getIconRes(false, eventType)
                            } else {
                                CategoryIconResolver.getIconRes(true, eventType)
                            }
                        } else {
                            2131165488
                        }
                    ),
                    contentDescription = "分类的图标",
                    modifier = GlanceModifier.size(30.dp, 30.dp),
                    contentScale = ContentScale.Fit
                )
                // Fixed gap between the icon and the category text; the weighted spacer after the
                // text takes the remaining width.
                Spacer(
                    modifier = GlanceModifier.width(8.33.dp),
                )

                //子标题名称显示
                Text(
                    text = dayAccount.eventType ?: "",
                    style = TextStyle(
                        color = ColorProvider(Color(color = 0xFF2F374E)),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                Spacer(
                    //保持右对齐
                    modifier = GlanceModifier.defaultWeight()
                )

                //消费的展示
                val money: Long = if (0 == dayAccount.inOut) {
                    // Used when inOut is 0, and the other value for any other inOut. This Long is
                    // an ARGB color passed to Color(color = money) below, not an amount.
                    0xFF44D499
                } else {
                    0xFFE74954
                }
                // The sign follows the same inOut test as the color, so income (0) always shows
                // "+" and any other value shows "-".
                val money1 = if (0 == dayAccount.inOut) {
                    "+"
                } else {
                    "-"
                }

                // Sign plus formatMoney of the amount's string form. For example, inOut 0 and
                // amount 12.5 give "+" followed by formatMoney("12.5").
                Text(
                    text = money1 + FormatUtils.formatMoney(
                        (dayAccount.amount).toString() ?: "0.00"
                    ),
                    style = TextStyle(
                        color = ColorProvider(Color(color = money)),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }


    //整日列表数据
    @Composable
    fun GlanceTransactionDetailsListLayout(list: List<BillingDetailsInfo>?) {
        // The list must be non-null: `!!` throws NullPointerException on null. A day whose
        // dateList is null therefore fails while composing that LazyColumn item.
        Column {
            // Rows are composed eagerly, in list order, inside a single LazyColumn item, so a day
            // with many transactions is one large item.
            for (account in list!!) {//循环显示数据
                GlanceTransactionDetailsItemLayout(account)
            }
        }
    }


    /**
     * Both State values come from the same AccountMonthDataStore object, imported under two
     * aliases; monthSummary feeds the header band and monthList feeds the day list. Every
     * composition also logs the current list through DebugLog.error.
     */
    @SuppressLint("RestrictedApi")
    @Composable
    fun IsVipContent() {
        //月对象数据
        val monthData: State<AiAccountMonthDataInfo?> = MonthSummaryStore.monthSummary.collectAsState()
        //月集合的数据
        val monthSetData: State<List<AiAccountListDataInfo>?> = MonthListStore.monthList.collectAsState()
        //打印数据
        DebugLog.error("月集合的数据为 = ${monthSetData.value}")
        // Tapping anywhere on the widget surface opens the main activity only when the VIP check
        // passes. Size, background and corner radius are applied in both cases.
        Box(modifier =
            (if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                GlanceModifier.clickable(
                    ActionUtils.startMainActivity(
                        "启动到MainActivity"
                    )
                )

            } else {
                GlanceModifier
            }).fillMaxSize().background(ColorProvider(Color(color = 0xFFF5FCFF))).cornerRadius(22.dp)
        ) {
            Column(modifier = GlanceModifier.fillMaxSize()) {
                //上半部分：月数据的展示
                Column(
                    modifier = GlanceModifier.fillMaxWidth()
                        .background(ColorProvider(Color(color = 0xFFE74954))).cornerRadius(22.dp)
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 9.33.dp),
                        verticalAlignment = Alignment.Vertical.CenterVertically
                    ) {
                        Text(
                            text = "本月",
                            maxLines = 1,
                            style = TextStyle(color = ColorProvider(Color.White), fontSize = 14.sp)
                        )
                    }

                    // Each total falls back to "0.00" when the month object or the field is null,
                    // so MiddleItemView always receives formatted strings. Before the first
                    // emission, month is null and all three values are formatMoney("0.00").
                    Box(
                        modifier = GlanceModifier.padding(start = 25.dp, top = 10.34.dp, end = 25.dp, bottom = 13.67.dp)
                    ) {
                        val month = monthData.value
                        val expense = FormatUtils.formatMoney(
                            month?.outAmount ?: "0.00"
                        )
                        val income = FormatUtils.formatMoney(
                            month?.inAmount ?: "0.00"
                        )

                        // The balance shown is the stored checkAmount, not a difference computed
                        // here from income and expense.
                        val balance = FormatUtils.formatMoney(
                            month?.checkAmount ?: "0.00"
                        )
                        MiddleItemView(
                            income = income, expense = expense, balance = balance
                        )
                    }
                }

                //底半部分：每日明细列表
                val currentList = monthSetData.value
                //数据有值得时候
                if (currentList != null) {
                    // Three outcomes: a null list leaves the area below the header blank, an empty
                    // list shows EmptyListContent, and a non-empty list shows the day list.
                    if (currentList.isEmpty()) {
                        EmptyListContent()
                    } else {
                        // One lazy item per day: a GlanceHeaderDates row followed by all of that
                        // day's transactions from dateList.
                        LazyColumn(modifier = GlanceModifier.padding(horizontal = 15.dp, vertical = 10.dp)) {
                            // 动态数内容
                            items(currentList) { info ->
                                Column(modifier = GlanceModifier.fillMaxWidth()) {
                                    //头部日期，支出收入显示
                                    GlanceHeaderDates(info)
                                    //下部分内容动态显示区域
                                    GlanceTransactionDetailsListLayout(info.dateList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Three boxes with equal defaultWeight split the width into thirds, aligned start, center and
     * end, so income sits at the left edge, expense in the middle and balance at the right. The
     * "0.00" defaults apply only when an argument is omitted; the caller in IsVipContent always
     * passes all three.
     */
    @Composable
    fun MiddleItemView(income: String = "0.00", expense: String = "0.00", balance: String = "0.00") {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Vertical.CenterVertically
        ) {
            //月收入
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                Column {
                    Text(
                        text = income, maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 16.sp, fontWeight = FontWeight.Medium
                        ),
                    )
                    Text(
                        text = "收入", maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color(color = 0xFFE8E8E8)),
                            fontSize = 13.sp, fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
            //月支出
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    Text(
                        text = expense, maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 16.sp, fontWeight = FontWeight.Medium
                        ),
                    )
                    Text(
                        text = "支出", maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color(color = 0xFFE8E8E8)),
                            fontSize = 13.sp, fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
            //结余
            Box(
                modifier = GlanceModifier.defaultWeight(),
                contentAlignment = Alignment.CenterEnd
            ) {
                Column {
                    Text(
                        text = balance, maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 16.sp, fontWeight = FontWeight.Medium
                        ),
                    )

                    Text(
                        text = "结余", maxLines = 1,
                        style = TextStyle(
                            color = ColorProvider(Color(color = 0xFFE8E8E8)),
                            fontSize = 13.sp, fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }

    /**
     * 通过ID实现数据重置更新刷新和更新操作
     */
    fun loadAccountData() {
        // 启动协程
        CoroutineScope(Dispatchers.Default).launch {
            // getGlanceIds and update are suspend functions, so they run in a coroutine on
            // Dispatchers.Default. The application context from AppContextProvider means callers
            // need no Context. Each placed instance of this widget class gets an update call in
            // turn; with no widgets placed the id list is empty and nothing is redrawn.
            val loader =
                GlanceAppWidgetManager(AppContextProvider.getApplicationContext())
            //获取当前小部件类型的全部GlanceId
            val glanceIds = loader.getGlanceIds(SpendIncomeDetailGlanceBigWidget::class.java)
            //刷新小部件
            glanceIds.forEach { id ->
                //按id更新小部件
                update(AppContextProvider.getApplicationContext(), id)
            }
        }
    }

}

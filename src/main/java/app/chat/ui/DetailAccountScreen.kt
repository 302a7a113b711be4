/*
 * Renders the monthly bookkeeping screen from a DetailAccountViewModel and hands every user action
 * back to that view model. A pull-to-refresh wrapper holds a fixed column: a colored header with
 * the title and a year-month pill, a summary card shifted down to overlap that header, a budget
 * card, and then either an empty view or a list of bills grouped by date. The list path runs
 * BillRecordContent, which emits one lazy item per date, each made of HeaderDates plus
 * TransactionDetailsListLayout, and the latter draws one TransactionDetailsItemLayout per bill.
 * Missing amounts fall back to the string "0.00" before they are formatted.
 */
package app.chat.ui

import app.chat.ui.EmptyView as EmptyBillContent

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.welritra.hbjzb.bean.AiAccountListDataInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.model.DetailAccountViewModel
import category.CategoryIcons as EventTypeIcons
import app.util.FormatUtils
import app.util.DebugLog
import app.util.noRippleClickable as Clickable

/**
 * 记录详细界面
 */
@Composable
fun DetailAccountScreen(viewModel: DetailAccountViewModel) {
    // The Android context is read once here and passed down, because the dialog and navigation
    // calls on the view model all take it as an argument.
    val context = LocalContext.current

    // isRefreshing is collected as Compose state, so the swipe indicator shows or hides whenever
    // the view model changes the flag.
    val isRefreshing by viewModel.isRefreshing.collectAsState()

    // A pull gesture calls refreshData; the indicator then stays visible until the view model sets
    // isRefreshing back to false.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing),
        onRefresh = { viewModel.refreshData() },
        swipeEnabled = true,
        indicator = { state, refreshTrigger ->
            SwipeRefreshIndicator(state = state, refreshTriggerDistance = refreshTrigger)
        },
    ) {
        // The children are not weighted, so each one is measured in order against the height still
        // left. The bill list at the end therefore gets whatever space remains.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF1F3F6))
        ) {
            // This outer Box sizes itself to the 194dp header only, because an offset moves
            // content when it is drawn but not when it is measured. The summary card can therefore
            // hang below the Box's bottom edge.
            Box(modifier = Modifier.fillMaxWidth()) {
                // The header background has a fixed height, and the summary card's vertical offset
                // is measured from the same top edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(194.dp)
                        .background(Color(0xFFFEF0D7))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 14.67.dp, top = 62.33.dp, end = 18.33.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "花瓣记账",
                            style = TextStyle(color = Color(0xFF2F374E), fontSize = 29.33.sp, fontWeight = FontWeight.Bold)
                        )
                        // The weighted spacer takes up all free width, which pushes the year-month
                        // pill to the right end of the row.
                        Spacer(modifier = Modifier.weight(1f)) // 填充空间
                        // Tapping anywhere inside the rounded pill opens the view model's
                        // year-month picker; the text inside it comes from mYearMonthText.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(Color.White)
                                .Clickable { viewModel.showYearMonthPickerDialog(context) }
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 9.67.dp, vertical = 9.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    viewModel.mYearMonthText,
                                    style = TextStyle(color = Color(0xFF2F374E), fontSize = 16.sp)
                                )
                                Spacer(modifier = Modifier.width(9.67.dp))
                                Image(
                                    painterResource(2131165494),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(8.41.dp)
                                        .height(7.64.dp)
                                )
                            }
                        }
                    }
                }
                // 月度汇总卡片，向下偏移叠在顶部背景上
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(182.33.dp)
                        .padding(horizontal = 16.33.dp)
                        .offset(y = 115.67.dp)
                ) {
                    // The image is stretched with FillBounds to cover the whole card, so it always
                    // matches the card's 182.33dp height and its padded width, whatever its own
                    // aspect ratio.
                    Image(
                        painterResource(2131165530),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // The month label, the centered expense total, the weighted spacer and the
                    // bottom income and balance row are stacked in this column.
                    Column {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 13.67.dp, top = 13.67.dp)
                        ) {
                            // The month number and the following "月" both use alignByBaseline, so
                            // the 30sp and 16sp text sit on one baseline rather than being
                            // centered.
                            Text(
                                viewModel.mCurrentMonth,
                                modifier = Modifier.alignByBaseline(),
                                style = TextStyle(color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                            )
                            Text(
                                "月",
                                modifier = Modifier.alignByBaseline(),
                                style = TextStyle(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            )
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // When the month data object is null, or its outAmount is null, "0.00"
                            // is formatted instead. The text is cut to a single line with an
                            // ellipsis, so a long amount cannot push the labels below it out of
                            // place.
                            Text(
                                FormatUtils.formatMoney(viewModel.mAiAccountMonthDataInfo?.outAmount ?: "0.00"),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                            )
                            Text("本月支出", style = TextStyle(color = Color.White, fontSize = 13.sp))
                        }
                        // Because the card has a bounded height, the weighted spacer fills the
                        // leftover height and keeps the income and balance row at the card's
                        // bottom edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Row {
                            Column(
                                modifier = Modifier.padding(start = 21.dp, bottom = 16.67.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The income total sits at the left and the balance total at the
                                // right, with a weighted spacer between them. Each has 21dp inset
                                // from its edge and 16.67dp from the card's bottom.
                                Text(
                                    FormatUtils.formatMoney(viewModel.mAiAccountMonthDataInfo?.inAmount ?: "0.00"),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = TextStyle(color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                )
                                Text("本月收入", style = TextStyle(color = Color.White, fontSize = 12.sp))
                            }
                            Spacer(modifier = Modifier.weight(1f))
                            Column(
                                modifier = Modifier.padding(end = 21.dp, bottom = 16.67.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The balance comes from checkAmount and uses the same "0.00"
                                // fallback as the other totals.
                                Text(
                                    FormatUtils.formatMoney(viewModel.mAiAccountMonthDataInfo?.checkAmount ?: "0.00"),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = TextStyle(color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                )
                                Text("本月结余", style = TextStyle(color = Color.White, fontSize = 12.sp))
                            }
                        }
                    }
                }
            }
            // This spacer makes up for the card's offset. The card ends at 115.67 + 182.33 = 298dp
            // below the header top, and the spacer ends at 194 + 115.67 = 309.67dp, which leaves
            // an 11.67dp gap before the budget card.
            Spacer(modifier = Modifier.height(115.67.dp))
            // 支出预算卡片
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.33.dp)
                    .background(Color.White, RoundedCornerShape(13.dp))
                    .Clickable { viewModel.showMonthlyBudgetBottomSheetDialog(context) }
            ) {
                // The whole budget card is clickable through its enclosing Box and opens the
                // monthly budget bottom sheet; the padding here only sets the inner spacing.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.67.dp, vertical = 16.33.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "设置支出预算",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(color = Color(0xFF2F374E), fontSize = 13.sp)
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        // budgetPercent is shown exactly as delivered, without passing through
                        // formatMoney. The same string is also what drives the progress bar below.
                        Text(
                            viewModel.mAiAccountMonthDataInfo?.budgetPercent ?: "0.00",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(color = Color(0xFFE74954), fontSize = 13.sp)
                        )
                        Spacer(modifier = Modifier.width(8.33.dp))
                        Image(
                            painterResource(2131165545),
                            contentDescription = null,
                            modifier = Modifier
                                .width(8.41.dp)
                                .height(7.64.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(11.67.dp))
                    // FormatUtils.percentToFloat turns the percent string into the progress value,
                    // and a missing percent becomes "0.00" first.
                    CustomProgressBar(progress = FormatUtils.percentToFloat(viewModel.mAiAccountMonthDataInfo?.budgetPercent ?: "0.00"))
                    Spacer(modifier = Modifier.height(15.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The remaining budget and the daily average share one row and are both
                        // cut to a single line, so one long value cannot wrap and push the other
                        // one down.
                        Text(
                            "剩余预算：${FormatUtils.formatMoney(viewModel.mAiAccountMonthDataInfo?.budgetRemain ?: "0.00")}",
                            modifier = Modifier.alignByBaseline(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(color = Color(0xFF919AAB), fontSize = 13.sp)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            "日均预算：${FormatUtils.formatMoney(viewModel.mAiAccountMonthDataInfo?.budgetAvg ?: "0.00")}",
                            modifier = Modifier.alignByBaseline(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(color = Color(0xFF919AAB), fontSize = 13.sp)
                        )
                        // This trailing spacer adds 16.67dp of right inset on top of the column's
                        // own padding, which keeps the daily-average text away from the card edge.
                        Spacer(modifier = Modifier.width(16.67.dp))
                    }
                }
            }
            // The view model's isHaveBill decides between the empty view and the list. The list
            // box below is built only when that call returns true.
            if (!viewModel.isHaveBill()) {
                EmptyBillContent()
            } else {
                // fillMaxSize here takes the height left below the budget card, which gives the
                // LazyColumn inside a bounded height to scroll within.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.33.dp, vertical = 16.33.dp)
                        .background(Color.White, RoundedCornerShape(13.dp))
                ) {
                    BillRecordContent(context = context, viewModel = viewModel)
                }
            }
        }
    }
}

/**
 * 账单记录内容布局
 */
@Composable
fun BillRecordContent(context: Context, viewModel: DetailAccountViewModel) {
    // The list is collected as state, so a new emission from mListDataInfo recomposes the list.
    val mListDataInfo = viewModel.mListDataInfo.collectAsState().value
    // With no data yet the function returns at once, and the white card stays empty rather than
    // showing the empty view.
    if (mListDataInfo == null) {
        return
    }
    LazyColumn {
        // Each lazy item is a whole date group, so lazy loading works per day. All the bills of
        // one day are composed together when that day scrolls into view.
        items(mListDataInfo) { dateInfo ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = androidx.compose.ui.Alignment.Start,
            ) {
                // The header shows the day's totals from dateStatistics, and the rows below it
                // come from the same entry's dateList.
                HeaderDates(dateInfo)
                TransactionDetailsListLayout(context, viewModel, dateInfo.dateList)
            }
        }
    }

}

/**
 * 标题头部日期与日期分布布局
 */
@Composable
fun HeaderDates(
    aiAccountListDataInfo: AiAccountListDataInfo,
) {
    Column {
        // The row background is the screen's gray at half alpha, drawn before the padding, so the
        // tint covers the padded area too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF1F3F6).copy(alpha = 0.5f), RoundedCornerShape(13.dp))
                .padding(16.33.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null date is passed as an empty string, so formatMonthDay always gets a non-null
            // value.
            Text(
                FormatUtils.formatMonthDay(aiAccountListDataInfo.date ?: ""),
                style = TextStyle(color = Color(0xFF2F374E), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            )
            // weekDay is passed to weekdayName as-is. A leading space separates the weekday from
            // the date text.
            Text(
                " ${FormatUtils.weekdayName(aiAccountListDataInfo.weekDay)}",
                style = TextStyle(color = Color(0xFF2F374E), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            )
            Spacer(modifier = Modifier.weight(1f))
            // The expense total for the day comes first and the income total second, each with the
            // same "0.00" fallback.
            Text(
                "支 ¥${FormatUtils.formatMoney(aiAccountListDataInfo.dateStatistics?.outAmount ?: "0.00")}",
                style = TextStyle(color = Color(0xFF919AAB), fontSize = 11.sp)
            )
            Spacer(modifier = Modifier.width(23.33.dp))
            Text(
                "收 ¥${FormatUtils.formatMoney(aiAccountListDataInfo.dateStatistics?.inAmount ?: "0.00")}",
                style = TextStyle(color = Color(0xFF919AAB), fontSize = 11.sp)
            )
        }
    }
}

/**
 * 交易明细列表布局
 */
@Composable
fun TransactionDetailsListLayout(context: Context, viewModel: DetailAccountViewModel,dateList: List<BillingDetailsInfo>?) {
    Column {
        // A null dateList draws nothing, and an empty list gives an empty Column, so the group
        // shows only its header.
        dateList?.forEach { dateListInfo ->
            TransactionDetailsItemLayout(context, viewModel, dateListInfo)
        }
    }
}

/**
 * 单个明细布局
 */
@Composable
fun TransactionDetailsItemLayout(
    context: Context,
    viewModel: DetailAccountViewModel,
    dayAccount: BillingDetailsInfo,
) {
    // The click handler wraps the full-width Box, so the whole row is the tap target and not just
    // the text.
    Box(modifier = Modifier.fillMaxWidth().Clickable {
        // The event type is logged before navigating, so each tap leaves a debug entry even if the
        // navigation that follows fails.
        DebugLog.debug("点击了条目 = ${dayAccount.eventType}")
        viewModel.goToBillDetailActivity(context, dayAccount)
    }) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.33.dp, vertical = 8.33.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // eventType is used both as the category key for the icon lookup and as the label
            // shown next to the icon.
            val tagName = dayAccount.eventType
            // 按收支方向取分类图标，无分类时用默认图标
            val iconRes = if (tagName != null) {
                // An inOut value of 0 asks for the icon with false; any other value, including a
                // missing direction code, asks with true.
                if (dayAccount.inOut == 0) {
                    EventTypeIcons.getIconRes(false, tagName)
                } else {
                    EventTypeIcons.getIconRes(true, tagName)
                }
            } else {
                // When there is no event type, this fixed drawable is used and the label beside it
                // is an empty string.
                2131165488
            }
            Image(
                painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(33.33.dp),
                contentScale = ContentScale.FillBounds
            )
            Spacer(modifier = Modifier.width(8.33.dp))
            Text(
                tagName ?: "",
                style = TextStyle(color = Color(0xFF2F374E), fontSize = 13.sp, fontWeight = FontWeight.Medium)
            )
            Spacer(modifier = Modifier.weight(1f))
            // The color, the sign and the icon flag all test the same inOut == 0 condition. For
            // example, inOut = 0 with amount 12.5 is drawn in green as "+" followed by
            // formatMoney("12.5"), while inOut = 1 is drawn in red with "-".
            val color = if (dayAccount.inOut == 0) {
                Color(0xFF44D499)
            } else {
                Color(0xFFE74954)
            }
            // The amount is turned into a string before formatMoney is called, and the sign is
            // chosen separately and put in front of the formatted text.
            Text(
                (if (dayAccount.inOut == 0) {
                    "+"
                } else {
                    "-"
                }) + FormatUtils.formatMoney(dayAccount.amount.toString() ?: "0.00"),
                style = TextStyle(color = color, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            )
        }
    }
}

/**
 * 原生进度条内部填充
 */
@Composable
fun CustomProgressBar(progress: Float) { // progress 在 0.0 到 1.0 之间
    // The Box draws the rounded 8dp track in the light green color. The indicator inside it has
    // transparent backgrounds, so that track color shows through wherever the bar has not filled.
    Box(modifier = Modifier
        .height(8.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(5.dp))
        .background(Color(0xFFDFF5EC)) // 背景色
    ) {
        // The indicator is clipped to the same 5dp corners as the track, which keeps the filled
        // part rounded. Material's LinearProgressIndicator clamps the progress value to the range
        // 0 to 1 before it draws.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .clip(RoundedCornerShape(5.dp))
                .background(Color.Transparent),
            color = Color(0xFF44D499), // 进度条颜色
            backgroundColor = Color.Transparent
        )
    }
}

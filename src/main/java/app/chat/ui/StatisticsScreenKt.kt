/*
 * Builds a statistics screen in Jetpack Compose that reads every value it shows from
 * StatiscalAccountViewModel and writes user choices back into it. StatiscalAccountScreen stacks
 * four cards inside a pull-to-refresh container whose spinner follows viewModel.isRefreshing: the
 * monthly total, a composition chart, a top-three ranking and a grid of common functions. Nearly
 * every card branches on viewModel.isSpendVaule to pick spend or income data and colours. Where a
 * card depends on a total, it shows EmptyPlaceholder when the matching total is not above zero.
 * The composition card switches on selectedPieChartIndex between a Canvas pie drawing and a
 * tappable bar chart, whose tooltip needs both local selection state and viewModel.showDialog.
 * Month picking, ranking navigation and function icon clicks are forwarded to view-model methods
 * together with the Context.
 */
package app.chat.ui

import app.chat.ui.EmptyView as EmptyPlaceholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.RankItemBean
import com.welritra.hbjzb.model.StatiscalAccountViewModel
import category.CategoryColors
import category.CategoryIcons
import app.util.DateUtils
import app.util.DebugLog
import app.util.FormatUtils
import app.util.noRippleClickable as customClickable
import kotlin.math.cos
import kotlin.math.sin

/**
 * Root composable: one pull-to-refresh surface holding a fixed title row and a vertically
 * scrolling column with the four cards in a set order. Every card receives the same Context and
 * view model.
 */
@SuppressLint("UnrememberedMutableState", "CoroutineCreationDuringComposition")
@Composable
fun StatiscalAccountScreen(
    viewModel: StatiscalAccountViewModel
) {
    // Captured once and passed down so view-model handlers such as the month picker, the ranking
    // page and the function icons receive a Context.
    val context = LocalContext.current
    // 状态管理
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    // rememberSwipeRefreshState is fed isRefreshing from the collected flow, so the spinner shows
    // and hides as that flow changes. A pull gesture here only calls refreshData and never clears
    // the flag itself.
    SwipeRefresh(
        state = rememberSwipeRefreshState(isRefreshing), // 刷新状态
        onRefresh = { viewModel.refreshData() },
        swipeEnabled = true,
        indicator = { state, trigger ->
            SwipeRefreshIndicator(state = state, refreshTriggerDistance = trigger)
        }
    ) {
        // The light grey background sits on this outer column, so it covers both the title row and
        // the scrolling content beneath it.
        Column(
            modifier = Modifier
                .background(color = Color(0xFFF1F3F6))
        ) {
            //标题页
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 14.67f.dp,
                        top = 62.33f.dp,
                        end = 18.33f.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "统计",
                    fontSize = 29.33f.sp,
                    color = Color(0xFF000000),
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(12.67f.dp))
            //滚动状态
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                //=============选择年月板块[start]===============
                SpendIncomeItem(context,viewModel)
                //=============选择年月板块[end]===============

                Spacer(modifier = Modifier.height(13.33f.dp))
                //=============支出构成板块[start]===============
                SpendConstitutePieChartItem(context,viewModel)
                //=============支出构成板块[end]===============

                Spacer(modifier = Modifier.height(13.33f.dp))
                //=============明细排行板块[start]===============
                DetailRankingItem(context,viewModel)
                //=============明细排行板块[end]===============

                Spacer(modifier = Modifier.height(13.33f.dp))
                //=============常用功能板块[start]===============
                CommonFunctionsItem(context,viewModel)
                //=============常用功能板块[end]===============
                Spacer(modifier = Modifier.height(16.33f.dp))
            }
        }
    }
}
//年月,支出|收入..
@Composable
fun SpendIncomeItem(context: Context, viewModel: StatiscalAccountViewModel) {
    // Card colour follows isSpendVaule: red for spend and green for income. The same two colours
    // are repeated for the amount under the pie chart, so changing one pair means changing both.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.33f.dp)
            .background(
                color = Color(if (viewModel.isSpendVaule) 0xFFE74954 else 0xFF35B84F),
                shape = RoundedCornerShape(13.dp)
            )
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.67f.dp, end = 14.33f.dp, bottom = 16.67f.dp)
                .fillMaxSize()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 11.67f.dp, bottom = 19f.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.customClickable {
                        // Tapping the month text or its arrow hands the Context to the view
                        // model's month picker.
                        viewModel.selectedMonthPickerWeChatSheetDialog(context)
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // mYearMonthText is shown as given; no formatting happens here.
                    Text(
                        text = viewModel.mYearMonthText,
                        fontSize = 16f.sp,
                        color = Color(0xFFFFFFFF)
                    )
                    Spacer(modifier = Modifier.width(10.67f.dp))
                    // The arrow drawable is referenced by a raw resource id rather than through R.
                    Image(
                        painter = painterResource(2131165495),
                        contentDescription = null,
                        modifier = Modifier
                            .width(10.46f.dp)
                            .height(9.42f.dp)
                    )
                }
                // The weighted spacer takes all leftover width, pushing the spend/income toggle to
                // the right edge of the row.
                Spacer(modifier = Modifier.weight(1f))
                //支出/收入控件
                XSelectButton(
                    initialIndex = viewModel.spendIncomeIndex,
                    array = arrayOf("支出","收入"), // 设置按钮文本
                    onClick = { spendIncomeIndex ->
                        viewModel.spendIncomeIndex = spendIncomeIndex
                        DebugLog.info("=账单属性[0= 支出 1= 收入]= $spendIncomeIndex")
                        viewModel.setSelectedSpendIncomeIndex(spendIncomeIndex)
                    },
                    modifier = Modifier
                        .height(30.dp)
                        .width(127.dp),
                    selectedColor= Color(0x1AEFEFEF),
                    backgroundColor= Color(0x4DFFFFFF),
                    selectedTextColor= Color(0xFFFFFFFF),
                    unselectedTextColor= Color(0xFFFFFFFF),
                    padding = PaddingValues(2.dp),
                )
            }

            //共支出/共收入..
            Text(
                text = if (viewModel.isSpendVaule) "共支出" else "共收入",
                fontSize = 13f.sp,
                color = Color(0x88FFFFFF)
            )

            //金额数值..
            val amount = if (viewModel.isSpendVaule) {
                // Chosen by the same isSpendVaule flag as the card colour and the caption above,
                // so number, caption and colour come from one branch in each recomposition.
                viewModel.totalSpendAmount
            } else {
                viewModel.totalIncomeAmount
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 7.67f.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both texts align by baseline, so the 20sp currency sign shares a baseline with
                // the 30sp amount even though the row itself aligns to Top.
                Text(
                    text = "¥",
                    modifier = Modifier.alignByBaseline(),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(7.67f.dp))
                // The total goes through FormatUtils.formatMoney, while the chart card compares
                // the same value via toFloat(), so its type has to support both uses.
                Text(
                    text = FormatUtils.formatMoney(amount),
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 30.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
//支出构成板块
@Composable
fun SpendConstitutePieChartItem(context: Context,viewModel: StatiscalAccountViewModel) {
    // Card height is fixed at 265dp, so the header row, the pie or bar chart and the empty view
    // all have to fit inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(265f.dp)
            .padding(horizontal = 16.33f.dp)
            .background(Color(0xFFFFFFFF), RoundedCornerShape(13.dp))
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.67f.dp, end = 14.33f.dp, bottom = 19.67f.dp)
                .fillMaxSize()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 11.67f.dp, bottom = 19f.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //标题
                Text(
                    text = if (viewModel.isSpendVaule) "支出构成" else "收入构成",
                    fontSize = 16f.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF2F374E)
                )
                // The weighted spacer pushes the chart-type toggle to the right edge, opposite the
                // title.
                Spacer(modifier = Modifier.weight(1f))
                //饼状图，柱状图（切换）
                XSelectButton(
                    initialIndex = viewModel.selectedPieChartIndex,
                    array = arrayOf("饼状图", "柱状图"),
                    onClick = { pieChartIndex ->
                        viewModel.selectedPieChartIndex = pieChartIndex
                    },
                    modifier = Modifier
                        .height(30.dp)
                        .width(127.dp),
                    selectedColor= Color(0xFFEFEFEF),
                    backgroundColor= Color(0xFFFFFFFF),
                    selectedTextColor= Color(0xFF020202),
                    unselectedTextColor= Color(0xFF000000),
                    padding = PaddingValues(2.dp),
                )
            }

            // Index 0 shows the pie; any other value, including the toggle's index 1, shows the
            // bar chart. The toggle's onClick writes this same selectedPieChartIndex.
            if (viewModel.selectedPieChartIndex == 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    if (viewModel.isSpendVaule) {
                        // Only a total above zero reaches the chart; zero or a negative total
                        // shows EmptyPlaceholder instead. The comparison goes through toFloat(),
                        // so it uses float precision.
                        if (viewModel.totalSpendAmount.toFloat() > 0f) {
                            PieChartScreen(context,viewModel)
                        } else {
                            EmptyPlaceholder()
                        }
                    } else {
                        if (viewModel.totalIncomeAmount.toFloat() > 0f) {
                            PieChartScreen(context,viewModel)
                        } else {
                            EmptyPlaceholder()
                        }
                    }
                }
            }else{
                // The bar branch applies the same empty-total rule as the pie branch, choosing the
                // total by isSpendVaule.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 5.dp)
                        .background(color = Color.White),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    if (viewModel.isSpendVaule) {
                        if (viewModel.totalSpendAmount.toFloat() > 0f) {
                            BarChartScreen(context,viewModel)
                        } else {
                            EmptyPlaceholder()
                        }
                    } else {
                        if (viewModel.totalIncomeAmount.toFloat() > 0f) {
                            BarChartScreen(context,viewModel)
                        } else {
                            EmptyPlaceholder()
                        }
                    }
                }
            }
        }
    }
}

// 将接口返回的分类占比转换为饼图数据（百分比）
fun toPieChartItems(response: Map<String, String>): List<PieChartItem> {
    // Each map entry becomes one slice, in the map's iteration order. The key is the category
    // label, and the string value is read as a fraction and scaled by 100, e.g. "0.25" becomes
    // 25f. A value that is not a number makes toFloat throw, so the map must hold numeric strings
    // only.
    return response.map { (key, value) -> PieChartItem(value.toFloat() * 100, key) }
}

/**
 * Converts degrees to radians in double precision and returns the result as a Float; e.g. 90f
 * gives about 1.5708.
 */
fun Float.toRadians(): Float = (this * Math.PI / 180f).toFloat()

/**
 * Draws one ring segment per category on a square Canvas, places a "category percent" label
 * outside each segment, and shows the month's total underneath.
 */
@Composable
fun PieChartScreen(context: Context,viewModel: StatiscalAccountViewModel) {
    // The chart takes 60% of the available width; the inner box and the Canvas keep it square
    // through aspectRatio(1f).
    Box(
        modifier = Modifier
            .fillMaxWidth(0.6f)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            Canvas(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .aspectRatio(1f)
            ) {
                // Because of aspectRatio(1f) the width equals the height here, so one diameter
                // serves both axes.
                val diameter = size.width
                val radius = diameter / 2f
                // The ring stroke is 13dp wide; drawArc's oval is inset by half of it, so the
                // whole stroke stays inside the canvas.
                val strokeWidth = (13f).dp.toPx()
                // radius minus padding is the radius of the stroke's centre line. padAngle is
                // strokeWidth divided by that circumference, times 180, so it is the angle spanned
                // by half a stroke width, then enlarged by 1.2. With a 40px stroke and a 200px
                // centre line: 40/1256.6*180*1.2 ≈ 6.9°. Trimming this from both ends leaves room
                // for the round caps, which reach half a stroke past each arc end.
                val padding = (strokeWidth / 2f)
                // 圆弧之间的间隙角度
                val padAngle = (strokeWidth / ((radius - padding) * (2 * Math.PI)) * 180f).toFloat() * 1.2f

                // The slice map is chosen on every draw pass from isSpendVaule, so the pie always
                // draws the map that matches the spend/income toggle.
                val data = if (viewModel.isSpendVaule){
                    toPieChartItems(viewModel.spendPieChart)
                }else{
                    toPieChartItems(viewModel.incomePieChart)
                }
                DebugLog.debug("数据为 = $data")
                // Angles are measured clockwise from the 3 o'clock direction, so -135° puts the
                // first slice's start at the upper left. Each later slice begins where the
                // previous untrimmed slice ended.
                var startAngle = -135f

                // For each slice, sweepAngle is percentage*3.6, so 25% becomes 90°.
                data.forEach { item ->
                    val sweepAngle = item.percentage * 360f / 100f
                    // The mid-angle of the untrimmed slice, used only to place the label; with a
                    // start of -135° and a sweep of 90° it is -90°, straight up.
                    val centerAngle = (startAngle + sweepAngle / 2f).toRadians()
                    // Spend and income both look up the colour by the category key; the second
                    // argument is true only for income.
                    val color = if (viewModel.isSpendVaule) {
                        CategoryColors.getColor(item.category, false)
                    } else {
                        CategoryColors.getColor(item.category, true)
                    }
                    // A slice smaller than a full circle starts padAngle late and loses padAngle
                    // at each end, clamped at 0 so the sweep never goes negative. E.g. 90° with a
                    // 6.9° gap draws 76.2° starting at start+6.9°.
                    val arcStartAngle = startAngle + (if (sweepAngle < 360f) padAngle else 0f)

                    // 圆弧总长度（减去间隙）
                    val arcSweepAngle = if (sweepAngle < 360f) {
                        (sweepAngle - padAngle * 2f).coerceAtLeast(0f)
                    } else {
                        // Any sweep of 360° or more takes this branch and draws the whole ring
                        // without gaps.
                        360f  // 满圆不需要间隙
                    }
                    // 绘制图表（进度条）
                    drawArc(
                        color = color,
                        startAngle = arcStartAngle,
                        sweepAngle = arcSweepAngle,
                        useCenter = false,
                        topLeft = Offset(padding, padding),
                        size = Size(diameter - strokeWidth, diameter - strokeWidth),
                        style = Stroke(
                            width = strokeWidth,
                            cap = StrokeCap.Round
                        )
                    )
                    // The start advances by the untrimmed sweep, so trimming never shifts where
                    // the following slices begin.
                    startAngle += sweepAngle

                    // 分类标签
                    val textSizePx = 10.sp.toPx()
                    // measurePaint is used only to size the label; a separate centre-aligned paint
                    // below does the drawing.
                    val measurePaint = Paint().apply {
                        textSize = textSizePx
                        textAlign = Paint.Align.LEFT
                    }
                    // percentage.toInt() truncates, so 33.7 shows as 33%, and the shown labels may
                    // add up to less than 100.
                    val label = "${item.category} ${item.percentage.toInt()}%"
                    // Text width plus 8dp leaves about 4dp of room on each side of the label
                    // inside its background box.
                    val labelWidth = measurePaint.measureText(label) + 8.dp.toPx()
                    val bounds = Rect()
                    // getTextBounds returns the tight glyph box; its height, not the font's line
                    // height, sets the background height.
                    measurePaint.getTextBounds(label, 0, label.length, bounds)
                    val labelHeight = bounds.height().toFloat()
                    // Both box sides are floored at 1dp; the height is the glyph height plus 5dp.
                    val boxWidth = labelWidth.coerceAtLeast(1.dp.toPx())
                    val boxHeight = (labelHeight + 5.dp.toPx()).coerceAtLeast(1.dp.toPx())
                    val gap = 1.dp.toPx()
                    // radius is half the canvas width, which is the ring's outer edge, so adding
                    // another stroke width and 1dp puts every label centre outside the ring along
                    // its slice's mid-angle.
                    val labelDistance = radius + strokeWidth + gap
                    // Polar to canvas coordinates: a centerAngle of -90° places the label straight
                    // above the centre at labelDistance.
                    val labelX = center.x + cos(centerAngle.toDouble()).toFloat() * labelDistance
                    val labelY = center.y + labelDistance * sin(centerAngle.toDouble()).toFloat()
                    // A translucent light box centred on the label point, drawn before the text so
                    // the text stays on top.
                    drawRoundRect(
                        color = Color(0xCCF7F7F7),
                        topLeft = Offset(labelX - boxWidth / 2f, labelY - boxHeight / 2f),
                        size = Size(boxWidth, boxHeight),
                        cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
                    )
                    // Centre alignment makes labelX the horizontal middle of the text, matching
                    // the box drawn above.
                    val textPaint = Paint().apply {
                        this.color = Color.Black.toArgb()
                        textAlign = Paint.Align.CENTER
                        textSize = textSizePx
                    }
                    // drawText takes a baseline y, so shifting it down by half the text size
                    // roughly centres the glyphs on labelY. Labels are drawn inside the slice
                    // loop, so a later label can cover an earlier one.
                    drawContext.canvas.nativeCanvas.drawText(label, labelX, labelY + textSizePx / 2f, textPaint)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title compares mCurrentMonth with DateUtils.getCurrentMonth() padded to two
                // digits. If that returns 3, the month "03" gives 本月支出, while "3" gives 3月支出.
                val spendTitle = if (viewModel.mCurrentMonth == DateUtils.getCurrentMonth().toString().padStart(2, '0')) "本月支出" else "${viewModel.mCurrentMonth}月支出"
                val incomeTitle = if (viewModel.mCurrentMonth == DateUtils.getCurrentMonth().toString().padStart(2, '0')) "本月收入" else "${viewModel.mCurrentMonth}月收入"
                Text(
                    text = if (viewModel.isSpendVaule) spendTitle else incomeTitle,
                    fontSize = 12f.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The amount colour repeats the header card's red for spend and green for
                    // income.
                    Text(
                        text = "¥ ",
                        modifier = Modifier.alignByBaseline(),
                        color = if (viewModel.isSpendVaule) Color(0xFFE74954) else Color(0xFF35B84F),
                        fontSize = 16f.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // Picked by the same flag as the title, so caption and number always describe
                    // the same side.
                    val amount = if (viewModel.isSpendVaule) {
                        viewModel.totalSpendAmount
                    } else {
                        viewModel.totalIncomeAmount
                    }
                    Text(
                        text = FormatUtils.formatMoney(amount),
                        modifier = Modifier.alignByBaseline(),
                        color = if (viewModel.isSpendVaule) Color(0xFFE74954) else Color(0xFF35B84F),
                        fontSize = 20f.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
@Composable
fun BarChartScreen(context: Context,viewModel: StatiscalAccountViewModel) {
    // The number of entries in the chosen bar map is used as the day count of the x-axis, so a
    // 30-entry map gives 30 bar slots.
    val mCurrentMonth = viewModel.mCurrentMonth
    val mMaxDateNumber = (if (viewModel.isSpendVaule) viewModel.spendBarChart else viewModel.incomeBarChart).size
    DebugLog.debug("当选中的月份为 = $mCurrentMonth  条形图数据大小 = $mMaxDateNumber")
    // 1. 格式解析
    val oldList = if (viewModel.isSpendVaule) viewModel.spendBarChart else viewModel.incomeBarChart
    // Keys become "month.day", e.g. key "5" with mCurrentMonth "03" becomes "03.5". That is the
    // form InteractiveBarChart looks up and TooltipDialog splits on the dot.
    val new_list = oldList.mapKeys { (key, _) -> "$mCurrentMonth.$key" }
    // Values that do not parse as numbers become 0f, which later gives them a flat, untappable
    // bar.
    val resultMap1 = new_list.mapValues { it.value.toFloatOrNull() ?: 0f }
    // 过滤数据：只保留当月天数范围内的日期
    val filteredData = resultMap1.filterKeys { key ->
        val day = key.split(".").last().toIntOrNull() ?: 0
        // Keeps only days whose part after the last dot parses to a number in 1..mMaxDateNumber; a
        // day that does not parse counts as 0 and is dropped.
        day in 1..mMaxDateNumber
    }
    // The chart rebuilds each key as "$currentMonth.$i" with an unpadded day, so the entries in
    // data are found only when their keys use that same form.
    InteractiveBarChart(
        context = context,
        viewModel = viewModel,
        modifier = Modifier
            .fillMaxWidth(),
        data = filteredData,total = mMaxDateNumber,currentMonth = mCurrentMonth
    )
}

// 可点击的条形图
@SuppressLint("CoroutineCreationDuringComposition", "UnrememberedMutableState")
@Composable
fun InteractiveBarChart(
    context: Context,
    viewModel: StatiscalAccountViewModel,
    modifier: Modifier = Modifier,
    data: Map<String, Float>,
    total: Int,
    currentMonth : String
) {
    // The tallest value, floored at 1, is the scale; each bar is value/maxValue of 160dp, so 50
    // against a maximum of 200 gives 40dp. The floor keeps an empty or all-zero map from dividing
    // by zero.
    val maxValue = data.values.maxOrNull()?.coerceAtLeast(1f) ?: 1f
    val chartHeight = 160.dp // 直方图图表的高度
    val columnWidth = 7.dp // 每个柱子的宽度
    val columnSpacing = 3.dp // 柱子之间的间距
    // selectedIndex is the 1-based day of the highlighted bar, or -1 for none. selectedDate holds
    // that bar's key and value for the tooltip, and tooltipPosition is kept in pixels.
    var selectedIndex by remember { mutableStateOf(-1) }
    var selectedDate by remember { mutableStateOf<Pair<String, Float>?>(null) }
    var tooltipPosition by remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current
    Box(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // One bar plus one gap: with 7dp and 3dp that is 10dp, so 31 days make a 310dp-wide
            // plot area.
            val itemWidth = columnWidth + columnSpacing
            Box(
                modifier = Modifier
                    .width(itemWidth * total - columnSpacing + columnSpacing)
                    .height(chartHeight)
            ) {
                // Bars are bottom-aligned and laid out left to right by day, 3dp apart.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(columnSpacing),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Every day from 1 to total gets a slot; a day missing from data gets a value
                    // of 0 and a zero-height bar.
                    for (i in 1..total) {
                        val dateStr = "$currentMonth.$i"
                        val value = data[dateStr] ?: 0f
                        val barHeight = value / maxValue * chartHeight.value
                        // Pixel versions of the bar height, gap and width, used only to compute
                        // the tooltip position.
                        val barHeightPx = with(density) { barHeight.dp.toPx() }
                        val spacingPx = with(density) { columnSpacing.toPx() }
                        val columnWidthPx = with(density) { columnWidth.toPx() }
                        Box(contentAlignment = Alignment.TopCenter) {
                            Column(
                                modifier = Modifier.clickable(enabled = value > 0f) {
                                    // Tapping the selected bar again clears the selection and asks
                                    // the view model to hide the tooltip. Tapping any other bar
                                    // selects it and asks the view model to show it.
                                    if (selectedIndex == i) {
                                        selectedIndex = -1
                                        selectedDate = null
                                        viewModel.setShowDialog(false)
                                    } else {
                                        selectedIndex = i
                                        selectedDate = dateStr to value
                                        viewModel.setShowDialog(true)
                                        // 计算气泡位置 - 位于柱子上方
                                        when (total) {
                                            // The tooltip x depends on the month length. 28 days
                                            // use i*(bar+gap) px; 29 and 30 subtract 10 and 20px;
                                            // 31 uses (i-1)*(bar+gap). At 20px per slot, day 5
                                            // gives 100px for 28 days but 80px for 31. Any other
                                            // total keeps the previous position. y is 10px beyond
                                            // the bar height, negated.
                                            28 -> {
                                                tooltipPosition = Offset(
                                                    x = i * (columnWidthPx + spacingPx),
                                                    y = -barHeightPx - 10f
                                                )
                                            }
                                            29 -> {
                                                tooltipPosition = Offset(
                                                    x = i * (columnWidthPx + spacingPx) - 10f,
                                                    y = -barHeightPx - 10f
                                                )
                                            }
                                            30 -> {
                                                tooltipPosition = Offset(
                                                    x = i * (columnWidthPx + spacingPx) - 20f,
                                                    y = -barHeightPx - 10f
                                                )
                                            }
                                            31 -> {
                                                tooltipPosition = Offset(
                                                    x = (i - 1) * (columnWidthPx + spacingPx),
                                                    y = -barHeightPx - 10f
                                                )
                                            }
                                        }
                                    }
                                },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The selected bar uses the opaque gradient and the other bars use
                                // the same colours at 0x33 alpha. An endY of infinity stretches
                                // the gradient over each bar's own height.
                                val barGradientBrush = if (selectedIndex == i){
                                    Brush.verticalGradient(
                                        colors = listOf(
                                            Color(0xFFBB79FF),      //顶部
                                            Color(0xFF7B85FF),   //底部
                                        ),
                                        startY = 0f,            //从顶部开始
                                        endY = Float.POSITIVE_INFINITY //渐变到底部
                                    )
                                }else{
                                    Brush.verticalGradient(
                                        colors = listOf(
                                            Color(0x33BB79FF),      //顶部
                                            Color(0x337B85FF),   //底部
                                        ),
                                        startY = 0f,            //从顶部开始
                                        endY = Float.POSITIVE_INFINITY //渐变到底部
                                    )
                                }
                                // RoundedCornerShape(5.dp, 5.dp) rounds only the two top corners;
                                // the bottom corners stay square on the baseline.
                                Box(
                                    modifier = Modifier
                                        .height(barHeight.dp)
                                        .width(columnWidth)
                                        //  直方图颜色或渐变
                                        .background(brush = barGradientBrush, shape = RoundedCornerShape(5.dp, 5.dp))
                                )
                            }
                        }
                    }
                }
                // 底部基线
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFEDEDED))
                        .align(Alignment.BottomCenter)
                )
            }
            // 日期刻度，只显示奇数日
            Row(
                modifier = Modifier
                    .width(itemWidth * total - columnSpacing + columnSpacing)
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(columnSpacing),
                verticalAlignment = Alignment.Top
            ) {
                // The label row uses the same width and 3dp spacing as the bars, so each label
                // sits under its bar. Even days get empty, transparent text so their slots still
                // take up space.
                for (day in 1..total) {
                    // Only odd days (1, 3, 5 …) get a number.
                    val dayLabel = if (day % 2 != 0) day.toString() else ""
                    Box(
                        modifier = Modifier.width(columnWidth),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = dayLabel,
                            color = if (dayLabel.isNotEmpty()) Color(0xFF919AAB) else Color.Transparent,
                            fontSize = 6.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // 上方显示日期时使用
        if ( viewModel.showDialog && selectedDate != null) {
            // The condition above has just checked selectedDate for null, so the !! holds here.
            // The tooltip appears only while both the local selection and viewModel.showDialog are
            // set.
            val (date, amount) = selectedDate!!
            // Starts at 0, so the first frame is not yet centred. Once onWidthMeasured stores the
            // width, the x offset subtracts half of it and the tooltip recentres over the bar.
            var tooltipWidthPx by remember { mutableStateOf(0f) }
            // The y offset is the negative bar-top position plus a fixed 120dp.
            TooltipDialog(
                context = context,
                viewModel = viewModel,
                date = date,
                amount = amount,
                modifier = Modifier.offset(
                    x = with(density) { tooltipPosition.x.toDp() - (tooltipWidthPx.toDp() / 2) },
                    y = with(density) { tooltipPosition.y.toDp() } + 120.dp
                ),
                onWidthMeasured = { width ->
                    tooltipWidthPx = with(density) { width.toDp().toPx() }
                }
            )
        }
    }
}

/**
 * A dark label showing the day and its total; it reports its own pixel width so the caller can
 * centre it.
 */
@Composable
fun TooltipDialog(
    context: Context,
    viewModel: StatiscalAccountViewModel,
    date: String,
    amount: Float,
    modifier: Modifier = Modifier,
    onWidthMeasured: (Float) -> Unit
) {
    Box(
        modifier = modifier
            .background(color = Color(0xFF262937), shape = RoundedCornerShape(3.dp))
            .padding(horizontal = 7.33f.dp, vertical = 6.dp)
            // 在组件布局完成后测量宽度并回传
            .onGloballyPositioned { coordinates ->
                val width = coordinates.size.width.toFloat()
                // Runs on every positioning pass, and the caller stores the value in state, so a
                // change in width leads to a new offset on the next recomposition.
                onWidthMeasured(width)
            }
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //支出/收入,共支出/共收入
            val spendIncome = if (viewModel.isSpendVaule) "共支出" else "共收入"
            // Expects "month.day"; both parts go through toInt, which drops leading zeros, so
            // "03.5" becomes 3月5日. A date without a dot, or with non-numeric parts, throws here.
            val list = date.split(".")
            val formattedDate = "${list[0].toInt()}月${list[1].toInt()}日"
            val numberValue = "$formattedDate$spendIncome"
            Text(
                text = numberValue,
                color = Color.White,
                fontSize = 9.sp
            )
            // Formats with two decimals in the default locale, e.g. 12.5 becomes 12.50.
            val spendValue = String.format("%.2f", amount)
            Text(
                text = "￥ $spendValue",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
//常用功能板块
@Composable
private fun CommonFunctionsItem(context: Context,viewModel: StatiscalAccountViewModel) {
    // The fixed height gives the lazy grid below a finite bound; a lazy grid measured with
    // unbounded height inside a vertically scrolling column throws.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .height(131.45f.dp) // 添加高度限制
            .padding(horizontal = 16.33f.dp)
            .background(Color.White, RoundedCornerShape(13.dp))
    ) {
        Column {
            // The header row is clickable, but its handler is empty, so tapping it does nothing.
            Row(
                modifier = Modifier
                    .customClickable { }
                    .fillMaxWidth()
                    .padding(start = 17.67f.dp, top = 16.33f.dp, end = 15f.dp, bottom = 15.67f.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //标题
                Text(
                    text = "常用功能",
                    fontSize = 16f.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF2F374E)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.common_functions_offset_icon),
                    contentDescription = null,
                    modifier = Modifier.size(7.33f.dp, 13.67f.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
            // The grid gets titles, icons and the selected index as parallel data; each click goes
            // back to the view model together with the Context.
            GridCommonFunctionsContent(
                viewModel.commonFunctionsTextList,
                viewModel.commonFunctionsIconsList,
                viewModel.selectedCommonFunctionsIndex,
                onIconClick = { index, iconResId, title ->
                    viewModel.onIconCommonFunctionsOnClick(context, index, iconResId, title)
                }
            )
        }
    }
}
@Composable
fun GridCommonFunctionsContent(
    items: List<String>,
    selectedIcons: List<Int>,
    selectedIndex: Int?,
    onIconClick: (Int,Int,String) -> Unit
) {
    // Four fixed columns, with 12dp between cells across and 13.33dp between rows.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4), // 4列布局
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 15f.dp,end= 15f.dp),
        verticalArrangement = Arrangement.spacedBy(13.33f.dp),
        horizontalArrangement = Arrangement.spacedBy(12f.dp)
    ) {
        // The item count comes from the titles, so selectedIcons needs at least as many entries.
        // The same index picks the title and the icon, and the callback reports both.
        items(items.size) { index ->
            CategoryCommonFunctionsItem(
                title = items[index],
                iconResId = selectedIcons[index],
                isSelected = selectedIndex == index,
                onIconClick = { onIconClick(index, selectedIcons[index], items[index]) }
            )
        }
    }
}

@Composable
fun CategoryCommonFunctionsItem(
    title: String,
    iconResId: Int,
    isSelected: Boolean,
    onIconClick: () -> Unit
) {
    // customClickable is imported as an alias of app.util.noRippleClickable; the whole
    // icon-and-title column is the tap target.
    Column(
        modifier = Modifier
            .customClickable { onIconClick() }
            .wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(38.67f.dp), // 调整图标大小
        )
        Spacer(modifier = Modifier.height(5.67f.dp))
        Text(
            text = title,
            fontSize = 12f.sp,
            color = Color.Black
        )
    }
}
//明细排行板块
@Composable
private fun DetailRankingItem(context: Context,viewModel: StatiscalAccountViewModel) {
    // The whole card, rows included, opens the ranking page through the view model when tapped.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.33f.dp)
            .background(Color.White, RoundedCornerShape(13.dp))
            .customClickable {
                viewModel.gotoBillDetailsRankingPage(context)
            }
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 17.67f.dp, top = 16.33f.dp, end = 15f.dp, bottom = 12.67f.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //标题
                Text(
                    text = "明细排行 Top3",
                    fontSize = 16f.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF2F374E)
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.common_functions_offset_icon),
                    contentDescription = null,
                    modifier = Modifier.size(7.33f.dp, 13.67f.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
            DetailRankingScreen(context,viewModel)
        }
    }
}
@Composable
fun DetailRankingScreen(context: Context,viewModel: StatiscalAccountViewModel) {
    // The same empty-total rule as the charts applies. take(3) shows at most three rows, or fewer
    // if the list is shorter.
    if (viewModel.isSpendVaule) {
        if (viewModel.totalSpendAmount.toFloat() > 0f) {
            DetailRankingItemScreen(viewModel.typeSpendRankList.take(3),viewModel)
        } else {
            EmptyPlaceholder()
        }
    } else {
        if (viewModel.totalIncomeAmount.toFloat() > 0f) {
            DetailRankingItemScreen(viewModel.typeIncomeRankList.take(3),viewModel)
        } else {
            EmptyPlaceholder()
        }
    }
}
@Composable
private fun DetailRankingItemScreen(
    data: List<RankItemBean>,
    viewModel: StatiscalAccountViewModel
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.67f.dp, top = 0.dp, end = 15.67f.dp, bottom = 15.67f.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Rows follow the list's own order; no sorting happens here.
            for (index in data.indices) {
                // 背景颜色：分类颜色，透明度 0.05
                val backgroundColor = if (viewModel.isSpendVaule) {
                    // The category colour at 5% alpha tints each row; a null category is looked up
                    // as the empty string.
                    CategoryColors.getColor(data[index].category ?: "", false).copy(alpha = 0.05f)
                } else {
                    CategoryColors.getColor(data[index].category ?: "", true).copy(alpha = 0.05f)
                }
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier = Modifier
                            .background(backgroundColor, RoundedCornerShape(10.dp))
                            .padding(horizontal = 7.67f.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null category falls back to the default drawable; otherwise
                        // CategoryIcons picks the icon by spend/income and category.
                        Image(
                            painter = painterResource(data[index].category?.let { it1 ->
                                CategoryIcons.getIconRes(
                                    viewModel.isSpendVaule,
                                    it1
                                )
                            } ?: R.drawable.persion_create_img_default_icon),
                            contentDescription = null,
                            modifier = Modifier.size(33.33f.dp), // 调整图标大小
                            contentScale = ContentScale.FillBounds
                        )
                        Spacer(modifier = Modifier.width(11.67f.dp))
                        Text(
                            text = data[index].category ?: "",
                            modifier = Modifier,
                            fontSize = 13f.sp,
                            color = Color(0xFF000000)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The amount is inserted as is, unlike the header cards, which pass their
                        // totals through FormatUtils.formatMoney.
                        Text(
                            text = "¥${data[index].amount}",
                            modifier = Modifier,
                            fontSize = 13f.sp,
                            color = Color(0xFF000000),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

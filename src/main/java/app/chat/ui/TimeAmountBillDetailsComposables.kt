/*
 * Renders the bill-detail screen for one month, one category and one direction (spending or
 * income), reading every value it shows from TimeAmountBillDetailsViewModel. The screen draws a
 * gradient header with the total, then a rounded content sheet with a two-option toggle. The
 * toggle writes selectedTimeAmountIndex back into the view model, and the same field then picks
 * between a date-grouped list and an amount-sorted list. mSearchIsSpend runs through every row: it
 * chooses the sign prefix, the spend/income label, the header total and the icon lookup.
 */
package app.chat.ui

import app.chat.ui.EmptyView as EmptyDataView

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welritra.hbjzb.R
import com.welritra.hbjzb.bean.AmountSortedRecord
import com.welritra.hbjzb.bean.DateSortedRecord
import com.welritra.hbjzb.bean.TransactionDetail
import com.welritra.hbjzb.model.TimeAmountBillDetailsViewModel

import category.CategoryIcons as CategoryIconHelper

import app.util.FormatUtils as DateFormatUtils
import app.util.noRippleClickable as customClickable
import app.util.finishActivity as goBack

/**
 * Top bar with a white-tinted back arrow pinned to the start edge and a bold title centred across
 * the full width; tapping the arrow hands the context to goBack, and the tap shows no ripple.
 */
@Composable
fun TimeAmountBillDetailsScreenTopBar(context: Context, title: String) {
	Box(
		Modifier
			.fillMaxWidth()
			.statusBarsPadding()
			.height(60.dp),
		contentAlignment = Alignment.TopStart
	) {
		Image(
			painterResource(R.drawable.chat_back),
			contentDescription = null,
			modifier = Modifier
				.align(Alignment.CenterStart)
				.size(16.dp)
				.customClickable {
					goBack(context)
				},
			contentScale = ContentScale.FillBounds,
			colorFilter = ColorFilter.tint(Color.White)
		)
		Text(
			fontSize = 16.sp,
			color = Color.Black,
			fontWeight = FontWeight.Bold,
			text = title,
			modifier = Modifier.align(Alignment.Center),
		)
	}
}

@Composable
fun TimeAmountBillDetailsScreen(viewModel: TimeAmountBillDetailsViewModel) {
	val context = LocalContext.current
	// Each of these remember calls is keyed on the very value it returns, so the block re-runs
	// whenever the field differs and the result always equals the field's current value in this
	// composition.
	val searchMonth = remember(viewModel.mSearchMonth) { viewModel.mSearchMonth }
	val searchCategory = remember(viewModel.mSearchCategory) { viewModel.mSearchCategory }
	val isSpend = remember(viewModel.mSearchIsSpend) { viewModel.mSearchIsSpend }
	Column(
		Modifier
			.fillMaxSize()
			.background(Color.White),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Column(Modifier.fillMaxSize()) {
			// Gradient header with the title and the total amount
			Column(
				Modifier
					.fillMaxWidth()
					.height(234.33.dp)
					.background(
						Brush.verticalGradient(
							listOf(
								Color(0xFFFF6D77L),
								Color(0xFFE74954L)
							)
						)
					)
			) {
				Box(
					Modifier
						.fillMaxWidth()
						.padding(horizontal = 16.dp)
				) {
					// The title is empty, so the bar shows only the back arrow; the descriptive
					// line below acts as the heading.
					TimeAmountBillDetailsScreenTopBar(context, "")
				}
				Text(
					text = run {
						val sb = StringBuilder()
						// Builds, for example, month 3 and a category "X" into "3月份X共", then
						// appends the spend or income word chosen by isSpend.
						sb.append("${searchMonth}月份${searchCategory}共")
						if (isSpend) {
							sb.append("支出")
						} else {
							sb.append("收入")
						}
						sb.toString()
					},
					modifier = Modifier.align(Alignment.CenterHorizontally),
					style = TextStyle(
						color = Color.White,
						fontSize = 16.sp
					),
				)
				Spacer(Modifier.height(18.33.dp))
				// Both texts align by baseline, so the 23sp currency sign sits on the same
				// baseline as the 36sp total instead of being vertically centred.
				Row(Modifier.align(Alignment.CenterHorizontally)) {
					Text(
						text = "¥",
						modifier = Modifier.alignByBaseline(),
						style = TextStyle(
							color = Color.White,
							fontSize = 23.sp,
							fontWeight = FontWeight.Bold
						),
					)
					Spacer(Modifier.width(8.33.dp))
					Text(
						text = run {
							if (isSpend) {
								// The total shown follows the same isSpend flag as the heading, so
								// the header never mixes a spend label with the income total.
								viewModel.spendTotalAmount
							} else {
								viewModel.incomeTotalAmount
							}
						},
						modifier = Modifier.alignByBaseline(),
						style = TextStyle(
							color = Color.White,
							fontSize = 36.sp,
							fontWeight = FontWeight.Bold
						),
					)
				}
			}
			// Content sheet overlapping the header by its rounded top corners
			Column(
				Modifier
					.fillMaxWidth()
					.weight(1f)
					.offset(y = (-20).dp)
					.background(Color.White, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
			) {
				Row(
					Modifier
						.fillMaxWidth()
						.padding(top = 16.67.dp, end = 16.67.dp, bottom = 15.33.dp),
					verticalAlignment = Alignment.CenterVertically
				) {
					// The weighted spacer takes all free width, pushing the toggle to the end
					// edge.
					Spacer(Modifier.weight(1f))
					// The toggle starts from the view model's index and writes each tap back to
					// it; the when block below reads that same field to choose the list.
					XSelectButton(
						initialIndex = viewModel.selectedTimeAmountIndex,
						array = arrayOf(
							"按时间",
							"按金额"
						),
						onClick = {
							viewModel.selectedTimeAmountIndex = it
						},
						modifier = Modifier
							.height(30.dp)
							.width(160.33.dp),
						backgroundColor = Color(0xFFEFEFEFL),
						selectedColor = Color(0xFFFFFFFFL),
						unselectedTextColor = Color(0xFF020202L),
						selectedTextColor = Color(0xFF000000L),
						padding = PaddingValues(2.dp)
					)
				}
				// Only index 0 selects the date layout; any other value, including out-of-range
				// ones, falls through to the amount layout.
				when (viewModel.selectedTimeAmountIndex) {
					0 -> {
						AccordingToTimeLayout(context, viewModel)
					}

					else -> {
						AccordingToAmountLayout(context, viewModel)
					}
				}
			}
		}
	}
}

@Composable
fun AccordingToTimeLayout(context: Context, viewModel: TimeAmountBillDetailsViewModel) {
	val dateSorted = remember(viewModel.mDateSortedRecord) { viewModel.mDateSortedRecord }
	// An empty list shows the empty view inside a full-size rounded grey panel rather than an
	// empty LazyColumn.
	if (dateSorted.isEmpty()) {
		Column(
			Modifier
				.fillMaxSize()
				.padding(horizontal = 16.67.dp)
				.background(Color(0xFFF0F1F7L), RoundedCornerShape(13.dp)),
		) {
			EmptyDataView()
		}
	} else {
		LazyColumn {
			// Each date group becomes one rounded card holding its header and all its
			// transactions, followed by a 16.33dp gap.
			items(dateSorted) { record ->
				Column(
					Modifier
						.fillMaxWidth()
						.padding(horizontal = 16.dp)
						.background(Color(0xFFF0F1F7L), RoundedCornerShape(13.dp))
				) {
					DateHeader(record, viewModel)
					TransactionDetailsLayout(record.list, viewModel)
				}
				Spacer(Modifier.height(16.33.dp))
			}
		}
	}
}

@Composable
fun TransactionDetailsLayout(
	list: List<TransactionDetail>,
	viewModel: TimeAmountBillDetailsViewModel
) {
	Column(
		//margin-水平方向
		Modifier.padding(horizontal = 16.67.dp),
	) {
		// Rows are composed eagerly with forEach, so a whole date group is laid out inside a
		// single lazy item.
		list.forEach { item ->
			TransactionDetailsItem(item, viewModel)
		}
	}
}

@Composable
fun TransactionDetailsItem(item: TransactionDetail, viewModel: TimeAmountBillDetailsViewModel) {
	Row(
		Modifier
			.fillMaxWidth()
			.padding(vertical = 16.67.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		//分类图标
		val searchCategory = viewModel.mSearchCategory
		// The icon comes from the screen's search category, not from the transaction, so every row
		// in this layout shows the same icon. When no resource id is obtained, it falls back to
		// chat_bill_money.
		val drawableResId =
			searchCategory?.let { category ->
				CategoryIconHelper.getIconResId(
					viewModel.mSearchIsSpend, category
				)
			}
		Image(
			painterResource(drawableResId ?: R.drawable.chat_bill_money),
			null,
			modifier = Modifier.size(36.67.dp),
			contentScale = ContentScale.FillBounds
		)
		Spacer(Modifier.width(10.33.dp))
		Column(
			Modifier.weight(1f)
		) {
			//交易类别
			item.type?.let {
				Text(
					it,
					style = TextStyle(
						color = Color(0xFF000000L),
						fontSize = 13.sp
					)
				)
			}
			//备注
			val remark = item.remark
			// The spacer sits outside the null check, so rows without a remark keep the same gap
			// below the type.
			Spacer(Modifier.height(9.67.dp))
			if (remark != null) {
				Text(
					remark,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					style = TextStyle(
						color = Color(0xFF959494L),
						fontSize = 12.sp
					)
				)
			}
		}
		val amount = item.amount
		Spacer(Modifier.width(9.67.dp))
		if (amount != null) {
			// The sign comes from the screen-level flag: an amount of 12.5 shows as "-12.5" when
			// spending and as "+12.5" for income. The number's text is whatever the amount value
			// prints.
			Text(
				text = "${if (viewModel.mSearchIsSpend) "-" else "+"}${amount}",
				modifier = Modifier.wrapContentWidth(Alignment.End),
				style = TextStyle(
					color = Color(0xFF000000L),
					fontSize = 16.sp,
					fontWeight = FontWeight.Medium
				),
			)
		}
	}
}

@Composable
fun DateHeader(sortedRecord: DateSortedRecord, viewModel: TimeAmountBillDetailsViewModel) {
	Row(
		Modifier
			.fillMaxWidth()
			.background(Color(0xFFFFFFFFL).copy(alpha = 0.6f), RoundedCornerShape(13.dp))
			.padding(
				horizontal = 16.33.dp,
				vertical = 16.dp
			),
		verticalAlignment = Alignment.CenterVertically
	) {
		// The date text appears only when the record has a date; otherwise the weighted spacer
		// alone pushes the amount to the end edge.
		sortedRecord.date?.let {
			Text(
				text = DateFormatUtils.formatHeaderDate(sortedRecord.date),
				modifier = Modifier,
				style = TextStyle(
					color = Color(0xFF000000L),
					fontSize = 16.sp,
					fontWeight = FontWeight.Medium
				)
			)
		}
		Spacer(Modifier.weight(1f))
		val amount = sortedRecord.amount
		// The label keeps a trailing space, so an amount of 120 on a spend screen reads "支出 120".
		val amountHeaderText = if (viewModel.mSearchIsSpend) {
			"支出 "
		} else {
			"收入 "
		}
		// With a null group amount the row shows only the date.
		if (amount != null) {
			Text(
				text = "${amountHeaderText}${amount}",
				modifier = Modifier,
				style = TextStyle(
					color = Color(0xFF000000L),
					fontSize = 12.sp
				),
			)
		}
	}
}

@Composable
fun AccordingToAmountLayout(context: Context, viewModel: TimeAmountBillDetailsViewModel) {
	val amountSorted = remember(viewModel.mAmountSortedRecordList) { viewModel.mAmountSortedRecordList }
	// The empty case matches the time layout: a full-size rounded grey panel with the empty view.
	if (amountSorted.isEmpty()) {
		Column(
			Modifier
				.fillMaxSize()
				.padding(horizontal = 16.67.dp)
				.background(Color(0xFFF0F1F7L), RoundedCornerShape(13.dp)),
		) {
			EmptyDataView()
		}
	} else {
		// Unlike the time layout, all amount-sorted rows share one rounded panel, with 2dp spacers
		// between items.
		Column(
			Modifier
				.fillMaxWidth()
				.padding(horizontal = 16.67.dp)
				.background(Color(0xFFF0F1F7L), RoundedCornerShape(13.dp)),
		) {
			LazyColumn(
				Modifier.fillMaxWidth()
			) {
				items(amountSorted) { record ->
					AccordingToAmountItemLayout(context, record, viewModel)
					Spacer(Modifier.height(2.dp))
				}
			}
		}
	}
}

@Composable
fun AccordingToAmountItemLayout(
	context: Context,
	sortedRecord: AmountSortedRecord,
	viewModel: TimeAmountBillDetailsViewModel
) {
	Box(
		Modifier.fillMaxWidth(),
		contentAlignment = Alignment.TopStart
	) {
		Row(
			Modifier.padding(
				horizontal = 17.67.dp,
				vertical = 17.67.dp
			),
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.Start,
		) {
			//分类图标
			val category = sortedRecord.type
			// Here the icon is looked up from the record's own type, so rows can differ; a null
			// type uses the chat_bill_money fallback.
			val drawableResId =
				category?.let {
					CategoryIconHelper.getIconResId(
						viewModel.mSearchIsSpend, category
					)
				}
			Image(
				painterResource(drawableResId ?: R.drawable.chat_bill_money),
				null,
				modifier = Modifier.size(36.67.dp),
				contentScale = ContentScale.FillBounds
			)
			Spacer(Modifier.width(10.33.dp))
			Column(
				Modifier.weight(1f)
			) {
				sortedRecord.type?.let {
					Text(
						it,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
						style = TextStyle(
							color = Color(0xFF000000L),
							fontSize = 14.sp
						)
					)
				}
				// This spacer is always present, so it keeps the remark line's position even when
				// the type is null.
				Spacer(Modifier.height(9.67.dp))
				sortedRecord.remark?.let {
					Text(
						it,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
						style = TextStyle(
							color = Color(0xFF959494L),
							fontSize = 12.sp
						)
					)
				}
			}
			Spacer(Modifier.width(10.dp))
			// The end-aligned column stacks the signed amount over the formatted record date; the
			// weighted middle column leaves this column only its natural width.
			Column(
				Modifier,
				horizontalAlignment = Alignment.End
			) {
				sortedRecord.amount?.let {
					// The sign prefix follows the same spend/income rule as the time layout's
					// rows, but the amount is drawn bold.
					Text(
						text = "${if (viewModel.mSearchIsSpend) "-" else "+"}${it}",
						style = TextStyle(
							color = Color(0xFF000000L),
							fontSize = 16.sp,
							fontWeight = FontWeight.Bold
						),
					)
				}
				Spacer(Modifier.height(10.33.dp))
				sortedRecord.date?.let {
					Text(
						text = DateFormatUtils.formatRecordDate(it),
						style = TextStyle(
							color = Color(0xFF959494L),
							fontSize = 12.sp
						),
					)
				}
			}
		}
	}
}

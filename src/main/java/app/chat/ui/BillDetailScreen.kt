/*
 * Builds a scrollable screen for editing one bill out of stacked white rounded cards: a category
 * row, an amount, date and expense/income card, a remark box, and save and delete buttons. Every
 * card reads and writes fields on the one shared BillDetailViewModel, and taps call its methods to
 * open pickers or another activity. Save and delete never act at once. They only set isModifyBills
 * or isDeleteBills, which shows one of the two confirmation dialogs at the end of
 * BillDetailScreen. Only confirming a dialog calls the view model's handler, along with the
 * screen's toast state and coroutine scope.
 */
package app.chat.ui

import app.chat.ui.TopBar as TitleBar

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.DebugLog
import app.util.FormatUtils
import app.util.noRippleClickable
import toast.rememberToastState
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.BillDetailViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*账单详情页面*/
@Composable
fun AccountingDetailedItem(context: Context, viewModel: BillDetailViewModel) {
	Box(modifier = Modifier
		.background(Color.White, shape = RoundedCornerShape(14.dp))
		.fillMaxWidth()) {
		Column(modifier = Modifier.fillMaxWidth()) {
			Row(modifier = Modifier
				.padding(start = 16.67.dp, top = 10.dp, end = 16.67.dp, bottom = 15.dp)
				.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically) {
				Text(text = "金额",
				     style = TextStyle(
					     color = Color.Black, fontSize = 16.sp
				     )
				)
				Spacer(modifier = Modifier.weight(1f))
				// Tapping the grey pill opens the monthly-budget bottom sheet through the view
				// model. The pill itself only shows selectedModifyAmount.
				Box(modifier = Modifier
					.noRippleClickable { viewModel.showMonthlyBudgetBottomSheetDialog(context = context) }
					.width(120.dp)
					.height(30.dp)
					.clip(RoundedCornerShape(25.dp))
					.background(Color(0xFFEFEFEF))) {
					Row(modifier = Modifier.align(Alignment.CenterEnd)) {
						// selectedIndex 0 is expense, as the debug log below says, and shows a red
						// "-". Any other index shows a green "+". For example, index 1 with an
						// amount of 12.5 shows "+" and then the formatted "12.5" in green.
						Text(
							text = if (viewModel.selectedIndex == 0) "-" else "+",
							style = TextStyle(
								color = if (viewModel.selectedIndex == 0) Color(0xFFE74954) else Color(
									0xFF44D499
								), fontSize = 13.sp, fontWeight = FontWeight.Bold
							),
							overflow = TextOverflow.Ellipsis,
							maxLines = 1
						)
						// The amount is turned into a string before formatMoney sees it. It shares
						// the sign's colour rule, so both always flip together.
						Text(
							text = FormatUtils.formatMoney(viewModel.selectedModifyAmount.toString()),
							style = TextStyle(
								color = if (viewModel.selectedIndex == 0) Color(0xFFE74954) else Color(
									0xFF44D499
								), fontSize = 13.sp, fontWeight = FontWeight.Bold
							),
							modifier = Modifier.padding(end = 13.33.dp),
							overflow = TextOverflow.Ellipsis,
							maxLines = 1
						)
					}
				}
			}
			Row(modifier = Modifier
				.padding(start = 16.67.dp, top = 15.dp, end = 16.67.dp, bottom = 15.dp)
				.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically) {
				Text(text = "账单日期", style = TextStyle(color = Color.Black, fontSize = 16.sp))
				Spacer(modifier = Modifier.weight(1f))
				// The date text, the gap and the arrow form a single tap target that opens the
				// year-month-day picker.
				Row(modifier = Modifier
					.noRippleClickable { viewModel.showYearMonthDayPickerBottomSheetDialog(context = context) }) {
					Text(
						text = FormatUtils.formatDate(viewModel.selectedDate),
						style = TextStyle(color = Color.Black, fontSize = 13.sp)
					)
					Spacer(modifier = Modifier.width(9.dp))
					Image(
						painterResource(id = R.mipmap.ic_right_arrow),
						contentDescription = null,
						modifier = Modifier.size(7.33.dp, 13.67.dp),
						contentScale = ContentScale.FillBounds
					)
				}
			}
			Row(modifier = Modifier
				.padding(start = 16.67.dp, top = 15.dp, end = 16.67.dp, bottom = 16.dp)
				.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically) {
				Text(text = "账单属性", style = TextStyle(color = Color.Black, fontSize = 16.sp))
				Spacer(modifier = Modifier.weight(1f))
				// The toggle starts from selectedIndex and writes the tapped index back to it. The
				// amount pill above reads that same field for its sign and colour.
				XSelectButton(
					initialIndex = viewModel.selectedIndex,
					array = arrayOf("支出", "收入"),
					onClick = {
						viewModel.selectedIndex = it
						DebugLog.debug("=账单属性[0= 支出 1= 收入]= ${viewModel.selectedIndex}")
					},
					modifier = Modifier
						.height(30.dp)
						.width(120.dp)
				)
			}
		}
	}
}
@Composable
fun AccountingItem(context: Context, viewModel: BillDetailViewModel, title: String, iconRes: Int) {
	// The clickable modifier comes first in the chain, so the whole row, padding included, opens
	// the category detail activity.
	Row(modifier = Modifier
		.noRippleClickable {
			viewModel.gotoClassifyDetailActivity(context = context)
		}
		.background(Color.White, shape = RoundedCornerShape(14.dp))
		.padding(horizontal = 16.67.dp,
		         vertical = 9.67.dp)
		.fillMaxWidth(),
		verticalAlignment = Alignment.CenterVertically) {
		Image(
			painterResource(id = iconRes),
			contentDescription = null,
			modifier = Modifier.size(33.33.dp),
			contentScale = ContentScale.FillBounds
		)
		Spacer(modifier = Modifier.width(10.67.dp))
		Text(text = title, style = TextStyle(color = Color.Black, fontSize = 16.sp))
		Spacer(modifier = Modifier.weight(1f))
		Image(
			painterResource(id = R.mipmap.ic_right_arrow),
			contentDescription = null,
			modifier = Modifier.size(7.33.dp, 13.67.dp),
			contentScale = ContentScale.FillBounds
		)
	}
}
@Composable
fun BillDetailScreen(viewModel: BillDetailViewModel) {
	// The context is read once here and passed to each child card for its dialogs, toasts and
	// activity launch.
	val mContext = LocalContext.current
	// The toast state and the coroutine scope are remembered across recompositions. They are used
	// only by the two confirm handlers below.
	val state = rememberToastState()
	val scope = rememberCoroutineScope()
	
	// verticalScroll comes after the horizontal padding, so the 16dp side margins scroll along
	// with the content.
	Column(modifier = Modifier
		.fillMaxSize()
		.background(color = Color(0xFFF2F1F5))
		.padding(horizontal = 16.dp)
		.verticalScroll(rememberScrollState()),
		horizontalAlignment = Alignment.CenterHorizontally) {
		// The title bar is given an empty title.
		TitleBar(mContext, "")
		AccountingItem(
			context = mContext,
			viewModel = viewModel,
			title = viewModel.mBillTypeName,
			iconRes = viewModel.mBillIconRes
		)
		Spacer(modifier = Modifier.height(16.67.dp))
		AccountingDetailedItem(context = mContext, viewModel = viewModel)
		Spacer(modifier = Modifier.height(16.67.dp))
		RemarkBills(context = mContext, viewModel = viewModel)
		Spacer(modifier = Modifier.height(29.33.dp))
		SaveDeleteBills(context = mContext, viewModel = viewModel)
		
		// This dialog is shown while isModifyBills is true. The flag is cleared before
		// onConfirmModifyBills runs, so the dialog closes however the handler turns out, and
		// cancel only clears the flag.
		app.dialog.ModifyDeleteBillsDialog(
			show = viewModel.isModifyBills,
			message = viewModel.promptModifyText,
			onConfirm = {
				viewModel.isModifyBills = false
				viewModel.onConfirmModifyBills(
					context = mContext,
					viewModel = viewModel,
					toast = state,
					coroutineScope = scope
				)
			},
			onCancel = {
				viewModel.isModifyBills = false
			}
		)
		// This is the same pattern as the modify dialog, driven by isDeleteBills and confirmed
		// through onConfirmDeleteBills.
		app.dialog.ModifyDeleteBillsDialog(
			show = viewModel.isDeleteBills,
			message = viewModel.promptDeleteText,
			onConfirm = {
				viewModel.isDeleteBills = false
				viewModel.onConfirmDeleteBills(
					context = mContext,
					viewModel = viewModel,
					toast = state,
					coroutineScope = scope
				)
			},
			onCancel = {
				viewModel.isDeleteBills = false
			}
		)
	}
}
@Composable
fun RemarkBills(context: Context, viewModel: BillDetailViewModel) {
	// The remark is seeded from intentBillRemarkText only on first composition. remember has no
	// key, so later changes to that field from elsewhere do not reach the text box.
	var remarkText by remember { mutableStateOf(viewModel.intentBillRemarkText) }
	var rememberDate by remember { mutableStateOf("") }
	var rememberTime by remember { mutableStateOf("") }
	
	// The effect is keyed on remarkText, so it reruns after every accepted edit. The record line
	// therefore shows the time of the last edit, or of the first composition if nothing was typed.
	// Both patterns use the device's default locale.
	LaunchedEffect(remarkText) {
		val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
		val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
		val currentDate = Date()
		rememberDate = dateFormat.format(currentDate)
		rememberTime = timeFormat.format(currentDate)
	}
	Box(modifier = Modifier
		.background(Color.White, shape = RoundedCornerShape(14.dp))
		.height(140.dp)
		.fillMaxWidth()) {
		Column(modifier = Modifier
			.padding(
				start = 16.67.dp,
				top = 15.dp,
				end = 16.67.dp,
				bottom = 16.33.dp
			)
			.fillMaxWidth()) {
			Text(text = "备注:", style = TextStyle(color = Color.Black, fontSize = 16.sp))
			BasicTextField(
				value = remarkText,
				onValueChange = {
					if (it.length <= 50) {
						remarkText = it
						// Each accepted edit is copied into the view model, so the save handler
						// reads the current remark without any extra step.
						viewModel.intentBillRemarkText = remarkText
					} else {
						Toast.makeText(context, "最多输入50个字", Toast.LENGTH_SHORT).show()
					}
				},
				textStyle = androidx.compose.ui.text.TextStyle(color = Color.Black, fontSize = 13.sp),
				modifier = Modifier
					.padding(top = 10.dp)
					.fillMaxWidth()
					.weight(1f)
			)
			Spacer(modifier = Modifier.height(10.dp))
			Row(modifier = Modifier.fillMaxWidth()) {
				Text(
					text = "记录日期",
					style = TextStyle(color = Color(0xFF919AAB), fontSize = 12.sp)
				)
				Spacer(modifier = Modifier.weight(1f))
				// Two spaces separate the date and the time. Both strings are empty until the
				// launched effect has run once after first composition.
				Text(
					text = "${rememberDate}  ${rememberTime}",
					style = TextStyle(color = Color(0xFF919AAB), fontSize = 12.sp),
				)
			}
		}
	}
}
@Composable
fun SaveDeleteBills(context: Context, viewModel: BillDetailViewModel) {
	Column(modifier = Modifier) {
		// Save only raises isModifyBills, which opens the confirmation dialog in BillDetailScreen.
		// The update itself happens there on confirm.
		TextButtonItem(text = "保存", background = Color(0xFFE74954), color = Color.White,
			onClick = { viewModel.isModifyBills = true })
		Spacer(modifier = Modifier.height(16.67.dp))
		// Delete likewise only raises isDeleteBills, so nothing is removed until the user
		// confirms.
		TextButtonItem(text = "删除", background = Color.White, color = Color(0xFF919AAB),
			onClick = { viewModel.isDeleteBills = true })
	}
}
@Composable
fun TextButtonItem(
	text: String,
	background: Color,
	color: Color,
	fontSize: TextUnit = 16.sp,
	onClick: () -> Unit
) {
	// The clickable modifier is applied before the background and fillMaxWidth, so the whole
	// full-width rounded box responds to taps. The font size is 16sp unless given.
	Box(
		modifier = Modifier
			.noRippleClickable { onClick() }
			.background(color = background, shape = RoundedCornerShape(14.dp))
			.fillMaxWidth(),
		contentAlignment = Alignment.Center
	) {
		Text(
			text = text,
			style = TextStyle(color = color, fontSize = fontSize),
			modifier = Modifier
				.padding(start = 16.67.dp, top = 15.dp, end = 16.67.dp, bottom = 16.33.dp)
				.wrapContentSize(Alignment.Center)
		)
	}
}

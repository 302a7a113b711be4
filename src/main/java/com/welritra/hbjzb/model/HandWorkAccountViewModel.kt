/*
 * Drives a manual bill-entry screen whose Compose state holds the tab, amount, category name, date
 * and remark. Dialogs fill that state through listener callbacks, and a category-picker activity
 * fills it through its result. Two flags keep each dialog from opening twice: they are set before
 * showing and cleared on dismiss. saveBills checks the amount and the category against the chosen
 * tab, sends the bill through ApiCaller, and reports each outcome with a toast. A token failure
 * also sets errorToken, while success posts an EventBus event and finishes the activity.
 */
package com.welritra.hbjzb.model

import kotlin.time.Duration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.dialog.CalendarDialog
import app.dialog.MonthlySalaryDialog
import app.store2.UserInfoStore
import app.util.DebugLog
import app.util.finishActivity
import app.util.startActivityForResult
import base.AutoAccountViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.HandWorkAccountClassifyDetailActivity
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest
import com.welritra.hbjzb.bean.HandWorkBill
import event.ChatEventMessage
import listener.CalendarDialogListener
import listener.CalendarSelectListener
import toast.ToastState as MessageSender
import toast.ToastStatus
import org.greenrobot.eventbus.EventBus
import app.util.Logger
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

class HandWorkAccountViewModel : AutoAccountViewModel2(), CalendarDialogListener, CalendarSelectListener {
    /**
     * Only the token-failure path of saveBills sets this, always to true, and nothing here resets
     * it.
     */
    private val _errorToken = MutableLiveData<Boolean>()
    val errorToken: LiveData<Boolean> get() = _errorToken

    var mBillTypeName by mutableStateOf("")

    /**
     * Besides the tab shown, this index picks which category list saveBills checks and the inOut
     * value it sends.
     */
    var selectedTab by mutableStateOf(0)  // 0: 消费, 1: 收入
    private val tabs = listOf("", "")

    var billAmount: Double by mutableStateOf(0.0)
    /**
     * Both flags are raised before the dialog shows, so a second tap that arrives before the show
     * callback is still ignored.
     */
    private var isYearMonthDayPickerBottomSheetDialogShowing = false
    private var isMonthlyBudgetBottomSheetDialogShowing = false

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Captured once when the view model is built, so the default date stays at that day for the
     * view model's whole life.
     */
    val now = Date()
    var selectedDate by mutableStateOf(dateFormat.format(now))

    var billRemarkText by mutableStateOf("")

    fun getTabs() = tabs

    fun updateSelectedTab(index: Int) {
        selectedTab = index
    }

    fun gotoHandWorkAccountClassifyDetailActivity(context: Context) {
        val intent = Intent(context, HandWorkAccountClassifyDetailActivity::class.java)
        // 传递其他参数
        intent.putExtra("switch_selected_index", selectedTab)

        DebugLog.error("传递到下一个界面的值 = $selectedTab")

        startActivityForResult(context ,intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                // 获取其他界面返回的数据
                DebugLog.error("下一个界面传递的值 = $data")
                // The returned title replaces mBillTypeName only when the extra is present.
                val resultData = data?.getStringExtra("lastClickedTitle")
                DebugLog.error("最后点击标题 = $resultData")

                resultData?.also {
                    mBillTypeName = it
                }

                // -1 marks an absent extra, and only other values overwrite selectedTab. If data
                // is null, temp is null, which passes the check, but the safe call then skips the
                // assignment.
                val temp = data?.getIntExtra("selectedTab", -1)
                DebugLog.error("$temp")

                when (temp != -1) {
                    true -> {
                        temp?.also {
                            selectedTab = it
                        }
                    }

                    else -> {

                    }
                }

                // This value is only read and logged. No state takes it.
                val lastClickedIconRes = data?.getIntExtra("lastClickedIconRes", -1)
                DebugLog.error("$lastClickedIconRes")
            }
        }
    }

    /**
     * MonthlyBudget 回调
     */
    override fun onMonthlyBudgetResults(results: String?) {
        // The dialog's text is parsed into the bill amount, for example "12.5" becomes 12.5.
        billAmount = results!!.toDouble()
    }

    override fun onDialogDismiss() {

    }

    fun onCalendarDialogDismiss() {

    }

    fun onCalendarDialogOnBackPressed() {

    }

    override fun onCalendarSelected(date: LocalDate?) {
        DebugLog.debug("onCalendarSelected: $date")
        // Rebuilds selectedDate from the year, month and day of the picked date through
        // String.format.
        selectedDate = String.format(
            "",
            date!!.year,
            date.monthValue,
            date.dayOfMonth
        )
    }


    fun showYearMonthDayPickerBottomSheetDialog(context: Context) {
        // 如果对话框已显示，直接返回
        if (isYearMonthDayPickerBottomSheetDialogShowing) {
            return
        }

        // The dismiss listener clears this flag again, which is what lets the picker reopen after
        // closing.
        isYearMonthDayPickerBottomSheetDialogShowing = true
        val dialog = CalendarDialog(context, R.style.BaseDialogTheme)
        dialog.setListener(this)

        // 设置对话框显示监听器
        dialog.setOnShowListener {
            isYearMonthDayPickerBottomSheetDialogShowing = true
        }

        // 设置对话框隐藏监听器
        dialog.setOnDismissListener {
            isYearMonthDayPickerBottomSheetDialogShowing = false
        }

        dialog.show()
    }

    fun showMonthlyBudgetBottomSheetDialog(context: Context) {
        // 如果对话框已显示，直接返回
        if (isMonthlyBudgetBottomSheetDialogShowing) {
            return
        }

        // Same guard as the calendar dialog: the flag is raised here and cleared only by the
        // dismiss listener.
        isMonthlyBudgetBottomSheetDialogShowing = true
        val dialog = MonthlySalaryDialog(context, R.style.BaseDialogTheme, "", false)
        dialog.setListener(this)

        // 设置对话框显示监听器
        dialog.setOnShowListener {
            isMonthlyBudgetBottomSheetDialogShowing = true
        }

        // 设置对话框隐藏监听器
        dialog.setOnDismissListener {
            isMonthlyBudgetBottomSheetDialogShowing = false
        }

        dialog.show()
    }

    /**
     * 保存账单
     */
    fun saveBills(
        context: Context,
        viewModel: HandWorkAccountViewModel,
        toast: MessageSender,
        coroutineScope: CoroutineScope
    ) {
        // Accepted category names for the expense tab; the income tab has its own list below.
        val DefaultDisbursementExpenseCategory = listOf(
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "",
            "", "", ""
        )

        val DefaultIncomeCategory = listOf(
            "", "", "",
            "", "", "",
            "", ""
        )

        DebugLog.error("" + viewModel.selectedTab)
        DebugLog.error("" + viewModel.billAmount)
        DebugLog.error("" + viewModel.mBillTypeName)
        DebugLog.error("" + viewModel.selectedDate)
        DebugLog.error("" + viewModel.billRemarkText)

        val tempClassificationIsOK: Boolean

        // Tab 0 is checked against the expense list and tab 1 against the income list. Any other
        // index fails, so no bill is sent.
        when (viewModel.selectedTab) {
            0 -> {

                tempClassificationIsOK = DefaultDisbursementExpenseCategory.contains(viewModel.mBillTypeName)

            }

            1 -> {
                tempClassificationIsOK = DefaultIncomeCategory.contains(viewModel.mBillTypeName)

            }

            else -> {
                tempClassificationIsOK = false
            }
        }

        // The amount is checked first and must be strictly positive. An amount of 0.0 reports the
        // amount message even when the category matches.
        if (viewModel.billAmount > 0.0) {
            if (tempClassificationIsOK) {

                DebugLog.error("账单校验通过，开始保存账单～")

                // The loading toast has infinite duration and stays until a callback replaces it
                // and dismisses it.
                toast.show("", ToastStatus.LOADING, Duration.INFINITE, isTop = true)

                // inOut is derived from the tab: tab 0 (expense) gives 1 and tab 1 gives 0. Other
                // tabs never reach this point because validation fails first.
                val handworkBillTemp = HandWorkBill(
                    eventType = viewModel.mBillTypeName,
                    inOut = if (viewModel.selectedTab == 0) 1 else 0,
                    amount = viewModel.billAmount,
                    eventTime = viewModel.selectedDate,
                    remark = viewModel.billRemarkText
                )

                // With no stored user, uid becomes the text "null", since calling toString on a
                // null value returns that.
                val requestParametersHandworkAccountBill = HandWorkAccountBillRequest(
                    uid = UserInfoStore.getUserInfo()?.uid.toString(),
                    bill = handworkBillTemp
                )

                DebugLog.debug("手动记账 的 请求参数: $requestParametersHandworkAccountBill")

                ApiCaller.launchRequest(
                    call = ApiServiceProvider.getService().addHandWorkAccount(requestParametersHandworkAccountBill),
                    onTokenFailed = {
                        coroutineScope.launch {
                            // The short pause comes before swapping the loading toast for the
                            // failure one. After the failure has shown for 1000 ms, errorToken is
                            // set so observers can react.
                            delay(200)
                            toast.show("", ToastStatus.FAIL, isTop = true)
                            delay(1000)
                            toast.dismiss()

                            _errorToken.value = true
                        }
                    },
                    onFailed = { i ->
                        coroutineScope.launch {
                            // General failures show the failure toast for 800 ms and change no
                            // state.
                            delay(200)
                            toast.show("", ToastStatus.FAIL, isTop = true)
                            delay(800)
                            toast.dismiss()
                        }
                    },
                    onSuccess = { success ->
                        if (success != null) {
                            // 修改账单 成功[有返回参数]
                            DebugLog.error("修改账单 成功[有返回参数]")
                        }

                        // 修改账单 成功[无返回参数]
                        DebugLog.error("修改账单 成功[无返回参数]$success")

                        coroutineScope.launch(Dispatchers.Main) {
                            // This runs on Main because it touches the toast and finishes the
                            // activity.
                            delay(200)
                            toast.show("", ToastStatus.SUCCESS, isTop = true)
                            delay(800)
                            toast.dismiss()

                            // The event is posted before finishActivity so listeners learn of the
                            // saved bill while this screen is still closing.
                            EventBus.getDefault().post(ChatEventMessage(true))

                            finishActivity(context)
                        }
                    }
                )
            } else {
                // Reached when the amount is valid but the category is not in the list for the
                // current tab.
                DebugLog.error("分类类型与账单属性不一致！")
                Logger.show("账单分类与支出/收入不一致～")
            }
        } else {
            DebugLog.error("账单金额不正确！")
            Logger.show("账单金额不正确～")
        }
    }

}

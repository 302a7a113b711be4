/*
 * Holds the editable state of one bill's detail screen and sends the delete and update requests
 * for that bill. The screen reads and writes the state-backed properties, and the category
 * activity, the amount dialog and the calendar dialog write their results back into them through
 * the result callback and the listener overrides. onConfirmModifyBills builds its request from
 * whatever values are current when it is called. On success both confirm methods post an EventBus
 * event and close the activity, and a token failure is reported through errorToken.
 */
package com.welritra.hbjzb.model

import kotlin.time.Duration

import base.AutoAccountViewModel2
import listener.BudgetDialogListener
import listener.CalendarSelectListener
import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.dialog.CalendarDialog
import app.dialog.MonthlySalaryDialog
import event.BillDeleteEvent as BillDeletedEvent
import event.BillModifiedEvent
import app.store2.UserInfoStore
import app.util.DebugLog
import app.util.finishActivity
import app.util.startActivityForResult
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.ClassifyDetailActivity
import com.welritra.hbjzb.bean.Bill
import com.welritra.hbjzb.bean.BillingDetailsInfo
import com.welritra.hbjzb.bean.ModifyAiAccountBillRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastState as MessageSender
import toast.ToastStatus
import java.time.LocalDate

class BillDetailViewModel:AutoAccountViewModel2(),  BudgetDialogListener, CalendarSelectListener {


    /**
     * Required by BudgetDialogListener; the dialog's own dismiss listener already clears the
     * showing flag, so nothing is done here.
     */
    override fun onDialogDismiss() {

    }

    /**
     * Required by CalendarSelectListener; the showing flag is cleared by the dismiss listener set
     * in showYearMonthDayPickerBottomSheetDialog.
     */
    override fun onCalendarDialogDismiss() {

    }

    override fun onCalendarDialogOnBackPressed() {

    }

    /**
     * Guards against opening a second amount dialog; it is set before show() and cleared only on
     * dismiss.
     */
    private var isMonthlyBudgetBottomSheetDialogShowing = false

    private var isYearMonthDayPickerBottomSheetDialogShowing = false



    /**
     * Bill values before editing. They are sent unchanged with BillModifiedEvent next to the new
     * values, so a receiver can tell what changed.
     */
    private val oldBillingDetailsInfoState = mutableStateOf<BillingDetailsInfo?>(null)
    var oldBillingDetailsInfo: BillingDetailsInfo?
        get() = oldBillingDetailsInfoState.value
        set(value) {
            oldBillingDetailsInfoState.value = value
        }

    private val typeState = mutableStateOf("")
    var type: String
        get() = typeState.value
        set(value) {
            typeState.value = value
        }

    /**
     * Set to true after the server rejects the token, so an observer can react. LiveData setValue
     * must run on the main thread, so the coroutine scope passed to the confirm methods has to
     * dispatch there.
     */
    private val _errorToken = MutableLiveData<Boolean>()
    val errorToken: LiveData<Boolean> get() = _errorToken



    private val promptDeleteTextState = mutableStateOf("")
    var promptDeleteText: String
        get() = promptDeleteTextState.value
        set(value) {
            promptDeleteTextState.value = value
        }

    private val promptModifyTextState = mutableStateOf("")
    var promptModifyText: String
        get() = promptModifyTextState.value
        set(value) {
            promptModifyTextState.value = value
        }

    private val isDeleteBillsState = mutableStateOf(false)
    var isDeleteBills: Boolean
        get() = isDeleteBillsState.value
        set(value) {
            isDeleteBillsState.value = value
        }

    private val isModifyBillsState = mutableStateOf(false)
    var isModifyBills: Boolean
        get() = isModifyBillsState.value
        set(value) {
            isModifyBillsState.value = value
        }

    /**
     * Server id of the bill; it goes into the delete and update URLs and into the delete event as
     * a string.
     */
    private val billIdState = mutableStateOf(0)
    var billId: Int
        get() = billIdState.value
        set(value) {
            billIdState.value = value
        }

    private val mBillTypeNameState = mutableStateOf("")
    var mBillTypeName: String
        get() = mBillTypeNameState.value
        set(value) {
            mBillTypeNameState.value = value
        }

    private val mBillIconResState = mutableStateOf(R.drawable.ic_transportation)
    var mBillIconRes: Int
        get() = mBillIconResState.value
        set(value) {
            mBillIconResState.value = value
        }


    /**
     * Income/expense tab index. The confirm code maps 0 to bill_type 1 and any other index to 0,
     * so index 1 is sent as 0.
     */
    private val selectedIndexState = mutableStateOf(0)
    var selectedIndex: Int
        get() = selectedIndexState.value
        set(value) {
            selectedIndexState.value = value
        }

    private val intentBillDateState = mutableStateOf("")
    var intentBillDate: String
        get() = intentBillDateState.value
        set(value) {
            intentBillDateState.value = value
        }

    /**
     * Copies intentBillDate only once, when the property is created. Later assignments to
     * intentBillDate do not change selectedDate.
     */
    private val selectedDateState = mutableStateOf(intentBillDate)
    var selectedDate: String
        get() = selectedDateState.value
        set(value) {
            selectedDateState.value = value
        }

    private val intentBillRemarkTextState = mutableStateOf("")
    var intentBillRemarkText: String
        get() = intentBillRemarkTextState.value
        set(value) {
            intentBillRemarkTextState.value = value
        }

    private val selectedModifyAmountState = mutableStateOf(0.00)
    var selectedModifyAmount: Double
        get() = selectedModifyAmountState.value
        set(value) {
            selectedModifyAmountState.value = value
        }




    /**
     * Opens the category picker with the current name and tab. When it returns RESULT_OK, only the
     * extras that are present update this state.
     */
    fun gotoClassifyDetailActivity(context: Context) {
            val intent = Intent(context, ClassifyDetailActivity::class.java)
            intent.putExtra("classify_bill_name", mBillTypeName)
            intent.putExtra("switch_selected_index", selectedIndex)
            DebugLog.error("传递到下一个界面的值 = $selectedIndex")
            startActivityForResult(context, intent) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    DebugLog.error("下一个界面传递的值 = $data")
                    val lastClickedTitle = data?.getStringExtra("lastClickedTitle")
                    DebugLog.error("最后点击标题 = $lastClickedTitle")
                    if (lastClickedTitle != null) {
                        mBillTypeName = lastClickedTitle
                    }
                    // -1 is the default for a missing extra, so a missing tab or icon leaves the
                    // current value unchanged.
                    val selectedTabValue = data?.getIntExtra("selectedTab", -1)
                    DebugLog.error("$selectedTabValue")
                    if (selectedTabValue != null && selectedTabValue != -1) {
                        selectedIndex = selectedTabValue // 更新 selectedIndex
                    }
                    val iconRes = data?.getIntExtra("lastClickedIconRes", -1)
                    DebugLog.error("$iconRes")
                    if (iconRes != null && iconRes != -1) {
                        mBillIconRes = iconRes // 更新 mBillIconRes
                    }

                }
            }
    }


    @SuppressLint("DefaultLocale")
    override fun onCalendarSelected(date: LocalDate?) {
        DebugLog.debug("onCalendarSelected: $date")
        selectedDate = String.format("", date!!.year, date.monthValue, date.dayOfMonth)

    }



    /**
     * The dialog returns the amount as text. A null or non-numeric result throws here
     * (NullPointerException or NumberFormatException), and selectedModifyAmount is left as it was.
     */
    override fun onMonthlyBudgetResults(results: String?) {
          val monthlyBudget = results!!.toDouble()
          selectedModifyAmount = monthlyBudget
    }


    /**
     * Deletes the bill whose id is read from the viewModel argument. The loading toast has no end
     * time and stays until one of the three callbacks replaces it.
     */
    fun onConfirmDeleteBills(context: Context,
                             viewModel: BillDetailViewModel, toast: MessageSender, coroutineScope: CoroutineScope) {
        val loading = ""
        toast.show(loading, ToastStatus.LOADING, Duration.INFINITE, isTop = true)
        val apiService = ApiServiceProvider.getService()
        val call = apiService.deleteAiAccount(viewModel.billId,mapOf("uid" to UserInfoStore.getUserInfo()?.uid))
        ApiCaller.launchRequest(
            call = call,
            onSuccess = {
                if (it != null) {
                    DebugLog.error("删除账单 成功[有返回参数]")
                }
                DebugLog.error("删除账单 成功[无返回参数]")
                coroutineScope.launch {
                    delay(200)
                    toast.show("", ToastStatus.SUCCESS, isTop = true)
                    delay(800)
                    toast.dismiss()
                    EventBus.getDefault().post(BillDeletedEvent(true,viewModel.billId.toString()))
                    finishActivity(context)
                }
            },
            onTokenFailed = {
                coroutineScope.launch {
                    delay(200)
                    toast.show("", ToastStatus.FAIL, isTop = true)
                    delay(1000)
                    toast.dismiss()
                    _errorToken.value = true
                }
            },
            onFailed = {
                DebugLog.error("")
                coroutineScope.launch {
                    delay(200)
                    toast.show("", ToastStatus.FAIL, isTop = true)
                    delay(800)
                    toast.dismiss()
                }
            }
        )

    }
    /**
     * Builds two copies of the edited bill: infoBill for the local event and Bill for the server.
     * Both copies use the same type, tab-to-bill_type mapping, amount, date and remark. For
     * example, selectedIndex 0 with amount 12.5 sends bill_type 1 and amount 12.5.
     */
    fun onConfirmModifyBills(context: Context,viewModel:BillDetailViewModel, toast: MessageSender, coroutineScope: CoroutineScope) {
        DebugLog.error("${viewModel.billId}")
        DebugLog.error("${viewModel.mBillTypeName}")
        DebugLog.error("${viewModel.selectedDate}")
        DebugLog.error("${viewModel.selectedModifyAmount}")
        DebugLog.error("${viewModel.selectedIndex}")
        DebugLog.error("${viewModel.intentBillRemarkText}")
        // The values come from the viewModel argument, but the event below uses this instance's
        // type and oldBillingDetailsInfo.
        val infoBill =  BillingDetailsInfo(viewModel.billId,
                                     viewModel.mBillTypeName,
                                      if (viewModel.selectedIndex == 0) 1 else 0,
                                     viewModel.selectedModifyAmount,
                                     viewModel.selectedDate,
                                     viewModel.intentBillRemarkText)
        val loading = ""
        toast.show(loading, ToastStatus.LOADING, Duration.INFINITE, isTop = true)
        val bill = Bill(
            type = viewModel.mBillTypeName,
            bill_type = if (viewModel.selectedIndex == 0) 1 else 0,
            amount = viewModel.selectedModifyAmount,
            bill_date = viewModel.selectedDate,
            remark = viewModel.intentBillRemarkText
        )

        // uid is turned into a string after the safe call, so when no user is stored it is sent as
        // the text "null".
        val request = ModifyAiAccountBillRequest(uid = UserInfoStore.getUserInfo()?.uid.toString(), bill = bill)

        val apiService = ApiServiceProvider.getService()
        val call = apiService.updateAiAccount(viewModel.billId ,request)
        ApiCaller.launchRequest(
            call = call,
            onSuccess = {
                if (it != null) {
                    DebugLog.error("修改账单 成功[有返回参数]")
                }
                DebugLog.error("修改账单 成功[无返回参数]$it")
                coroutineScope.launch(Dispatchers.Main) {
                    delay(200)
                    toast.show("", ToastStatus.SUCCESS, isTop = true)
                    delay(800)
                    toast.dismiss()
                    EventBus.getDefault().post(BillModifiedEvent(true, type,infoBill,oldBillingDetailsInfo))
                    finishActivity(context)

                }

            },
            onTokenFailed = {
                coroutineScope.launch {
                    delay(200)
                    toast.show("", ToastStatus.FAIL, isTop = true)
                    delay(1000)
                    toast.dismiss()
                    _errorToken.value = true
                }
            },
            onFailed = {

                coroutineScope.launch {
                    delay(200)
                    toast.show("", ToastStatus.FAIL, isTop = true)
                    delay(800)
                    toast.dismiss()
                }
            }
        )


    }


    /**
     * Shows the amount dialog only when it is not already open. The flag is set before show() so
     * that a second tap before the show callback is ignored. The result comes back through
     * onMonthlyBudgetResults because this object is the dialog's listener.
     */
    fun showMonthlyBudgetBottomSheetDialog(context: Context) {
        if ( isMonthlyBudgetBottomSheetDialogShowing) {
            return;
        }
        isMonthlyBudgetBottomSheetDialogShowing = true
        val dialog =
            MonthlySalaryDialog(context, R.style.CustomSheetTransparentDialog, "", false)
        dialog.setListener(this)
        dialog.setOnShowListener { dialogInterface: DialogInterface? ->
            isMonthlyBudgetBottomSheetDialogShowing = true
        }
        dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
            isMonthlyBudgetBottomSheetDialogShowing = false
        }
        dialog.show()
    }

    /**
     * Same single-open guard as the amount dialog. The chosen day comes back through
     * onCalendarSelected.
     */
    fun showYearMonthDayPickerBottomSheetDialog(context: Context) {
        if (isYearMonthDayPickerBottomSheetDialogShowing) {
            return;
        }
        isYearMonthDayPickerBottomSheetDialogShowing = true
        val dialog =
            CalendarDialog(context, R.style.CustomSheetTransparentDialog)
        dialog.setListener(this)
        dialog.setOnShowListener { dialogInterface: DialogInterface? ->
            isYearMonthDayPickerBottomSheetDialogShowing = true
        }
        dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
            isYearMonthDayPickerBottomSheetDialogShowing = false
        }
        dialog.show()
    }







}

/*
 * Shows the bill detail screen and keeps it current. initData registers this fragment on the
 * default EventBus and loads month and list data, and each bill event handled on the main thread
 * reloads both. Deletions and day-account edits also update the local JSON message file. The view
 * model's token error sends the user to login, and its widget flag refreshes account widgets for
 * unexpired VIP users. Each resume checks the accessibility service, and onDestroy unregisters
 * from the bus.
 */
package fragments

import androidx.compose.runtime.Composable
import app.chat.ui.DetailAccountScreen
import app.service.AutoAccountServiceChecker
import app.store2.UserInfoReader
import app.ui.widget.WidgetComponentManager
import app.util.DebugLog
import app.util.FormatUtils
import base.BaseFragment
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.model.DetailAccountViewModel
import com.welritra.hbjzb.service.AutoAccountBillService
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import event.BillDeleteEvent
import event.BillModifiedEvent
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailAccountFragment : BaseFragment<DetailAccountViewModel>() {

    override fun getViewModelClass(): Class<DetailAccountViewModel> {
        return DetailAccountViewModel::class.java
    }

    override fun initData() {
        // Registration must come before any bill event is posted for the subscriber methods below
        // to run; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        getViewModel().fetchMonthData()
        getViewModel().loadListData()
    }

    override fun observeViewModel() {
        // 监听一下UI状态的变化
        getViewModel().errorToken.observe(this) { flag ->
            DebugLog.error("Token失效 DetailAccountFragment数据请求处理错误 = $flag")
            // Any emitted value, true or false, sends the user to login; the flag is only logged.
            FormatUtils.navigateToLogin(requireContext())
        }
        getViewModel().refreshWidgetReceiverEvent.observe(this){ flag->
            if (flag) {
                // 观察到是要 刷新小组件数据
                DebugLog.error("观察到是要 刷新小组件数据")
                if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                    WidgetComponentManager.refreshAccountWidgets()
                } // 否则 无功能
                // Resetting to false lets the next true value trigger again, and the false
                // emission this causes is skipped by the check above.
                getViewModel().refreshWidgetReceiverEvent.value = false
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // 每次重新回到UI就检查辅助功能服务是否可用
        checkAccessibilityService()
    }


    @Composable
    override fun SetContent() {
        DetailAccountScreen(getViewModel())
    }

    fun checkAccessibilityService() {
        // When this flag returns true, no service check is made.
        if (MyApplication.PrivacyFlags.instance.getFlag()) {
            return
        }
        // 检查服务是否被启用
        val isServiceEnabled = AutoAccountServiceChecker.isServiceEnabled(
            requireContext(), AutoAccountBillService::class.java
        )

        // 检查服务是否在运行
        val isServiceRunning = AutoAccountServiceChecker.isServiceRunning(
            requireContext(), AutoAccountBillService::class.java
        )

        // The sheet appears only when the service is enabled but not running; a disabled or
        // running service shows nothing.
        if (isServiceEnabled && !isServiceRunning) {
            getViewModel().showAccessiilityServiceExceptionSheetDialog(requireContext())
            return
        }
    }
    /**
     * AI 账单新增
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiAccountBill(aiAccountAddMsg: ChatEventMessage) {
        if (aiAccountAddMsg.isAiAccountAdded) {
            DebugLog.error("AI账单新增 is =" + aiAccountAddMsg.isAiAccountAdded)
            getViewModel().fetchMonthData()
            getViewModel().loadListData()
        }
    }

    /**
     * 账单删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillDelete(billDelete: BillDeleteEvent) {
        if (billDelete.isDeleted) {
            DebugLog.error("账单删除 is =" + billDelete.isDeleted + "账单ID = " + billDelete.sbillId)
            getViewModel().fetchMonthData()
            getViewModel().loadListData()
            // Entries for this bill ID are removed from the local JSON file, and the completion
            // callback does nothing.
            JsonMessageFileUtil.deleteDataByBillId(requireContext(), billDelete.sbillId!!.toInt()){}
        }
    }

    /**
     * 账单修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillModified(billModified: BillModifiedEvent) {
        if (billModified.isModified) {
            DebugLog.debug("AI修改账单 is =" + billModified.isModified)
            DebugLog.debug("AI修改账单 类型 =" + billModified.type)
            DebugLog.debug("AI修改账单 修改前【旧】的信息 =" + billModified.oldInfo)
            DebugLog.debug("AI修改账单 修改后【新】的信息 =" + billModified.newInfo)

            val oldInfo = billModified.oldInfo  // 旧的数据 之前数据的信息
            val newInfo = billModified.newInfo  // 新的数据 修改之后的信息
            // Only day-account edits that carry both old and new info rewrite the JSON file, but
            // every modification still reloads month and list data below.
            if (billModified.type == "dayAccount" && oldInfo != null && newInfo != null) {
                JsonMessageFileUtil.updateBillingInfoInJsonFile(
                    requireContext(), oldInfo, newInfo
                ){}
            }
            DebugLog.error("修改账单 is =" + billModified.isModified)
            getViewModel().fetchMonthData()
            getViewModel().loadListData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further events from calling into this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}

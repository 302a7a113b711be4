/*
 * Hosts the statistics screen and refreshes it when bills change. initData registers it on the
 * default EventBus. When its flag is true, an AI-added, deleted or modified bill event handled on
 * the main thread calls the view model's selection-based fetch. A token error from the view model
 * leads to login, and onDestroy unregisters from the bus.
 */
package fragments

import androidx.compose.runtime.Composable
import app.chat.ui.StatiscalAccountScreen
import app.util.DebugLog
import app.util.FormatUtils
import base.BaseFragment
import com.welritra.hbjzb.model.StatiscalAccountViewModel
import event.BillDeleteEvent
import event.BillModifiedEvent
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StatiscalAccountFragment : BaseFragment<StatiscalAccountViewModel>() {
    override fun getViewModelClass(): Class<StatiscalAccountViewModel> {
        return StatiscalAccountViewModel::class.java
    }

    @Composable
    override fun SetContent() {
        StatiscalAccountScreen(
            viewModel = getViewModel()
        )
    }

    override fun initData() {
        // No data is loaded here; registration only enables the event handlers below.
        EventBus.getDefault().register(this)
    }

    override fun observeViewModel() {
        // 监听一下UI状态的变化
        getViewModel().errorToken.observe(this){flag->
            DebugLog.error("Token失效 StatiscalAccountFragment数据请求处理错误 = $flag")
            // Any emitted value leads to login, whatever the flag holds.
            FormatUtils.navigateToLogin(requireContext())
        }
    }

    /**
     * AI 账单新增
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiAccountBill(aiAccountAddMsg: ChatEventMessage) {
        if (aiAccountAddMsg.isAiAccountAdded) {
            DebugLog.error("AI账单新增 is =" + aiAccountAddMsg.isAiAccountAdded)
            // Unlike the detail fragment, one selection-based reload covers every event type, and
            // no local file is updated.
            getViewModel().fetchDataBasedOnSelection()
        }
    }

    /**
     * 账单删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillDelete(billDelete: BillDeleteEvent) {
        if (billDelete.isDeleted) {
            DebugLog.error("账单删除 is =" + billDelete.isDeleted)
            getViewModel().fetchDataBasedOnSelection()
        }
    }

    /**
     * 账单修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillModified(billModified: BillModifiedEvent) {
        if (billModified.isModified) {
            DebugLog.error("账单修改 is =" + billModified.isModified)
            getViewModel().fetchDataBasedOnSelection()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData so no event reaches this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}

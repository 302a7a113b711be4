/*
 * Drives the intelligent-agent chat screen. It wires the view model's permission and login events
 * to Android behaviour, and resets the free users' daily chat and bookkeeping quotas once per day.
 * It listens on EventBus for bill add, delete and edit results, and refreshes the account widget
 * caches when the screen was opened with the agent-chat extra. EventBus registration in initData
 * is paired with unregistration in onDestroy. The three cache aliases below all name
 * AccountMonthDataStore, so every refresh writes into the same store before asking the widgets to
 * redraw.
 */
package com.welritra.hbjzb.activity

import android.Manifest
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.data.AccountMonthDataStore as AccountListCache
import app.data.AccountMonthDataStore as AccountStatisticsCache
import app.data.AccountMonthDataStore as MonthDataCache
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo
import com.welritra.hbjzb.bean.AiAccountMonthStatisticsInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel
import com.welritra.hbjzb.utils.jsonutil.JsonMessageFileUtil
import event.BillDeleteEvent
import event.BillModifiedEvent
import event.ChatEventMessage
import kotlinx.coroutines.launch
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.store2.AppConfigReader
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.chat.ui.IntelligentAgentChatScreen
import usage.FreeUsageRecord
import usage.TodayKeyProvider
import app.util.CalendarUtil
import app.util.DateUtils as DateUtil
import app.util.DebugLog
import app.util.FormatUtils
import app.ui.widget.WidgetComponentManager

/**
 * Hosts the Compose chat screen. extraValue is read from the launching intent and again in
 * onNewIntent, and it gates every widget refresh triggered by bill events.
 */
class IntelligentAgentChatActivity : BaseActivity<IntelligentAgentChatViewModel>() {

    // 拒绝授权打开“录音”设置界面权限列表集合
    lateinit var rejectedOpenRecordVoicePermissions: List<String>

    /**
     * Holds the string extra stored under agentChatKey.name. Only the exact value "isAgentChat"
     * lets bill events refresh the widgets. A null value, or any other value, skips the refresh.
     */
    private var extraValue: String?= null

    @Composable
    override fun SetContent() {
        IntelligentAgentChatScreen(viewModel = viewModel)
    }
    override fun getViewModelClass(): Class<*> {
        return IntelligentAgentChatViewModel::class.java
    }
    override fun initData() {
        // 注册EventBus
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        //重置使用次数
        resetDailyCountsIfNeeded()

        if (intent != null){
            extraValue = intent.getStringExtra(agentChatKey.name)
            DebugLog.info("init 小组件传递数据为= : $extraValue")
        }



    }

    /**
     * 监听事件，处理逻辑
     */
    override fun observeEvents() {
        // Each observer reacts only to a true value, so posting false to an event is a no-op.
        super.observeEvents()

        //跳转登录界面
        viewModel.errorToken.observe(this) {
            // A token error from the view model takes the user to the login screen, whatever value
            // it carries.
            FormatUtils.navigateToLogin(this)
        }
        // 检查是否有录音权限
        viewModel.checkRecordVoicePermissionEvent.observe(this) {
            if (it) {
                checkRecordVoicePermission()
            }
        }
        // 请求获取录音权限
        viewModel.requestOpenRecordVoicePermissionEvent.observe(this) {
            if (it) {
                requestRecordVoicePermission()
            }
        }
        // 是否手动去打开“录音”设置界面权限
        viewModel.manualOpenRecordVoicePermissionEvent.observe(
            this
        ) {
            if (it) {
                // Sends the user to the system settings for the permissions recorded by the last
                // permanent denial.
                XXPermissions.startPermissionActivity(
                    this,
                    rejectedOpenRecordVoicePermissions
                )
            }
        }

    }

    /**
     * 检查录音权限
     */
    private fun checkRecordVoicePermission() {
        // When permission is missing, the view model is told to show its explanation dialog rather
        // than requesting directly. The actual request happens later through
        // requestOpenRecordVoicePermissionEvent.
        if (XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO,)) {
            viewModel.isGetRecordVoicePermission = true
        } else {
            viewModel.isRecordVoiceRequestPermissionDialog = true
            viewModel.isGetRecordVoicePermission = false
        }
    }

    /**
     * 请求“录音”权限
     */
    private fun requestRecordVoicePermission() {
        // unchecked() is applied on this request builder before request().
        XXPermissions.with(this)
            .permission(
                Manifest.permission.RECORD_AUDIO,
            )
            .unchecked()
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // A permanent denial keeps isGetRecordVoicePermission unchanged. It opens the
                    // manual-permission dialog and stores the denied list for the settings jump.
                    if (doNotAskAgain){
                        DebugLog.error("被永久拒绝授权，请手动开启权限")
                        viewModel.isOpenRecordVoiceManualRequestPermissionDialog = true
                        rejectedOpenRecordVoicePermissions= permissions
                    } else {
                        viewModel.isGetRecordVoicePermission = false
                        DebugLog.error("获取权限失败")
                    }
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant returns without touching isGetRecordVoicePermission, so it
                    // keeps whatever value it had before.
                    if (!allGranted) {
                        DebugLog.error("获取部分权限成功，但部分权限未正常授予")
                        return
                    } else{
                        viewModel.isGetRecordVoicePermission = true
                    }

                }
            })
    }

    /**
     * 刷新图表的支出数据
     */
    private fun refreshChartDataBySpend() {
        // The uid may be null when no user is stored, and it is still placed in the request map.
        val userInfo = UserInfoStore.getUserInfo()
        // The month key pads single digits, so month 7 ends in "-07". The other two refresh
        // methods build the same key.
        val maps = mapOf(
            "uid" to userInfo?.uid,
            "month" to "${DateUtil.currentYear()}-${DateUtil.currentMonth().toString().padStart(2, '0')}",  // 当前年月
            "inOut" to "1"  // 1: 支出
        )
        DebugLog.info("requestRefreshChartDataBySpend 请求参数 = \n$maps")

        // Token and network failures are ignored here, so the cache keeps its previous statistics
        // and the widgets are not redrawn.
        ApiServiceProvider.getService().getMonthStatistics(maps).launchRequest(
            onTokenFailed = {

            },
            onFailed = {

            },
            onSuccess = { data: AiAccountMonthStatisticsInfo? ->
                if (data != null) {
                    DebugLog.info("小组件的数据 requestRefreshChartDataBySpend请求成功 = \n$data")
                    //缓存图表数据
                    AccountStatisticsCache.save(data)
                } else {
                    // The cast gives the null a concrete type, so the call resolves against the
                    // statistics save rather than the list or month-data save.
                    AccountStatisticsCache.save(null as AiAccountMonthStatisticsInfo?)
                }
                WidgetComponentManager.refreshAccountWidgets()
            }
        )
    }
    /**
     * 刷新账单列表相关小组件的数据
     */
    private fun refreshListData() {
        // Padding and then parsing returns the same month number (7 becomes "07" and then 7). The
        // result is the day count of the current month.
        val daysInCurrentMonth: Int = CalendarUtil.INSTANCE.getDaysInMonth(
                DateUtil.currentYear(),
                DateUtil.currentMonth().toString().padStart(2, '0').toInt()
            )
        // A 30-day month sends pageSize "30". This sized page is presumably meant to fit the
        // month's entries, though that depends on how the server pages them.
        val size = daysInCurrentMonth.toString()
        val userInfo = UserInfoStore.getUserInfo()
        val maps = mapOf(
            "uid" to userInfo?.uid,
            "month" to "${DateUtil.currentYear()}-${DateUtil.currentMonth().toString().padStart(2, '0')}",  // 当前年月

            "pageSize" to size,// 以本月天数作为分页大小
        )
        DebugLog.info("requestRefreshListData 请求参数 = \n$maps")

        ApiServiceProvider.getService().getAiAccountList(maps).launchRequest(
            onTokenFailed = {

            },
            onFailed = {

            },
            onSuccess = { data ->

                if (!data.isNullOrEmpty()) {
                    DebugLog.info("小组件的数据 requestRefreshListData请求成功 = \n$data")
                    AccountListCache.save(data)
                } else {
                    AccountListCache.save(emptyList())
                }
                WidgetComponentManager.refreshAccountWidgets()
            }
        )
    }
    /**
     * 刷新账单月数据小组件的数据
     */
    private fun refreshMonthData() {
        val userInfo = UserInfoStore.getUserInfo()
        val maps = mapOf(
            "uid" to userInfo?.uid,
            "month" to "${DateUtil.currentYear()}-${DateUtil.currentMonth().toString().padStart(2, '0')}",  // 当前年月
        )
        DebugLog.info(" requestRefreshMonthData请求参数 = \n$maps")

        ApiServiceProvider.getService().getMonthData(maps).launchRequest(
            onTokenFailed = {},
            onFailed = {},
            onSuccess = { data: AiAccountMonthDataInfo? ->
                if (data != null) {
                    DebugLog.info("小组件的数据 requestRefreshMonthData请求成功 = \n$data")
                    //缓存月数据
                    MonthDataCache.save(data)
                    
                    // 刷新所有小组件
                    WidgetComponentManager.refreshAccountWidgets()
                } else {
                    DebugLog.info("小组件的数据请求成功 请求返回空数据")
                    
                }
            }
        )
    }

    /**
     * 每天首次进入时重置免费用户聊天/记账次数
     */
    private fun resetDailyCountsIfNeeded() {
        // A null stored date never equals today's key, so the first launch always performs the
        // reset.
        val lastResetDate =
            FreeUsageRecord.getValue("last_reset_date", null)
        val todayDate = TodayKeyProvider.today()
        // The check runs only from initData, so a day change while the screen stays open is not
        // picked up until the activity is created again.
        if (lastResetDate != todayDate) {
            //如果不是VIP用户  或者是VIP用户过期了 更新聊天和记账的使用上限
            if (!UserInfoReader.hasVipServices() || UserInfoReader.isVipExpired()) {
                viewModel.useChatCount =
                    AppConfigReader.dailyFreeUsageLimit
                viewModel.useAccountingCount =
                    AppConfigReader.dailyFreeMarkerBillLimit
            }
            // 记录本次重置日期
            FreeUsageRecord.setValue(
                "last_reset_date",
                todayDate
            )
        }
    }

    /**
     * 【 1】当使用了记账中心 记录账单 成功 或 失败后 会走到这里当记录账单成功=true 并且是智能体聊天跳转过来的后才执行相关逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiAccountBill(event: ChatEventMessage) {
        // Failed bill additions are ignored, and a refresh also needs extraValue to equal
        // "isAgentChat".
        if (event.success) {
            DebugLog.error("智能体聊天 账单新增 is =" + event.success)
            if (extraValue != null && "isAgentChat" == extraValue) {
                // 刷新智能体聊天相关小组件
                refreshAgentChatData()
            }
        }
    }

    /**
     * The voice-to-text dialog is checked first, so if both dialogs are visible one back press
     * closes only that one. The three selection flags are cleared so the next dialog opens with no
     * area highlighted.
     */
    override fun onBackPressed() {
        if (viewModel.isVoiceToTextDialogVisible) {
            viewModel.isBottomSendingAreaSelected = false
            viewModel.isBottomCancelSendAreaSelected = false
            viewModel.isVoiceToTextAreaSelected = false
            viewModel.isVoiceToTextDialogVisible = false
        } else if (viewModel.isRecordVoiceDialogVisible) {
            viewModel.isBottomSendingAreaSelected = false
            viewModel.isBottomCancelSendAreaSelected = false
            viewModel.isVoiceToTextAreaSelected = false
            viewModel.isRecordVoiceDialogVisible = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 【2】当 账单删除成功 或者失败后 走到这里 当删除账单 is = true 并且是智能体聊天跳转过来的后才执行相关逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillDelete(event: BillDeleteEvent) {
        // A failed delete does nothing. A success refreshes the widget data only when the screen
        // came from the agent-chat entry.
        if (event.success) {
            DebugLog.error(
                "智能体聊天 " +
                        "账单删除 is =" + event.success + "账单ID = " + event.billId
            )
            //如果跳转界面为智能体聊天 刷新图表和小组件数据
            if (extraValue != null && "isAgentChat" == extraValue) {
                // 刷新智能体聊天相关小组件
                refreshAgentChatData()
            }
        }
    }

    /**
     * 【3】账单修改后走到这里，类型为智能体聊天的账单且修改前【旧】和修改后【新】都不为空时，
     * 更新本地缓存的消息并刷新相关小组件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBillModified(event: BillModifiedEvent) {
        if (event.success) {
            DebugLog.debug(
                "智能体聊天 " +
                        "修改账单 is =" + event.success
            )
            DebugLog.debug(
                "智能体聊天 " +
                        "修改账单 类型 =" + event.type
            )
            DebugLog.debug(
                "智能体聊天 " +
                        "修改账单 修改前【旧】的信息 =" + event.oldInfo
            )
            DebugLog.debug(
                "智能体聊天 " +
                        "修改账单 修改后【新】的信息 =" + event.newInfo
            )
            // 是不是智能体聊天编辑的账单
            if (event.type == "aiAccountBill" && event.oldInfo != null && event.newInfo != null) {
                //将修改的信息更新到本地缓存的json文件中
                JsonMessageFileUtil.updateBillingInfoInJsonFile(this, event.oldInfo, event.newInfo) {
                    //刷新列表
                    viewModel.loadMessageDataFromJsonFile(this)
                }
                //修改完后要进行相关小组件 数据的刷新
                DebugLog.error(
                    "智能体聊天 " +
                            "修改账单 【要刷新小组件了】"
                )
                // The JSON cache is updated for any agent bill edit, but the widget refresh still
                // depends on the launch extra.
                if (extraValue != null && "isAgentChat" == extraValue) {
                    refreshAgentChatData()
                }
            }
        }
    }

    /**
     * This unregistration balances the registration in initData, so the destroyed activity
     * receives no more events.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消EventBus订阅
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Overwrites extraValue with the new intent's extra, so a relaunch without the extra turns
        // off the widget refreshes from then on.
        extraValue = intent.getStringExtra(agentChatKey.name)
        DebugLog.error("onNewIntent 小组件传递数据为= : $extraValue")
    }

    /**
     * Each refresh only starts its own request through launchRequest, so the three network calls
     * may finish in any order. The catch covers errors thrown while starting them.
     */
    private fun refreshAgentChatData() {
        lifecycleScope.launch {
            try {
                // 顺序执行所有刷新操作
                refreshMonthData()
                refreshListData()
                refreshChartDataBySpend()
            } catch (e: Exception) {
                DebugLog.error("数据刷新失败: ${e.message}")
            }
        }
    }
}

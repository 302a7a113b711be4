/*
 * Reads an accessibility node tree breadth-first into shared lists of class names and non-empty
 * texts, then treats the window as a bill detail page when the root is a WebView, the first text
 * is a fixed provider line and a serial-number label is present. For a member, or a user with
 * trial uses left, it extracts the serial, skips serials already stored locally, and 500 ms later
 * parses a copy of the texts into time, description and price while setting one bill-type flag. A
 * filled result opens a floating save window. Saving posts the text to the server, appends the
 * serial locally, broadcasts an event and spends a trial use. scanEnabled stops new detections
 * from the moment a page is detected until cancel, save, a failed parse or a delayed 1 s reset
 * turns it back on.
 */
package wechat.bill

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.bill.AutoBillRecord
import event.ChatEventMessage
import org.greenrobot.eventbus.EventBus
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.util.ToastUtil
import usage.FreeUsageRecord
import app.util.DebugLog
import com.hjq.window.EasyWindow
import com.hjq.window.draggable.SpringBackDraggable
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.R
import com.welritra.hbjzb.utils.jsonutil.JsonWechatAutoBillFileUtil
import java.util.LinkedList

/**
 * A singleton, so every caller shares the flags, node lists and temporary bill fields. Delayed
 * work runs on the main thread through postDelayed, and nothing else synchronizes this state.
 */
object WechatBillScanner {

    /* ==================== 账单类型标记 ==================== */

    private var windowChanged = false          // 窗口是否变化

    /**
     * One parse sets at most one of these seven flags. parseBillNodes reads them together to
     * choose between showing the save window and resetting. Cancel, save and every failed parse
     * clear them through resetFlags.
     */
    private var redPacketReceived = false      // 是否红包-【来】
    private var redPacketSent = false          // 是否红包-【发】
    private var zeroRechargeFound = false      // 是否找到零钱充值
    private var transferIn = false             // 是否转账（收入）
    private var transferOut = false            // 是否转账（支出）
    private var zeroWithdraw = false           // 是否零钱提现
    private var otherBill = false              // 是否其他类型账单

    /* ==================== 全局变量 ==================== */

    private var scanEnabled = true             // 是否允许扫描

    /**
     * Starts at -1 and is replaced whenever a scan sees a different window id.
     */
    private var lastWindowId = -1              // 上一个窗口ID

    /**
     * Refilled on every scan in breadth-first order. Index 0 is the root's class name, which the
     * bill-page test compares.
     */
    private val nodeClassNames = ArrayList<String>() // 节点类名集合

    /**
     * Only non-empty texts, in breadth-first order. getNodeTexts hands out this same list, so
     * anything that keeps it past the next scan must copy it.
     */
    private val nodeTexts = ArrayList<String>() // 节点文本集合

    /**
     * A text is added before the size check, so traversal stops after the 100th text and the list
     * then holds 100 entries.
     */
    private const val SCAN_LIMIT = 99          // 最大扫描文本数量

    /* =====================    悬浮窗临时数据 ===================== */

    private var billTime = ""

    /**
     * Written by parseBillNodes and read after its when block. Inside the branches a local
     * billTime shadows the field, which is why those assignments use this.
     */
    private var billInfo = ""

    private var billPrice = ""

    private fun runAction(action: () -> Unit) {
        action.invoke()
    }

    /**
     * Closing without saving turns scanning back on and clears the flags, so the next detected
     * bill starts clean.
     */
    private fun onCancelClick(window: EasyWindow<*>, view: LinearLayout) {

        window.cancel()

        // 允许扫描
        enableScan()

        // 清除所有账单标记
        resetFlags()
    }

    /**
     * The window closes and scanning resumes before the request is sent, so a new bill page can be
     * detected while the upload is still pending.
     */
    private fun onSaveClick(wechatBillSuccessTime: String, wechatBillSuccessInfo: String, wechatBillSuccessPrice: String, transactionCode: String, context: Context, window: EasyWindow<*>, view: LinearLayout) {

        // 取消悬浮窗
        window.cancel()

        // 允许扫描
        enableScan()

        // 清除所有账单标记
        resetFlags()

        // The message is time, description and price joined by single spaces. uid is sent as null
        // when no user info is stored.
        val apiService = ApiServiceProvider.getApiService().screenshotAccount (
            mapOf(
                "uid" to UserInfoStore.getUserInfo()?.uid,
                "msg" to "$wechatBillSuccessTime $wechatBillSuccessInfo $wechatBillSuccessPrice",
            )
        )

        // Only a success callback with a non-null body stores the serial. After a token or network
        // failure nothing is written, so the same bill will pass the duplicate check and be
        // offered again.
        ApiCaller.launchRequest(
            call = apiService,
            onTokenFailed = {
                ToastUtil.show("用户身份验证错误～")
            },
            onFailed = {
                DebugLog.info(" ==== aiAccount 请求失败 ==== ")
                ToastUtil.show("网络请求失败～")
            },
            onSuccess = { aiAccountInfo ->
                if (aiAccountInfo != null) {
                    DebugLog.info(" ==== aiAccount 请求成功 【悬浮窗 保存账单】==== $aiAccountInfo")

                    // Appending this serial is what makes the duplicate check in scanNodeTree
                    // reject the same bill later.
                    val bean = AutoBillRecord(transactionCode)
                    JsonWechatAutoBillFileUtil.writeAppendDataToWechatJsonFile(context, bean)

                    ToastUtil.show("账单保存成功～")
                    EventBus.getDefault().post(ChatEventMessage(true))

                    // Only users without VIP service spend a trial use, one per successful save,
                    // so a count of 3 becomes 2.
                    if (!UserInfoReader.hasVipServices()) {
                        // 体验次数 减 1
                        FreeUsageRecord.setTrialCount(FreeUsageRecord.getTrialCount() - 1)
                    }
                }
            }
        )
    }

    /**
     * 扫描账单节点树
     */

    fun scanNodeTree(context: Context, rootNode: AccessibilityNodeInfo?) {
        // A null root returns before the lists are cleared, so the previous scan's texts stay in
        // place.
        if (rootNode == null) return

        nodeClassNames.clear()
        nodeTexts.clear()

        try {
            val currentWindowId = rootNode.windowId
            // windowChanged is reset here for each new window id.
            if (currentWindowId != lastWindowId) {
                windowChanged = false
                lastWindowId = currentWindowId
            }

            DebugLog.debug("当前微信窗口ID= $currentWindowId" + "上次微信窗口id=$lastWindowId")

            // Each child is queued as an obtain copy and the original is recycled at once, so this
            // loop owns every queued node and recycles each one after queuing its children. The
            // root passed in is recycled as well, so callers must not use it after this call.
            val nodeQueue = LinkedList<AccessibilityNodeInfo>()
            nodeQueue.offer(rootNode)

            var processedCount = 0
            val startTime = System.currentTimeMillis()

            while (nodeQueue.isNotEmpty()) {

                // poll yields null only on an empty queue, which the loop condition already rules
                // out.
                val currentNode = nodeQueue.poll() ?: continue

                // A null class name is stored as an empty string, so indices still follow node
                // order.
                nodeClassNames.add(currentNode.className?.toString() ?: "")
                val currentText = currentNode.text

                if (!TextUtils.isEmpty(currentText)) {
                    nodeTexts.add(currentText.toString())

                    // Breaking leaves unvisited nodes in the queue. The drain loop after detection
                    // recycles them.
                    if (nodeTexts.size > SCAN_LIMIT) {
                        currentNode.recycle()
                        break
                    }
                }

                // Counts visited nodes, not texts. The node that hits the text limit is not
                // counted.
                processedCount++

                for (i in 0 until currentNode.childCount) {
                    currentNode.getChild(i)?.let { child ->
                        nodeQueue.offer(AccessibilityNodeInfo.obtain(child))
                        child.recycle()
                    }
                }

                currentNode.recycle()
            }

            // 判定是否为微信账单详情页
            if (nodeClassNames.isNotEmpty() &&
                nodeTexts.size > 1 && nodeClassNames[0] == "android.webkit.WebView" &&
                nodeTexts.isNotEmpty() && nodeTexts[0]  == "本服务由财付通提供" &&
                (nodeTexts.contains("转账单号") || nodeTexts.contains("交易单号") ||
                        nodeTexts.contains("付款单号") || nodeTexts.contains("提现单号")) && scanEnabled)
            {
                // Turned off before any delayed work is posted, so events arriving while the
                // checks run are ignored.
                scanEnabled = false
                DebugLog.debug(
                    "节点信息：\n" + "类名：$nodeClassNames" + "\n文本：$nodeTexts" +
                            "\n遍历完成 " + "----->\n节点数=$processedCount" + "\n文本数: ${nodeTexts.size}" +
                            "\n总耗时间= ${System.currentTimeMillis() - startTime}"
                )

                // Membership requires VIP service that has not expired. Otherwise a positive trial
                // count is enough.
                val isMember =
                    UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()

                DebugLog.debug("是否为会员：$isMember" + "使用次数：${FreeUsageRecord.getTrialCount()}")

                if (isMember || FreeUsageRecord.getTrialCount() > 0) {

                    // 找到 交易单号 或者 转账单号
                    val transactionCode  = findTransactionCode(nodeTexts)
                    // findTransactionCode returns only all-digit text, so any non-null result is
                    // already non-empty.
                    if (transactionCode != null && transactionCode.isNotEmpty()) {

                        DebugLog.debug("该笔账单交易码为：" + transactionCode)
                        val ret = JsonWechatAutoBillFileUtil.isTransactionCodeExistInWechatJsonFile(context, transactionCode) // 判定本地是否存在该笔账单

                        DebugLog.debug("该笔账单是否存在 =  $ret")
                        if (ret) {

                            ToastUtil.show("该笔账单已被记录过~")

                            // Scanning stays off for 1 s, so events from the same page during that
                            // time raise no second toast.
                            postDelayed({
                                setScanEnabled(true) // 允许扫描
                            }, 1000L)

                        } else {
                            // The parse runs 500 ms later on a snapshot of this scan's texts, so a
                            // later scan refilling the shared list does not affect it.
                            val billTexts = ArrayList(getNodeTexts())
                            // scanEnabled stays false until parseBillNodes or the save window
                            // turns it back on.
                            postDelayed({
                                // 账单类型
                                parseBillNodes(context, billTexts, transactionCode)
                            }, 500L)
                        }
                    } else {

                        DebugLog.debug("该笔账单交易码为异常～")

                        postDelayed({
                            setScanEnabled(true) // 允许扫描
                        }, 1000L)
                    }
                } else {
                    if (!isMember && FreeUsageRecord.getTrialCount() <= 0) {

                        DebugLog.debug("你未购买会员或会员已过期，请购买会员或充值")
                        ToastUtil.show("你非会员且体验次数已用完，请购买会员后使用该功能~")
                    }

                    postDelayed({
                        setScanEnabled(true) // 允许扫描
                    }, 1000L)
                }
            }

            // Recycles nodes left behind when the text limit broke the traversal early.
            while (nodeQueue.isNotEmpty()) {
                nodeQueue.poll()?.recycle()
            }

        } catch (e: Exception) {
            // Exceptions from node access are logged and swallowed. If one occurs after detection,
            // scanEnabled can stay false.
            DebugLog.error("节点遍历异常$e")
        }
    }

    /**
     * Returns the first text that directly follows one of the time labels and matches a four-digit
     * year, one- or two-digit month and day with their unit characters, whitespace and HH:mm:ss. A
     * label followed by a non-matching text, or a label in the last position, is skipped and the
     * search continues. Returns null when nothing matches.
     */
    fun findBillTime(nodeTextList: List<String>): String? {

        val parseBillTimeKeywords = listOf("支付时间", "转账时间", "到账时间", "退款时间", "充值时间", "收款时间")
        val billTimeRegex = Regex("[\\d]{4}年[\\d]{1,2}月[\\d]{1,2}日\\s[\\d]{2}:[\\d]{2}:[\\d]{2}")

        for (i in nodeTextList.indices) {
            if (parseBillTimeKeywords.contains(nodeTextList[i])) {
                val nextIndex = i + 1
                if (nextIndex < nodeTextList.size) {
                    val value = nodeTextList[nextIndex]
                    if (billTimeRegex.matches(value)) {
                        return value
                    }
                }
            }
        }

        return null
    }

    /**
     * Uses the same label-then-value scan, but the value must consist entirely of digits. For
     * example, a label followed by "4200001" returns "4200001", while a label followed by "42-01"
     * is skipped and the search moves on.
     */
    fun findTransactionCode(nodeTextList: List<String>): String? {

        val parseBillSerialKeywords = listOf("转账单号", "提现单号", "交易单号", "付款单号")
        val billSerialRegex = Regex("\\d+")

        for (i in nodeTextList.indices) {
            if (parseBillSerialKeywords.contains(nodeTextList[i])) {
                val nextIndex = i + 1
                if (nextIndex < nodeTextList.size) {
                    val value = nodeTextList[nextIndex]
                    if (billSerialRegex.matches(value)) {
                        return value
                    }
                }
            }
        }

        return null
    }

    /**
     * 获取微信窗口节点信息集合
     */

    fun getNodeTexts(): ArrayList<String> {
        // Returns the live list, not a copy.
        return nodeTexts
    }

    /**
     * Forwards to scanNodeTree, which also returns on null.
     */
    fun handleAccessibilityNode(context: Context, accessibilityNode: AccessibilityNodeInfo?) {
        if (accessibilityNode == null) {
            return
        }

        scanNodeTree(context, accessibilityNode)
    }

    /**
     * Takes the last text as the price and the one before it as the description. The description
     * prefix picks the bill type, and each inner case also requires its own label set. A branch
     * sets its flag and the three fields only once it finds a time. A result with no flag, or with
     * all fields empty, resets state; otherwise the save window opens.
     */
    fun parseBillNodes(context: Context, nodeTextList: ArrayList<String>, transactionCode: String) {

        // At least two texts are needed, one for the price and one for the description.
        if (nodeTextList.isNotEmpty() && nodeTextList.size > 1) {

            // 每次判断前重置
            clearBillInfo()

            // 微信账单交易价格
            val wechatBillSuccessPrice = nodeTextList.get(nodeTextList.size - 1)

            // 微信账单交易信息
            val wechatBillSuccessInfo = nodeTextList.get(nodeTextList.size - 2)

            DebugLog.debug("dev 商品详情= $wechatBillSuccessInfo 商品详情价格$wechatBillSuccessPrice")

            // The first matching prefix wins. A description matching none of them goes to the
            // generic branch, which needs only a valid time.
            when {
                // 红包
                wechatBillSuccessInfo.isNotEmpty() && wechatBillSuccessInfo.startsWith("微信红包-") -> {
                    when {
                        // 红包【来】
                        nodeTextList.contains("红包详情") && nodeTextList.contains("收款时间") && nodeTextList.contains("交易单号") -> {

                            DebugLog.debug("dev 微信账单类型：红包【来】")

                            // 获取交易时间
                            val billTime = findBillTime(nodeTextList)

                            if (billTime != null && billTime.isNotEmpty()) {

                                DebugLog.debug("dev 微信账单类型：【红包 收款时间】= $billTime")

                                redPacketReceived = true
                                this.billTime = billTime
                                this.billInfo = wechatBillSuccessInfo
                                this.billPrice = wechatBillSuccessPrice
                            }
                        }

                        // 红包【发】
                        nodeTextList.contains("红包详情") && nodeTextList.contains("支付时间") && nodeTextList.contains("支付方式") && nodeTextList.contains("交易单号") -> {

                            DebugLog.debug("dev 微信账单类型：红包【发】")

                            // 获取交易时间
                            val billTime = findBillTime(nodeTextList)

                            if (billTime != null && billTime.isNotEmpty()) {

                                DebugLog.debug("dev 微信账单类型：【红包 支付[发]时间】= $billTime")

                                redPacketSent = true
                                this.billTime = billTime
                                this.billInfo = wechatBillSuccessInfo
                                this.billPrice = wechatBillSuccessPrice
                            }
                        }
                    }
                }

                // 零钱充值
                wechatBillSuccessInfo.isNotEmpty() && wechatBillSuccessInfo.startsWith("零钱充值-") -> {

                    when {
                        nodeTextList.contains("充值时间") && nodeTextList.contains("支付方式") && nodeTextList.contains("交易单号") -> {

                            DebugLog.debug("dev 微信账单类型：【零钱充值】")

                            // 获取交易时间
                            val billTime = findBillTime(nodeTextList)


                            if (billTime != null && billTime.isNotEmpty()) {

                                DebugLog.debug("dev 微信账单类型：【零钱充值时间】= $billTime")

                                zeroRechargeFound = true
                                this.billTime = billTime
                                this.billInfo = wechatBillSuccessInfo
                                this.billPrice = wechatBillSuccessPrice
                            }
                        }
                    }
                }

                // 转账
                wechatBillSuccessInfo.isNotEmpty() && wechatBillSuccessInfo.startsWith("转账-") -> {

                    when {
                        // 【发出】
                        nodeTextList.contains("转账说明") && nodeTextList.contains("转账时间") && nodeTextList.contains("支付方式") && nodeTextList.contains("转账单号") -> {

                            DebugLog.debug("dev 微信账单类型：【转账-发出】")

                            // 获取交易时间
                            val billTime = findBillTime(nodeTextList)

                            if (billTime != null && billTime.isNotEmpty()) {

                                DebugLog.debug("dev 微信账单类型：【转账时间】= $billTime")

                                transferOut = true
                                this.billTime = billTime
                                this.billInfo = wechatBillSuccessInfo
                                this.billPrice = wechatBillSuccessPrice
                            }
                        }

                        //【收入】
                        nodeTextList.contains("转账说明") && nodeTextList.contains("转账时间") && nodeTextList.contains("收款时间") && nodeTextList.contains("转账单号") -> {

                            DebugLog.debug("dev 微信账单类型：【转账-收入】")

                            // 获取交易时间
                            val billTime = findBillTime(nodeTextList)

                            if (billTime != null && billTime.isNotEmpty()) {

                                DebugLog.debug("dev 微信账单类型：【转账时间】= $billTime")

                                transferIn = true
                                this.billTime = billTime
                                this.billInfo = wechatBillSuccessInfo
                                this.billPrice = wechatBillSuccessPrice
                            }
                        }
                    }
                }

                // 到账
                wechatBillSuccessInfo.isNotEmpty() && wechatBillSuccessInfo.startsWith("到账") -> {
                    // 零钱提现
                    if (nodeTextList.any { info -> info.contains("零钱提现") }) {
                        // Unlike the other branches, the time is the raw text after the
                        // arrival-time label with no pattern check, and the price is built from
                        // the amount plus the fee rather than the last text.
                        if (nodeTextList.contains("提现金额") && nodeTextList.contains("服务费") && nodeTextList.contains("到账时间") && nodeTextList.contains("提现单号")) {

                            DebugLog.debug("dev 微信账单类型：【零钱提现】")

                            // The contains checks above guarantee the label exists, so indexOf
                            // never yields -1 here.
                            val nextTimeIndex = nodeTextList.indexOf("到账时间") + 1
                            if (nextTimeIndex < nodeTextList.size) {

                                val wechatBillSuccessTime = nodeTextList[nextTimeIndex]

                                zeroWithdraw = true
                                this.billInfo = "零钱提现$wechatBillSuccessInfo"
                                this.billTime = wechatBillSuccessTime

                                DebugLog.debug("dev 零钱提现 交易信息: ${this.billInfo}")
                                DebugLog.debug("dev 零钱提现 交易时间: ${this.billTime}")

                            } else {
                                DebugLog.error("dev 转账时间下一个节点不存在")
                            }

                            // 提现金额 和 服务费

                            var amount = 0.0

                            val amountIndex = nodeTextList.indexOf("提现金额") + 1

                            if (amountIndex < nodeTextList.size) {

                                val amountText = nodeTextList[amountIndex]

                                DebugLog.debug("dev 提现金额: $amountText")

                                // Strips the full-width yen sign before parsing. Text that still
                                // does not parse counts as 0.0.
                                amount =
                                    amountText.replace(
                                        "￥",
                                        ""
                                    ).toDoubleOrNull() ?: 0.0
                            }

                            var fee = 0.0

                            val feeIndex = nodeTextList.indexOf("服务费") + 1
                            if (feeIndex < nodeTextList.size) {

                                val feeText = nodeTextList[feeIndex]

                                DebugLog.debug("dev 服务费金额: $feeText")

                                fee = feeText.replace(
                                    "￥",
                                    ""
                                ).toDoubleOrNull() ?: 0.0
                            }

                            // 总计金额（如 0.00）

                            val tmp = amount + fee

                            // For example, 100.00 plus 0.10 gives "100.10". String.format uses the
                            // default locale, so that locale decides the decimal separator.
                            val total = String.format("%.2f", tmp)

                            // The price is set even when no time was found. With zeroWithdraw
                            // still false, the flag check below then resets everything.
                            this.billPrice = total

                            DebugLog.debug("dev 零钱提现 交易价格: ${this.billPrice}")
                        }
                    }
                }

                // 其他情况
                else -> {

                    DebugLog.debug("dev 微信账单类型：【其他】")

                    val billTime = findBillTime(nodeTextList)

                    if (billTime == null || billTime.isEmpty()) {
                        DebugLog.error("获取交易时间有错误")
                    } else {

                        DebugLog.debug("dev 微信账单类型：【时间】= $billTime")

                        otherBill = true
                        this.billTime = billTime
                        this.billInfo = wechatBillSuccessInfo
                        this.billPrice = wechatBillSuccessPrice
                    }
                }
            }

        } else {
            // Too few texts: scanning resumes and flags clear. The flag check below then runs
            // again and finds them cleared.
            DebugLog.error("节点信息错误")
            enableScan() // 允许扫描
            resetFlags()
        }

        // 删除悬浮窗
        EasyWindow.cancelAllWindow()

        // Any floating window was already cancelled just above, including one left from an earlier
        // bill. No flag set means the page matched no known bill type.
        if (!redPacketReceived && !redPacketSent && !zeroRechargeFound && !transferIn && !transferOut && !zeroWithdraw && !otherBill) {
            DebugLog.error("未知类型")
            enableScan() // 允许扫描
            resetFlags()

        } else {

            if (billTime.isEmpty() && billInfo.isEmpty() && billPrice.isEmpty()) {

                DebugLog.error("微信账单交易信息有错误～")

                enableScan() // 允许扫描
                resetFlags()

            } else {

                // 显示悬浮窗
                showSaveWindow(context, transactionCode, billTime, billInfo, billPrice)
            }
        }
    }

    /**
     * A new Handler on the main looper, so the action always runs on the main thread whichever
     * thread posts it.
     */
    fun postDelayed(action: () -> Unit, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed({ runAction(action)}, delayMillis)
    }

    /** 设置扫描状态 */
    fun enableScan() { scanEnabled = true }

    /** 清除悬浮窗账单信息*/
    fun clearBillInfo() {

        // Empty strings are the "no data" state that the check after the when block tests for.
        this.billTime = ""
        this.billInfo = ""
        this.billPrice = ""
    }
    /** 清除全部账单标记 */
    fun resetFlags() {
        // Called together with enableScan on every path that ends a bill without opening the save
        // window.
        redPacketReceived = false
        redPacketSent = false
        zeroRechargeFound = false
        transferIn = false
        transferOut = false
        zeroWithdraw = false
        otherBill = false
    }

    /** 设置扫描状态*/
    fun setScanEnabled(enabled: Boolean) { scanEnabled = enabled }

    /** 显示悬浮窗 */
    fun showSaveWindow(context: Context, transactionCode: String, wechatBillSuccessTime: String, wechatBillSuccessInfo: String, wechatBillSuccessPrice: String) {

        val draggable = SpringBackDraggable(0)
        draggable.setAllowMoveToScreenNotch(false)

        // The window is built on the application instance, not on the context argument, which is
        // only passed on to the save handler.
        EasyWindow.with(MyApplication.getInstance())
            .setContentView(R.layout.headquarters_window)
            .setDraggable(draggable)
            .setGravity(Gravity.END or Gravity.BOTTOM)
            .setOutsideTouchable(false)
            .setBackgroundDimAmount(0.5f)

            .setText(R.id.headquarters_service_name_tv, wechatBillSuccessTime)
            .setText(R.id.headquarters_price_tv, wechatBillSuccessInfo)
            .setText(R.id.headquarters_account_tv, "保存后，AI自动分类账单")
            .setText(R.id.headquarters_total_price_tv, wechatBillSuccessPrice)

            .setOnClickListener(R.id.headquarters_cancel_tv) {
                // Both listeners capture this call's arguments, so saving sends exactly the values
                // shown even if the shared bill fields change later.
                window, view: LinearLayout ->
                onCancelClick(window, view)
            }

            .setOnClickListener(R.id.headquarters_save_tv) {
                window, view: LinearLayout ->
                onSaveClick(wechatBillSuccessTime = wechatBillSuccessTime, wechatBillSuccessInfo = wechatBillSuccessInfo, wechatBillSuccessPrice = wechatBillSuccessPrice, transactionCode = transactionCode, context = context, window = window, view = view)
            }

            .show()
    }
}

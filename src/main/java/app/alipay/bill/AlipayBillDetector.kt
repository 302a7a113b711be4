/*
 * Watches bill detail screens of the Alipay app through accessibility node trees.
 * onAccessibilityEvent passes the root to scanBillPage, which walks the tree breadth-first into
 * the shared classNames and textList and then checks that text to decide whether the page shows a
 * successful or refunded bill. A matching page is handled once per window: it is checked against
 * VIP status, the free usage count and the saved payment times, and then handleBill extracts time,
 * amount and description with parseBillInfo. A complete bill opens a floating window whose save
 * button sends the page text to the server; on success it records the payment time and may spend
 * one free use.
 */
package app.alipay.bill

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import event.ChatEventMessage
import app.bill.AutoBillRecord as AiAccountBill
import app.store2.UserInfoReader
import app.store2.UserInfoStore
import app.util.ToastUtil
import usage.FreeUsageRecord
import app.util.DebugLog
import com.hjq.window.EasyWindow
import com.hjq.window.draggable.SpringBackDraggable
import com.welritra.hbjzb.MyApplication
import com.welritra.hbjzb.R
import com.welritra.hbjzb.utils.jsonutil.JsonAlipayAutoBillFileUtil
import java.util.LinkedList
import java.util.regex.Pattern

object AlipayBillDetector {
    /**
     * Set when a page passes the bill test, so later scans of the same window skip all processing;
     * a change of window id clears it again.
     */
    var billPageDetected = false
    /**
     * Both lists are cleared at the start of every scan and refilled from the current tree.
     * classNames gets one entry per visited node and textList one per non-empty text, and the bill
     * test reads them by position.
     */
    val classNames = ArrayList<String>()
    val textList = ArrayList<String>()
    /**
     * Starts at -1 so that the first scanned window is treated as new.
     */
    private var lastWindowId = -1

    /**
     * These three fields are only assigned by clearBillState; handleBill uses same-named locals
     * from parseBillInfo instead.
     */
    private var billPayTime = ""
    private var billPayInfo = ""
    private var billPayPrice = ""


    /**
     * A null node is ignored; otherwise the scan runs synchronously on the caller's thread.
     */
    fun onAccessibilityEvent(context: Context, event: AccessibilityNodeInfo?) {
        event?.let {
            scanBillPage(context, it)
        }
    }

    // 扫描账单详情页的节点，识别到账单后处理
    private fun scanBillPage(context: Context, root: AccessibilityNodeInfo?) {
        if (root == null) return

        classNames.clear()
        textList.clear()

        try {
            // A new window id means a different screen, so the detection flag is reset before the
            // tree is read.
            val currentWindowId = root.windowId
            if (currentWindowId != lastWindowId) {
                billPageDetected = false
                lastWindowId = currentWindowId
            }

            // The queue owns every node it holds, so each polled node is recycled once its
            // children have been copied.
            val queue = LinkedList<AccessibilityNodeInfo>()
            queue.offer(root)
            var count = 0
            val startTime = System.currentTimeMillis()

            // 广度优先遍历
            while (!queue.isEmpty()) {
                val node = queue.poll() ?: continue

                classNames.add(node.className?.toString() ?: "")
                val text = node.text
                if (!TextUtils.isEmpty(text)) {
                    textList.add(text.toString())
                    // 文本数量超过99个就跳出
                    if (textList.size > 99) {
                        // Stopping at the 100th text caps the work on long pages. Nodes still
                        // waiting in the queue are released by the loop at the end.
                        node.recycle()
                        break
                    }
                }

                count++
                for (i in 0 until node.childCount) {
                    val child = node.getChild(i)
                    if (child != null) {
                        // The child is copied with obtain and the original recycled at once, which
                        // keeps recycling the queue's job alone.
                        queue.offer(AccessibilityNodeInfo.obtain(child))
                        child.recycle()
                    }
                }
                node.recycle()
            }

            if (!billPageDetected) {
                // The page passes only if the root is a FrameLayout, the second text is exactly
                // 账单详情, a payment or creation time label is present, and a success or refund text
                // is present. For example, texts starting [x, 账单详情, 交易成功, 支付时间, …] pass.
                if (classNames.isNotEmpty() &&
                    classNames.size > 1 &&
                    classNames[0] == "android.widget.FrameLayout" &&
                    textList.size > 2 &&
                    textList[1] =="账单详情" &&
                    textList.isNotEmpty() &&
                    (textList.contains("支付时间") || textList.contains("创建时间")) &&
                    (textList.contains("自动扣款成功") || textList.contains("还款成功") || textList.contains("交易成功") ||
                            hasRefundText(textList) || textList.contains(
                        "退款成功"
                    ))
                ) {
                    // The flag is set before the VIP and duplicate checks, so even a rejected page
                    // is not examined again on the same window.
                    billPageDetected = true
                    DebugLog.debug(
                        "支付宝节点信息：\n" +
                                "类名：$classNames\n" +
                                "文本：$textList\n" +
                                "遍历完成 -----\u003E\n" +
                                "节点数=$count\n" +
                                "文本数: ${textList.size}\n" +
                                "总耗时= ${System.currentTimeMillis() - startTime}"
                    )

                    DebugLog.debug("支付宝账单提取核心信息= ：" + parseBillInfo(mAlipayNodeTextList = textList))
                    // A user counts as VIP only with a service that has not expired; otherwise a
                    // free use must remain.
                    var vip = false
                    // 开通了会员且未过期才算会员
                    if (UserInfoReader.hasVipServices() && !UserInfoReader.isVipExpired()) {
                        vip = true
                    }
                    DebugLog.debug("是否为会员：" + vip + "使用次数：" + FreeUsageRecord.usageCount)
                    // 会员或仍有免费次数时才处理账单
                    if (vip || FreeUsageRecord.usageCount > 0) {
                        // The payment time found here is the key for both the duplicate check and
                        // the saved record.
                        val transferTime = findTransferTime(textList)
                        if (transferTime == null || transferTime.isEmpty()) {
                            DebugLog.error("支付宝账单支付时间异常：$transferTime")
                            // Returning here leaves billPageDetected set, so this window is not
                            // retried.
                            return
                        }
                        DebugLog.error("支付宝账单成功支付时间：$transferTime")

                        // 按支付时间判断该账单是否已保存
                        val billExists: Boolean =
                            JsonAlipayAutoBillFileUtil.hasBill(
                                context,
                                transferTime.toString()
                            )
                        DebugLog.debug("该笔账单是否存在 =  $billExists")
                        // 已经记录过则只提示
                        if (billExists) {
                            val tipMessage = "该笔账单已被记录过~"
                            ToastUtil.show(tipMessage)
                        } else {
                            // textList is the shared list that the next scan clears and refills,
                            // so the bill window gets its own copy of this page's text.
                            handleBill(context, ArrayList(textList), transferTime)
                        }
                    } else {
                        val tipMessage = "你未购买会员或会员已过期，请购买会员或充值"
                        DebugLog.debug(tipMessage)
                        ToastUtil.show("你非会员且体验次数已用完，请购买会员后使用该功能~")
                    }
                }
            }

            // 回收所有剩余节点
            while (!queue.isEmpty()) {
                queue.poll()?.recycle()
            }

        } catch (e: Exception) {
            DebugLog.error("节点遍历异常$e")
        }
    }

    /**
     * Matches refund texts such as 已退款(￥12.5); any number of integer digits is allowed, with at
     * most two decimals.
     */
    fun hasRefundText(textList: ArrayList<String>): Boolean {
        val pattern = Pattern.compile("已退款\\(￥\\d+(\\.\\d{1,2})?\\)")
        return textList.any { pattern.matcher(it).find() }
    }

    /**
     * Builds a (time, signed amount, description) triple from the first text that matches each
     * rule. Missing parts come back as an empty string or 0.0.
     */
    fun parseBillInfo(mAlipayNodeTextList: List<String>): Triple<String, Double, String> {
        val timeRegex = Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")

        //""支出2238.13元" "200.0元""
        val amountRegex = Regex(
            """支出\d[\d,]*(\.\d{1,2})?元|\d[\d,]*(\.\d{1,2})?元"""
        )

        // 账单说明所在文本的关键词
        val executedKeywords = listOf(
            "商品说明", "红包说明", "还款到",  "转账备注",  "收款理由"
        )
        // 提取时间
        val transferTime = mAlipayNodeTextList.firstOrNull {
            timeRegex.containsMatchIn(it)
        } ?: ""

        // 提取金额
        val amount =
            mAlipayNodeTextList.firstOrNull { text -> amountRegex.containsMatchIn(text) }
                ?.let { matchedText ->
                val hasNegative = matchedText.contains("支出")
                // Takes the leftmost amount match. For 支出2,238.13元, removing 支出, 元 and the commas
                // gives 2238.13, which the 支出 check turns into -2238.13; 200.0元 gives 200.0.
                val matchedAmount = amountRegex.find(matchedText)?.value ?: ""
                val amount = Regex("支出|元|,").replace(matchedAmount, "").toDouble()
                if (hasNegative) -amount else amount
            } ?: 0.0

        // 提取账单说明信息
        var transferInfo = mAlipayNodeTextList.firstOrNull { text ->
            executedKeywords.any { keyword ->
                text.contains(keyword)
            }
        } ?: ""

        // 关键词文本与其后一项拼接，没有后一项则为空
        if (transferInfo.isNotEmpty()) {
            DebugLog.error("打印it的值= $transferInfo")
            // indexOf returns the position of the text that firstOrNull found, because any earlier
            // equal string would have matched the keyword first.
            val keywordIndex = mAlipayNodeTextList.indexOf(transferInfo)
            // The keyword text is joined to the text after it, e.g. 商品说明 followed by 午餐 becomes
            // 商品说明-午餐. If the keyword text is the last entry, the description is empty.
            transferInfo = if (keywordIndex + 1 < mAlipayNodeTextList.size) {
                "$transferInfo-${mAlipayNodeTextList[keywordIndex + 1]}"
            } else {
                ""
            }
        }
       return Triple(transferTime, amount , transferInfo)

    }

    fun handleBill(
        context: Context,
        mAlipayNodeTextList: ArrayList<String>,
        transferTime: String
    ) {
        // 主动关闭所有悬浮窗
        EasyWindow.cancelAllWindow()

        // The list is the copy made by scanBillPage, so later scans cannot change it while the
        // window is open.
        val (billPayTime, billPayPrice, billPayInfo) = parseBillInfo(mAlipayNodeTextList)

        // All three parts are required; a page with no amount text yields 0.0 and is rejected
        // here. The price is shown through Double.toString, e.g. -2238.13.
        if (billPayTime.isNotBlank() && billPayPrice != 0.0 && billPayInfo.isNotBlank()) {
            DebugLog.error("时间= $billPayTime 金额= $billPayPrice 订单详情= $billPayInfo")
            showBillWindow(
                context,
                mAlipayNodeTextList,
                transferTime,
                billPayTime,
                billPayInfo,
                billPayPrice.toString()
            )
        } else {
            if (billPayTime.isBlank()) {
                DebugLog.error("时间信息为空")
                clearBillState()
            }
            if (billPayPrice == 0.0) {
                DebugLog.error("金额信息为空")
                clearBillState()
            }
            if (billPayInfo.isBlank()) {
                DebugLog.error("订单详情为空")
                clearBillState()
            }
        }
    }

    /**
     * Resets the three object fields to empty; calling it more than once in a single handleBill
     * run gives the same result.
     */
    fun clearBillState() {
        billPayTime = ""
        billPayInfo = ""
        billPayPrice = ""
    }


    /**
     * Looks for a text exactly equal to 创建时间 or 支付时间 whose next text contains a yyyy-MM-dd
     * HH:mm:ss style stamp. It returns that whole next text, or null if no pair qualifies.
     */
    fun findTransferTime(nodeTextList: List<String>): String? {
        val timeKeywords = listOf("创建时间", "支付时间")
        val dateRegex = Regex("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}")

        // 遍历节点文本
        for (i in nodeTextList.indices) {
            val nodeText = nodeTextList[i]

            // 检查是否为时间关键词
            if (timeKeywords.contains(nodeText)) {
                // 获取下一个文本
                if (i + 1 < nodeTextList.size) {
                    val timeText = nodeTextList[i + 1]

                    // 验证时间日期格式：XXXX-XX-XX XX:XX:XX
                    if (dateRegex.containsMatchIn(timeText)) {
                        // The full text is returned, not only the matched stamp, and this string
                        // becomes the duplicate key.
                        return timeText
                    }
                }
            }
        }
        return null
    }

    // 显示账单确认悬浮窗
    fun showBillWindow(
        context: Context, mAlipayNodeTextList: ArrayList<String>, transferTime : String, billPayTime: String, billPayInfo: String, billPayPrice: String
    ) {
        // The window is built on the application context, not the context passed in. Taps outside
        // it are not passed through, and the screen behind it is dimmed by half.
        EasyWindow.with(MyApplication.appContext())
            .setContentView(R.layout.window_ai_account_layout)
            .setDraggable(SpringBackDraggable(0).setAllowMoveToScreenNotch(false))
            .setGravity(Gravity.BOTTOM or Gravity.END)
            .setOutsideTouchable(false)
            .setBackgroundDimAmount(0.5f)  // 设置背景变暗
            .setText(R.id.tv_window_account_time, billPayTime)
            .setText(R.id.tv_window_account_info, billPayInfo)
            .setText(R.id.tv_window_account_hint, "保存后，AI自动分类账单")
            .setText(R.id.tv_window_account_price, billPayPrice)
            .setOnClickListener(R.id.iv_window_cancel) { window, layout ->
                cancelWindow(window, layout)
            }
            .setOnClickListener(R.id.iv_save_action) { window, layout ->
                onSaveBillClick(
                    mAlipayNodeTextList, billPayTime, billPayInfo, billPayPrice, transferTime, context,
                    window, layout
                )
            }.show()
    }


    /**
     * Called from the save button: it closes the window and then sends the uid and the
     * comma-joined page text to screenshotAccount.
     */
    private fun onSaveBillClick(
        mAlipayNodeTextList: ArrayList<String>,
        billPayTime: String,
        billPayInfo: String,
        billPayPrice: String,
        transferTime :String,
        context: Context,
        window: EasyWindow<*>,
        layout: LinearLayout
    ) {
        // The window closes before the request starts, so a failed request leaves no window open
        // and shows only a toast.
        window.cancel()
        // 打印文本的数据
        DebugLog.debug("文本消息为${mAlipayNodeTextList.joinToString(separator = ", ")}")
        DebugLog.debug("lxh 保存账单交易时间: ${billPayTime}交易信息: ${billPayInfo}交易价格: ${billPayPrice}")

        // 调用接口保存账单
        ApiCaller.launchRequest(
            call = ApiServiceProvider.getService().screenshotAccount(
                mapOf("uid" to UserInfoStore.getUserInfo()?.uid, "msg" to mAlipayNodeTextList.joinToString(", "))
            ),
            onTokenFailed = { ToastUtil.show("用户身份验证错误～") },
            onFailed = {
                DebugLog.info(" ==== aiAccount 请求失败 ==== ")
                ToastUtil.show("网络请求失败～")
            },
            onSuccess = { aiAccountInfo ->
                aiAccountInfo?.let {
                    // Runs only for a non-null response. It saves the bill, shows a toast and
                    // posts ChatEventMessage(true). When hasVipServices is false, it also lowers
                    // usageCount by one, with no lower bound applied here.
                    DebugLog.info(" ==== aiAccount 请求成功 【悬浮窗 保存账单】==== " + aiAccountInfo)
                    // 以支付时间记录已保存的账单
                    val bill = AiAccountBill(transferTime)
                    // Saving transferTime makes hasBill return true for this payment time on later
                    // scans, so the page then shows only the already-recorded toast.
                    JsonAlipayAutoBillFileUtil.saveBill(context, bill)
                    ToastUtil.show("账单保存成功～")

                    // 发送账单保存事件
                    org.greenrobot.eventbus.EventBus.getDefault().post(ChatEventMessage(true))

                    // 非会员扣减一次免费次数
                    if (!UserInfoReader.hasVipServices()){
                        // 次数消耗
                        FreeUsageRecord.usageCount -=1
                    }

                }
            }
        )
    }

    /**
     * Closes the window without saving; nothing is recorded and no usage is spent.
     */
    private fun cancelWindow(window: EasyWindow<*>, layout: LinearLayout) {
        window.cancel()
    }

}

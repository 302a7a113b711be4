/*
 * Backs the VIP purchase screen: it loads the chargeable service list into Compose state, builds
 * randomized banner and comment entries at construction, and runs the payment flow. startPay
 * checks a click throttle and the agreement flag, then uses payMethodSelectedIndex to request
 * either a WeChat or an Alipay order. Both branches store the returned order id in currentOrderId
 * before handing off to the payment SDK. For Alipay, a worker thread calls the SDK and posts the
 * result map to mHandler, which calls orderQuery on status "9000". orderQuery uses the stored id,
 * writes the returned vipServices into UserInfoStore and signals payResult after a short delay, or
 * reports a token failure through errorToken.
 */
package com.welritra.hbjzb.model

import base.AutoAccountViewModel2
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.ApiServiceProvider
import app.auth.launchRequest
import app.store2.UserInfoStore
import com.alipay.sdk.app.PayTask
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.WebActivity
import com.welritra.hbjzb.bean.CommonBannerRollingInformationItemBean
import com.welritra.hbjzb.bean.OpenVipBannerRollingInformationItemBean
import com.welritra.hbjzb.bean.VipServicesInfo
import app.util.ClickThrottle
import app.util.DebugLog
import app.util.ToastUtil
import pay.PayResult
import app.util.ToastUtil as AppToast
import wechat.CBDIWXPay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class OpenVipViewModel : AutoAccountViewModel2() {
    /**
     * Posted true only from orderQuery's onTokenFailed; nothing in this class resets it.
     */
    private val _errorToken = MutableLiveData<Boolean>()
    val errorToken: LiveData<Boolean> get() = _errorToken
    /**
     * Set true only after a successful order query; this class never sets false.
     */
    private val _payResult = MutableLiveData<Boolean>()
    val payResult: LiveData<Boolean> get() = _payResult

    // vip会员服务数据
    var mVipServicesListDataInfo: List<VipServicesInfo>? by mutableStateOf(null)
    /**
     * startPay treats 0 as WeChat and 1 as Alipay; any other value makes it do nothing once the
     * other checks pass.
     */
    var payMethodSelectedIndex by  mutableStateOf(0)
    var currentPayOrderId by mutableStateOf<String>("")
    /**
     * Plain field, not Compose state, so the UI does not observe it. setOrderId writes it from a
     * pay response, and orderQuery reads it; while null, orderQuery only logs.
     */
    private var currentOrderId: String? = null
    /**
     * Tags the message the Alipay worker thread sends, so handleMessage can match it.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    /**
     * Agreement consent flag that startPay requires to be true. It starts as the negation of
     * checkIsHuaweiChannelId, which with the body below makes it start true.
     */
    var selectedOpenVip by  mutableStateOf(!checkIsHuaweiChannelId())

    // 判断是否是华为渠道包
    fun checkIsHuaweiChannelId(): Boolean {
        return false
    }

    /**
     * 获取vip页面会员服务列表
     */
    fun fetchVipServicesData(context: Context) {
        // The service list request sends no query parameters.
        val params = emptyMap<String, String>()
        ApiServiceProvider.getService().getVipServicesCharge(params).launchRequest(
            onTokenFailed = { },
            onFailed = {
            },
            onSuccess = {
                DebugLog.info("vip页面数据请求成功 = \n$it")
                if (!it.isNullOrEmpty()) {
                    // A null or empty response leaves the previous list in place, so startPay's
                    // non-null check also means non-empty. Failures and token failures are
                    // ignored.
                    mVipServicesListDataInfo = it
                }

            }
        )
    }

    /**
     * Index into mVipServicesListDataInfo read by selectedServiceId; it must be inside the list
     * bounds when a payment starts, since List.get throws otherwise.
     */
    var selectedCardIndex by  mutableStateOf<Int>(0)

    /**
     * Matches vipTextList by position; both hold eight entries, so icon i pairs with label i.
     */
    val vipIconsList = listOf(
        R.drawable.icon_vip_auto_voice,
        R.drawable.icon_vip_billing_calendar,
        R.drawable.icon_vip_accounts_receivable,
        R.drawable.icon_vip_daily_income_and_expenditure,
        R.drawable.icon_vip_unlimited_account,
        R.drawable.icon_vip_no_ads,
        R.drawable.icon_vip_billing_calendar,
        R.drawable.icon_vip_personalized_widget
    )
    val vipTextList = listOf(
        "自动语音记账",
        "记账日历",
        "收支账户",
        "每日收支",
        "无限添加账户",
        "去广告",
        "自定义类别",
        "个性小组件"
    )

    /**
     * Pool of six drawables that getRandomImage picks from.
     */
    val images = intArrayOf(
        R.drawable.icon_no_date,
        R.drawable.icon_nan,
        R.drawable.icon_nv,
        R.drawable.icon_mr,
        R.drawable.icon_nvt,
        R.drawable.icon_mt,
    )
    /**
     * Uniform pick; nextInt(6) yields 0 to 5, always a valid index.
     */
    fun getRandomImage(): Int {
        val randomIndex = Random.nextInt(images.size)
        return images[randomIndex]
    }
    val characters = listOf(
        "浩", "轩", "宇", "辰", "昊", "凯", "哲", "铭", "洋", "杰", "睿", "嘉", "林", "琳",
        "云", "梦", "馨", "怡", "萱", "雪", "紫", "若", "安", "乐", "雨", "宁", "星", "芷", "晨", "彤",
        "婷", "婧"
    )
    /**
     * The two picks are independent and may repeat, e.g. "浩" twice gives "浩浩*"; the asterisk is
     * always appended.
     */
    fun generateRandomName(): String {
        val firstName = characters[Random.nextInt(characters.size)]
        val secondName = characters[Random.nextInt(characters.size)]
        return "$firstName$secondName*"
    }
    // 生成随机数字，从给定的范围内随机选择
    fun generateRandomNumber(): Int {
        // Picks one of six fixed values, not a value from a continuous range.
        val numbers = listOf(5,10,15,20,25,30)
        return numbers[Random.nextInt(numbers.size)]
    }
    // 生成随机数字，从给定的范围内随机选择
    fun generateRandomFloat(): Float {
        // Returns either 4f or 5f, used as the rating in appCommentItemDate.
        val numbers = listOf(4f,5f)
        return numbers[Random.nextInt(numbers.size)]
    }
    /**
     * Built once at construction, with each call evaluated separately per entry, e.g. "15分钟前
     * 开通年会员". Property initializers run in declaration order, so images and characters must stay
     * declared above this list or their reads here would hit uninitialized fields.
     */
    val items = listOf<OpenVipBannerRollingInformationItemBean>(
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}"),
        OpenVipBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), "${generateRandomNumber()}分钟前 开通${generateRandomMembership()}")

    )
    /**
     * Six fixed review texts, read by index in appCommentItemDate and at random by
     * generateRandomPositiveComment.
     */
    val membershipTypes = listOf(
        "这款花瓣记账真的很实用，界面简洁、操作简单。最喜欢的是它的多种记账方式，可以轻松记录每一笔支出和收入。每个月的财务状况一目了然，帮助我更好地管理个人财务，真是省心又省力！强烈推荐！",
        "用了花瓣记账一段时间，感觉这款APP真的帮助我提高了理财能力。自动分类和可视化报表功能特别方便，让我随时了解自己的消费习惯。轻松记账，简单易用，非常喜欢！绝对值得一试。",
        "花瓣记账的功能非常全面，特别适合我这种财务小白。它不仅能记录支出和收入，还能生成各种统计图表，帮助我清楚地看到每个月的收支情况。界面简洁，操作流畅，是我最爱的记账工具。",
        "我已经使用花瓣记账好久了，非常喜欢！它的功能丰富，能记录各种支出类型，还能导出报表查看。最让我满意的是，它每次更新都会加入一些很实用的新功能，真心觉得物超所值。",
        "花瓣记账是我最喜欢的记账APP！简单易用，而且设计得非常清爽，不会让人觉得复杂。每次花钱都能即时记录，非常方便。而且每个月的支出情况都能自动生成图表，特别适合我的生活方式。",
        "这款花瓣记账真的是财务管理的好帮手！使用起来非常直观，支持多账户管理，让我可以清晰地看到每个账户的收支情况。尤其喜欢它的预算功能，可以设置每月消费目标，帮助我控制支出，超好用！"
    )
    /**
     * One entry per text in order, indices 0 to 5, each with a random image, name and a rating of
     * 4 or 5; it must stay below membershipTypes for that list to be initialized.
     */
    val appCommentItemDate = listOf<CommonBannerRollingInformationItemBean>(
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[0]),
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[1]),
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[2]),
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[3]),
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[4]),
        CommonBannerRollingInformationItemBean(getRandomImage(), generateRandomName(), generateRandomFloat(), membershipTypes[5])
    )

    /**
     * Keeps its list local, so the items initializer above can call it even though the function is
     * declared later in the class.
     */
    fun generateRandomMembership(): String {
        val data = listOf("年会员", "永久会员", "月会员")
        return data[Random.nextInt(data.size)]
    }
    // 生成随机积极评论的方法
    fun generateRandomPositiveComment(): String {
        val randomIndex = Random.nextInt(membershipTypes.size)
        return membershipTypes[randomIndex]
    }

    fun openUrlWebView(
        context: Context,
        url: String,
        title: String
    ) {
        // Only these three titles open WebActivity, and each passes its title through unchanged;
        // any other title does nothing.
        when (title) {
            "会员协议" -> {
                WebActivity.start(context, url, "会员协议")
            }

            "用户协议" -> {
                WebActivity.start(context, url, "用户协议")
            }

            "隐私政策" -> {
                WebActivity.start(context, url, "隐私政策")
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view model,
     * so Alipay results are handled on that thread rather than on the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private var mHandler: android.os.Handler? = object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // 支付宝支付结果，payResult对象包括结果状态信息
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = payResult.result
                    val resultStatus: String = payResult.resultStatus
                    // Only status "9000" leads to an order query; any other status shows a failure
                    // toast and leaves currentOrderId as is.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DebugLog.error("订单查询 支付宝支付成功")
                        // 支付宝支付成功后查询订单
                        orderQuery()
                    } else {
                        AppToast.show("付款失败")
                    }
                }
            }
        }
    }
    // 调用支付宝支付sdk
    private fun aliPay(payParams: String, context: Context) {
        // payV2 runs on a new thread, and the result returns through the handler. The context must
        // be an Activity or the cast throws.
        Thread {
            val alipay = PayTask(context as Activity)
            //调用支付sdk，获取支付结果
            val result: Map<String, String> = alipay.payV2(payParams, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Relies on mHandler being non-null; nothing in this class clears it.
            mHandler!!.sendMessage(msg)
        }.start()
    }

    /**
     * 支付宝支付
     */
    private fun goAliPay(context: Context) {
        val userInfo =
            UserInfoStore.getUserInfo()
        // uid is null when no user is stored; the service id comes from the currently selected
        // card.
        val body = mapOf("uid" to userInfo?.uid, "vipServiceId" to selectedServiceId)

        DebugLog.error("支付宝支付请求参数 = \n$body")
        ApiServiceProvider.getService().aliPay(body).launchRequest(
            onTokenFailed = { },
            onFailed = {
            },
            onSuccess = {
                DebugLog.error("支付宝支付参数 = \n$it")
                if (it != null) {
                    DebugLog.error("支付宝支付开始 = \n$it")
                    // The order id is stored before the SDK starts so the handler's later
                    // orderQuery has an id to look up.
                    setOrderId(it.orderId)
                    aliPay(it.payParams, context)
                }
            }
        )
    }

    /**
     * Computed on every read; null while the list is not loaded.
     */
    val selectedServiceId: String?
        get() = mVipServicesListDataInfo?.get(selectedCardIndex)?.id

    /**
     * 微信支付
     */
    private fun goWeChatPay(context: Context) {
        val userInfo =
            UserInfoStore.getUserInfo()
        val body = mapOf("uid" to userInfo?.uid, "vipServiceId" to selectedServiceId)
        DebugLog.error("微信支付请求参数 = \n$body")
        ApiServiceProvider.getService().weChatPay(body).launchRequest(
            onTokenFailed = { },
            onFailed = {
            },
            onSuccess = {
                DebugLog.error("微信支付参数 = \n$it")
                if (it != null) {
                    DebugLog.error("微信支付开始 = \n$it")
                    // Stored so a later orderQuery call can find this order; unlike the Alipay
                    // path, this method does not itself trigger the query.
                    setOrderId(it.orderId)
                    CBDIWXPay.pay(
                        it.appid,
                        it.mchid,
                        it.prepayId,
                        it.nonceStr,
                        it.timestamp,
                        it.sign
                    )
                }
            }
        )
    }
    fun setOrderId(orderId: String) {
        currentOrderId = orderId
    }

    /**
     * 订单查询
     */
    fun orderQuery() {
        // Without a stored order id the query is skipped and only logged.
        currentOrderId?.let { orderId ->
            val userInfo =
                UserInfoStore.getUserInfo()
            val body = mapOf("uid" to userInfo?.uid, "orderId" to orderId)

            DebugLog.error("订单查询请求参数 = \n$body")
            // Token failure posts errorToken; other failures are silent, and payResult stays
            // unset.
            ApiServiceProvider.getService().queryOrder(body).launchRequest(
                onTokenFailed = {
                    _errorToken.postValue(true)
                },
                onFailed = {
                },
                onSuccess = {
                    DebugLog.error("订单查询参数 = \n$it")
                    if (it != null) {
                        DebugLog.error("订单查询开始 = \n$it")
                        // 提示会员开通成功
                        AppToast.show("会员开通成功")
                        // 更新用户信息
                        val user =  UserInfoStore.getUserInfo()
                        // copy keeps the other user fields and replaces only vipServices; if no
                        // user is stored, null is saved.
                        val updatedUserInfo = user?.copy(vipServices = it.vipServices)
                        UserInfoStore.saveUserInfo(updatedUserInfo)
                        DebugLog.error("UserInfo 更新后数据 = \n${UserInfoStore.getUserInfo()}")
                        // A Main-dispatcher coroutine lets setValue run on the main thread;
                        // observers get the signal 500 ms after the success toast.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(500)
                            _payResult.setValue(true)
                        }
                    }
                }
            )
        } ?: run {
            DebugLog.error("订单ID为空")
        }
    }

    fun updateSelectedIndex(index: Int) {
        selectedCardIndex = index
    }

    fun startPay(context: Context) {
        // Drops taps that arrive before the throttle interval has elapsed.
        if(!ClickThrottle.isIntervalElapsed()) return
        if (!selectedOpenVip){
            ToastUtil.show(
                context,
                "请仔细阅读并同意《会员协议》和《隐私政策》"
            )
            return
        }
        // Only null is checked because fetchVipServicesData never stores an empty list, so index 0
        // is at least present here.
        if (mVipServicesListDataInfo != null) {
            if (payMethodSelectedIndex == 0) {
                //微信支付
                goWeChatPay(context)
            } else if (payMethodSelectedIndex == 1) {
                //支付宝支付
                goAliPay(context)
            }
        } else {
            // Shown when the service list has not been loaded, so no order request is sent.
            ToastUtil.show(
                context,
                "暂无会员服务，无法提供购买服务"
            )
        }
    }
}

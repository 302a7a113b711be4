/*
 * Boots the process. onCreate registers the application context and a one-count latch with
 * AppContextProvider, then sets up logging, crash reporting, toasts, usage records and MMKV. It
 * runs the consent-gated steps only when KvStore reports that the privacy agreement was accepted.
 * initAfterPrivacyConsent requests an OAID when none is cached, preloads the default ad slot
 * configuration and starts attribution. The OAID callback stores the result and counts down the
 * latch, so threads waiting on it resume even when the OAID is empty.
 */
package com.welritra.hbjzb

import android.app.Application
import android.content.Context
import app.util.DebugLog
import app.util.KvStore
import core.AppContextProvider
import com.hjq.toast.Toaster
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import java.util.concurrent.CountDownLatch
import usage.FreeUsageRecord
import oaid.OaidHelper
import ad.AdInitRequest
import ad.AdLoader
import ad.AdSlotConfig
import attribution.AttributionConfig
import attribution.AttributionSdk
import overseas.OverseasManager

class MyApplication : Application() , OaidHelper.OaidListener, androidx.work.Configuration.Provider {
    override val workManagerConfiguration get() = androidx.work.Configuration.Builder().build()
    companion object {

        // Assigned in onCreate; getInstance and appContext throw
        // UninitializedPropertyAccessException if they are called before that.
        lateinit var application: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = application

        fun appContext(): Context = application.applicationContext

    }

    /**
     * OAID 回调方法（接口实现）
     */
    override fun onOaidReceived(oaid: String?) {
        DebugLog.debug(" 第一次加载 打印OAID的值=  $oaid")
        // A null or blank OAID is stored as an empty string. A storage exception is swallowed, so
        // control still reaches the latch countdown below.
        try {
            if (oaid.isNullOrBlank()) {
                DebugLog.debug("OAID为空")
                val mkv: KvStore = KvStore
                mkv.setOaid("") //缓存OAID
            } else {
                val mkv: KvStore = KvStore
                mkv.setOaid(oaid) //缓存OAID
            }
        } catch (e: Exception) {
        }
        // 让等待在这个锁上的线程继续执行
        val lock = AppContextProvider.getLatch()
        // The latch is created with a count of 1 in onCreate, so this one call releases every
        // waiter; the ?. skips it when no latch is set.
        lock?.countDown()
    }

    /**
     * Step 2: 初始化聚合归因SDK
     */
    fun initAttribution() {
        val APPID = "YOUR_APP_ID"
        val CHANNEL = "yingyongbao"
        DebugLog.debug("融合归因初始化开始APPID= $APPID"+"CHANNEL渠道信息= $CHANNEL")
        // Every option below is applied to this config before it is passed to AttributionSdk.init
        // at the end; the overseas manager is also initialised before that call.
        val sdkConfiguration = AttributionConfig(APPID, CHANNEL) // 初始化SDK配置
        // 【必选】默认ChinaMobile, 其他运营商预留
        // 1 为移动
        // 2 为联通
        // 3 为电信
        // 其余待拓展
        sdkConfiguration.setOperatorType(0)
        //【可选】SDK初始化检测开关
        sdkConfiguration.setInitCheckEnabled(false)
        //【可选】SDK日志操作行为检测开关
        sdkConfiguration.setBehaviorCheckEnabled(false)
        //【可选】设备唯一属性兜底上报开关
        sdkConfiguration.setDeviceIdFallbackEnabled(false)
        //【可选】SDK日志开关
        AttributionSdk.setLogEnabled(true)
        //【必填】鸿蒙版本开关
        sdkConfiguration.setHarmonyEnabled(true) // true或false来控制开关

        //【可选】国际化时传入 海外归因地址使用
        OverseasManager.getInstance().init(this, AttributionSdk.getOverseasAddress())
        //【必选】SDK初始化
        AttributionSdk.init(this, sdkConfiguration)
    }
    fun initToaster() {
        Toaster.init(this)
    }
    /**
     * Step 1: 获取 OAID（优先从本地缓存读取，否则通过 SDK 获取）
     */
    fun loadOaid() {
        val mkv: KvStore = KvStore
        val oaid = mkv.getOaid()
        // The SDK is asked only when getOaid returns null; otherwise the cached value is just
        // logged.
        if (oaid == null) { // 仅首次调用 SDK 获取一次
            // OaidHelper is given the name of the SDK's native library and owns loading it.
            val sdk: OaidHelper = OaidHelper(this, "msaoaidsec")
            // This application is the OaidListener, so the result arrives in onOaidReceived, which
            // releases the latch.
            sdk.requestOaid(this) // 回调 onOaidReceived
        } else {
            DebugLog.debug("存储的OAID值=  $oaid")
        }
    }
    override fun onCreate() {
        super.onCreate()
        // 拿到 Application Context，避免引用 Activity 上下文
        val appContext: Context = applicationContext
        AppContextProvider.init(appContext)
        application = this

        // 初始化 CountDownLatch
        AppContextProvider.setLatch(CountDownLatch(1))

        // 初始化 DebugLog
        DebugLog.setEnabled(false) // 或 true 视情况
        DebugLog.info("该程序的应用名为: " + packageName)
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        initToaster()
        FreeUsageRecord.init(this)
        // 初始化腾讯的MVVM框架使用的MMKV = 保存信息使用
        val initResult: String = MMKV.initialize(this)
        DebugLog.info("初始化腾讯的MVVM框架=: $initResult")
        // 根据本地缓存判断是否已同意隐私协议，并在同意后触发 OAID 请求
        val kvStore = KvStore
        val isAgreedPrivacy = kvStore.isAgreedPrivacy
        DebugLog.info("是否同意隐私协议 = : $isAgreedPrivacy")

        // Without consent, the OAID request, the ad config and attribution are not started here;
        // initAfterPrivacyConsent is public and can be invoked later.
        if (isAgreedPrivacy) {
            // 用户已同意隐私协议，执行初始化逻辑
            initAfterPrivacyConsent()
        }
    }

    /**
     * 用户同意隐私政策后，初始化OAID、拉取广告配置和初始化聚合归因
     */
    fun initAfterPrivacyConsent() {
        DebugLog.info("同意隐私政策，开始初始化")

        // 加载 OAID
        loadOaid()


        // 预加载广告配置
        val initRequest = AdInitRequest.newBuilder().setSlotConfig(AdSlotConfig.getDefault()).build()
        AdLoader.init(initRequest)

        // 初始化聚合归因SDK
        initAttribution()
    }

    object PrivacyFlags {
        @JvmField var flag = false
        val instance get() = this
        fun getFlag() = flag
    }


}

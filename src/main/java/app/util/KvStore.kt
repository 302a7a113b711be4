/*
 * Persists user settings, flags and cached server objects in the process-wide default MMKV
 * instance. Each value is a setter and getter pair sharing one literal key. Each getter supplies a
 * fixed fallback when the key has never been written, so reads before any write are well defined.
 * Parcelable beans are written with encode and read back by class. All callers share the single kv
 * field, so any write is visible to every later read in the process.
 */
package app.util

import com.welritra.hbjzb.bean.AsrKeyBean
import com.welritra.hbjzb.bean.CosKeyBean
import com.welritra.hbjzb.bean.InitInfo
import com.welritra.hbjzb.bean.UserInfo
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object KvStore {
    @JvmField
    val instance = this

    /**
     * MMKV must be initialized before KvStore is first accessed, because this field is created
     * when the object is initialized.
     */
    private val kv: MMKV = MMKV.defaultMMKV()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * This is captured once when the object loads, so the onboarding fallback is the load day, not
     * the day of each call.
     */
    private val today = Date()

    fun setAgreedPrivacy(isAgreedPrivacy: Boolean) {
        kv.encode("isAgreedPrivacy", isAgreedPrivacy)
    }

    val isAgreedPrivacy: Boolean
        get() = kv.decodeBool("isAgreedPrivacy", false)

    fun setFirstGotoGuidePage(isFirstGotoGuidePage: Boolean) {
        kv.encode("isFirstGotoGuidePage", isFirstGotoGuidePage)
    }

    val isFirstGotoGuidePage: Boolean
        get() = kv.decodeBool("isFirstGotoGuidePage", true)


    fun setFirstGotoChatPage(firstGotoChatPage: Boolean) {
        // The key is spelled "firstGotoChatpage", unlike the property name, and the getter uses
        // the same literal. Renaming either one would orphan values already stored.
        kv.encode("firstGotoChatpage", firstGotoChatPage)
    }

    val isFirstGotoChatPage: Boolean
        get() = kv.decodeBool("firstGotoChatpage", true)


    fun setVoiceOrText(isVoiceOrText: Boolean) {
        kv.encode("isVoiceOrText", isVoiceOrText)
    }

    val isVoiceOrText: Boolean
        get() = kv.decodeBool("isVoiceOrText", false)

    fun setAutoRecordOpen(autoRecordOpen: Boolean) {
        kv.encode("auto_record_open", autoRecordOpen)
    }

    /**
     * Auto recording reads as enabled until it is explicitly turned off.
     */
    val isAutoRecordOpen: Boolean
        get() = kv.decodeBool("auto_record_open", true)

    /**
     * 获取云存储key
     */
    fun getCosKey() = kv.decodeParcelable("cosKey", CosKeyBean::class.java)

    /**
     * 保存云存储key信息
     */
    fun saveCosKey(cosKeyBean: CosKeyBean?) {
        DebugLog.debug("存储图片key信息成功")
        // getCosKey reads this back under "cosKey" and returns null when nothing has been stored.
        kv.encode("cosKey", cosKeyBean)
    }

    /**
     * 获取asr key
     */
    fun getAsrKey() = kv.decodeParcelable("asrKey", AsrKeyBean::class.java)

    /**
     * 保存asr key信息
     */
    fun saveAsrKey(asrKeyBean: AsrKeyBean?) {
        DebugLog.debug("存储语音key信息成功")
        kv.encode("asrKey", asrKeyBean)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() = kv.decodeParcelable("userInfo", UserInfo::class.java)

    /**
     * 是否为第一次启动
     */
    fun isFirstBootUp() = kv.decodeBool("isFirstBootUp", true)

    /**
     * 配置首方启动
     */
    fun setFirstBootUp(firstBootUp: Boolean) {
        // isFirstBootUp stays true until this is called with false.
        kv.encode("isFirstBootUp", firstBootUp)
    }

    /**
     * 保存用户信息
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        DebugLog.debug("存储用户信息成功=$userInfo")
        // getUserInfo decodes from this same "userInfo" key as a UserInfo parcelable.
        kv.encode("userInfo", userInfo)
    }

    /**
     * 保存初始化信息
     */
    fun saveInitInfo(initInfo: InitInfo?) {
        kv.encode("initAppInfo", initInfo)
    }

    /**
     * The key "initAppInfo" differs from the method name, and it must match saveInitInfo's key.
     */
    fun getInitInfo() = kv.decodeParcelable("initAppInfo", InitInfo::class.java)

    val androidId: String?
        get() = kv.decodeString("androidId")

    fun setAndroidId(androidId: String?) {
        kv.encode("androidId", androidId)
    }

    fun getOaid(): String? = kv.decodeString("oaid")

    fun setOaid(oaid: String?) {
        kv.encode("oaid", oaid)
    }

    /**
     * 设置入职时间
     */
    fun setOnboardingTime(onboardingTime: String) {
        kv.encode("onboardingTime", onboardingTime)
    }

    /**
     * 获取入职时间
     */
    fun getOnboardingTime(): String {
        // When nothing is stored, the fallback is the load-time date formatted as yyyy-MM-dd. The
        // !! relies on decodeString returning that fallback rather than null.
        return kv.decodeString("onboardingTime", dateFormat.format(today))!!
    }

    /**
     * 设置工作制度
     */
    fun setWorkSystem(workSystem: String) {
        kv.encode("workSystem", workSystem)
    }

    /**
     * 获取工作制度
     */
    fun getWorkSystem() = kv.decodeString("workSystem", "双休")!!

    /**
     * 设置工作开始时间
     */
    fun setWorkStartTime(workStartTime: String) {
        // Times are kept as HH:mm text. Reads fall back to 09:00 for the start and 18:00 for the
        // end.
        kv.encode("workStartTime", workStartTime)
    }

    /**
     * 获取工作开始时间
     */
    fun getWorkStartTime() = kv.decodeString("workStartTime", "09:00")!!

    /**
     * 设置工作结束时间
     */
    fun setWorkEndTime(workEndTime: String) {
        kv.encode("workEndTime", workEndTime)
    }

    /**
     * 获取工作结束时间
     */
    fun getWorkEndTime() = kv.decodeString("workEndTime", "18:00")!!

    /**
     * 设置月薪
     */
    fun setMonthlySalary(monthlySalary: String) {
        kv.encode("monthlySalary", monthlySalary)
    }

    /**
     * 获取月薪
     */
    fun getMonthlySalary(): String {
        // The salary is stored as text. Its "0.00" fallback has the same shape formatMoney
        // produces for zero.
        return kv.decodeString("monthlySalary", "0.00")!!
    }

    fun isWechatLogin() = kv.decodeBool("isWechatLogin", false)

    /**
     * 设置牛马设置
     */
    fun setCattleLikeWorkerSetting(isCattleLikeWorkerSetting: Boolean) {
        kv.encode("isCattleLikeWorkerSetting", isCattleLikeWorkerSetting)
    }

    fun getCattleLikeWorkerSetting() = kv.decodeBool("isCattleLikeWorkerSetting", false)


    /**
     * 设置微信自动记账
     */
    fun setWechatAutoRecord(wechatAutoRecord: Boolean) {
        // Both auto-record flags, this one and the one below, default to true, so they read as
        // enabled until explicitly set to false.
        kv.encode("isWechatAutoRecord", wechatAutoRecord)
    }

    /**
     * 获取微信自动记账状态
     */
    fun isWechatAutoRecord() = kv.decodeBool("isWechatAutoRecord", true)

    /**
     * 设置支付宝自动记账
     */
    fun setAlipayAutoRecord(alipayAutoRecord: Boolean) {
        kv.encode("isAlipayAutoRecord", alipayAutoRecord)
    }

    /**
     * 获取支付宝自动记账状态
     */
    fun isAlipayAutoRecord() = kv.decodeBool("isAlipayAutoRecord", true)

    /**
     * 获取thirdUid
     */
    fun getThirdUid() = kv.decodeString("thirdUid", "")!!
}

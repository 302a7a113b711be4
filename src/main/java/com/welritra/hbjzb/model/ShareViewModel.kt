/*
 * ShareViewModel drives a share screen: it picks a title and background for a share type, asks the
 * server for generated promotion text, and turns gallery-permission steps into LiveData events for
 * the UI to handle. Screenshot submission is a chain. checkExpirationUpdateCosKeyInfo either
 * reuses or refetches temporary storage credentials, copies them into the bucket, region, secret
 * and token fields, and starts CosUploader. submitUploadScreenshotsInfo then uploads a local image
 * under the user's uid and, once the uploader reports a URL, sends that URL to the server for
 * review. The upload reads bucket, which only initializeAuthInfo fills, so the credential check
 * has to run first. Token failures from any request post true to errorToken.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welritra.hbjzb.R
import com.welritra.hbjzb.activity.ReceiveRecordsActivity
import base.AutoAccountViewModel2
import upload.UploadListener as UploadCallback
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.store2.CosConfig.INSTANCE as CosConfig
import app.store2.CosKeyStore
import app.store2.CosUploader
import app.store2.UserInfoStore
import app.util.DebugLog
import app.util.Logger
import app.util.ToastUtil
import java.util.UUID

/**
 * Overrides the onCreate lifecycle hook of AutoAccountViewModel2, so an instance receives
 * LifecycleOwner callbacks as well as acting as a view model.
 */
class ShareViewModel : AutoAccountViewModel2() {
    // 顶部栏标题
    private val _title = MutableLiveData<String>()
    val topBarTitle: LiveData<String>
        get() = _title

    // 背景图资源id
    private val _backgroundResId = MutableLiveData<Int>()
    val shareBackgroundResId: LiveData<Int>
        get() = _backgroundResId

    // AI生成的文案字符串
    private val _aiGeneratedText = MutableLiveData<String>("请先点击生成文案")
    /**
     * The placeholder text stays until a generation request succeeds, and each success replaces it
     * with the response's string form.
     */
    val aiGeneratedText: LiveData<String>
        get() = _aiGeneratedText

    // 开始时间
    var startTime: Long = 0L
    // 当前时间
    var currentTime: Long = 0L
    //过期时间,单位为毫秒
    var expiredTime: Long = 30 * 1000 * 60L

    // 中转站的名称
    var bucket: String = ""
    // 服务器储存Key的地域
    var endPoint: String = ""
    // 临时的秘钥Id
    var tmpSecretId: String = ""
    // 临时的密钥key
    var tmpSecretKey: String = ""
    // 服务器授权Token
    var sessionToken: String = ""

    // 图库文件地址
    var uploadScreenshotsPath: String? by mutableStateOf<String?>(null)
    // 是否展示图片上传中的弹框
    var isPostShareVipInfoDialog: Boolean by mutableStateOf(false)
    // 用于通知Token错误
    private val _errorToken = MutableLiveData<Boolean>()
    val errorToken: LiveData<Boolean>
        get() = _errorToken
    // 是否展示系统设置的弹框
    var isOpenGalleryRequestPermissionDialog by mutableStateOf(false)
    // 是否展示手动设置访问相册权限的对话框
    var isOpenGalleryManualRequestPermissionDialog by mutableStateOf(false)
    // 通知打开相册的权限申请请求
    val requestPermissionOpenGalleryEvent = MutableLiveData(false)
    // 检查打开相册的权限
    val checkOpenGalleryPermissionEvent = MutableLiveData(false)
    // 手动打开相册的权限
    val manualOpenGalleryPermissionCameraEvent = MutableLiveData(false)

    /**
     * 用于初始化鉴权对象信息
     *
     * [bucket] 中转站的名称
     * [endPoint] 服务器储存Key的地域
     * [tmpSecretId] 临时的秘钥Id
     * [tmpSecretKey] 临时的密钥key
     * [sessionToken] 服务器授权Token
     */
    private fun initializeAuthInfo() {
        // 先通过 runCatching 进行非空校验
        val result = runCatching {
            // Each getter is checked in order, and the first null throws. Fields assigned before
            // that point are already overwritten when the failure branch runs.
            bucket = CosConfig.getBucket() ?: throw IllegalStateException("Bucket is null")
            endPoint = CosConfig.getEndPoint() ?: throw IllegalStateException("EndPoint is null")
            tmpSecretId = CosConfig.getTmpSecretId() ?: throw IllegalStateException("SecretId is null")
            tmpSecretKey = CosConfig.getTmpSecretKey() ?: throw IllegalStateException("SecretKey is null")
            sessionToken = CosConfig.getSessionToken() ?: throw IllegalStateException("Token is null")
        }

        // 初始化成功的处理
        if (result.isSuccess) {
            DebugLog.error("鉴权对象 存储桶名称 = $bucket")
            DebugLog.error("鉴权对象 存储桶的所属地域 = $endPoint")
            DebugLog.error("鉴权对象 临时密钥 SecretId = $tmpSecretId")
        }

        // 初始化失败的处理
        result.exceptionOrNull()?.run {
            // On any failure all five fields become empty strings, so a later initService or
            // upload receives empty values rather than a mix of old and new ones.
            DebugLog.error("初始化鉴权信息失败: $message")
            bucket = ""
            endPoint = ""
            tmpSecretId = ""
            tmpSecretKey = ""
            sessionToken = ""
        }
    }

    /**
     * 用于请求一键生成智能文案的请求
     *
     */
    private fun requestAigcPromotion() {
        // launchRequest takes the call plus three callbacks. A token failure posts true to
        // errorToken, any other failure shows an error toast, and success posts the result's
        // string form. postValue lets these callbacks run off the main thread. The uid entry is
        // null when no user info is stored.
        ApiCaller.launchRequest(
            // 添加userId参数
            call = ApiServiceProvider.getService().aigcPromotion(mapOf(
                "uid" to UserInfoStore.getUserInfo()?.uid
            )),
            onTokenFailed = {
                DebugLog.info(" ==== 一键生成智能文案 Token失败 ==== ")
                _errorToken.postValue(true)
            },
            onFailed = {
                DebugLog.info(" ==== 一键生成智能文案 请求失败 ==== ")
                Logger.showError("一键生成智能文案失败～")
            },
            onSuccess = {
                DebugLog.info(" ==== 一键生成智能文案 请求成功 ==== $it")
                _aiGeneratedText.postValue(it.toString())
            }
        )
    }

    /**
     * 请求COSKey的请求
     *
     * [context] 用于初始化腾讯云存储服务
     */
    private fun requestCosKey(context: Context) {
        // 准备请求参数
        val uid = UserInfoStore.getUserInfo()?.uid
        // The value type is nullable because uid is null when no user info is stored.
        val map: Map<String, String?> = mapOf(
            "uid" to uid
        )
        DebugLog.error("存储图片的请求参数 = \n${map}")

        // 发起请求
        ApiCaller.launchRequest(
            call = ApiServiceProvider.getService().getCosKey(map),
            onTokenFailed = {
                _errorToken.postValue(true)
            },
            onFailed = { Logger.showError("获取上传凭证失败，请稍后重试") },
            onSuccess = { cosKeyBean ->
                if (cosKeyBean != null) {
                    // On success, startTime is set to now, the key is saved stamped with that
                    // time, and the auth fields are reloaded from CosConfig before the uploader
                    // starts. The window passed to initService runs from startTime in seconds to
                    // 1800 seconds later. For example, a startTime of 5,000,000 ms gives 5,000 and
                    // 6,800, which matches the 30-minute expiredTime of 1,800,000 ms.
                    DebugLog.error("存储图片的请求结果【不为空】 cosKey = \n${cosKeyBean}")
                    
                    // 记录本次请求的时间
                    startTime = System.currentTimeMillis()
                    val cosKeyBeanUseSaveTime = cosKeyBean.copy(lastRequestTime = startTime)
                    CosKeyStore.saveCosKey(cosKeyBeanUseSaveTime)
                    
                    DebugLog.error("更新后的 cosKeyBean = \n${CosKeyStore.getCosKey()}")

                    // 初始化 鉴权对象信息
                    initializeAuthInfo()

                    // 初始化 腾讯云中转站服务
                    CosUploader.getInstance().initService(
                        context,
                        endPoint,
                        tmpSecretId,
                        tmpSecretKey,
                        sessionToken,
                        startTime / 1000,
                        startTime / 1000 + 1800
                    )

                } else {
                    // A null body is only logged: no fields change and the uploader is not
                    // started.
                    DebugLog.error("存储图片的请求结果为空")
                }
            }
        )
    }

    /**
     * 提交推广文案截图审核请求
     * 
     * [url] 腾讯云上传后的图片链接
     */
    internal fun requestPromotionScreenshot(url: String) {
        // Called from the upload success callback with the uploaded URL. The outcome is reported
        // to the user only through toasts.
        ApiCaller.launchRequest(
            // 添加userId参数
            call = ApiServiceProvider.getService().promotionScreenshot(mapOf(
                "uid" to UserInfoStore.getUserInfo()?.uid,
                "url" to url
            )),
            onTokenFailed = {
                DebugLog.info(" ==== 推广文案截图提交审核 Token失败 ==== ")
                _errorToken.postValue(true)
            },
            onFailed = {
                DebugLog.info(" ==== 推广文案截图提交审核 请求失败 ==== ")
                Logger.showError("截图提交审核上传失败～")
            },
            onSuccess = {
                DebugLog.info(" ==== 推广文案截图提交审核 请求成功 ==== $it")
                Logger.showSuccess("截图提交审核上传成功～")
            }
        )
    }

    /**
     * 使用腾讯云的对象存储服务进行截图上传
     * [path] 上传图片的路径
     */
    private fun uploadImageToTencentCosService(path: String) {
        // 检查并获取有效的用户uid，确保不为null或空字符串
        val validUid = UserInfoStore.getUserInfo()?.uid?.takeIf { it.isNotEmpty() }

        // The uid must be non-null and non-empty. Otherwise only an error message is shown, nothing is
        // uploaded, and neither upload callback is triggered by this call.
        if (validUid != null) {
            // 生成上传位置
            val uploadPath = "1002/${UserInfoStore.getUserInfo()?.uid}/UploadScreenshots/vip_${UUID.randomUUID()}.jpg"
            // uploadPath has the form 1002/<uid>/UploadScreenshots/vip_<random UUID>.jpg, so each
            // upload gets its own key under the user's folder. bucket holds whatever the last
            // initializeAuthInfo left, which is empty if it failed.
            DebugLog.debug("上传图片的存储路径为：$uploadPath")
            DebugLog.debug("上传图片的bucket =：$bucket")
            DebugLog.debug("上传图片的path：$path")

            //上传存储
            CosUploader.getInstance().upload2(bucket, uploadPath, path)
        } else {
            // 如果 uid 为无效，提供明确的错误提示
            Handler(Looper.getMainLooper()).post {
                // Posting to the main looper puts the toast on the UI thread, whichever thread
                // calls this method.
                Logger.showError("用户名UID为空，无法进行上传图片")
            }
        }
    }

    /**
     * 检查鉴权过期事件，如果签名过期就重新请求服务器进行签名下发。
     *
     * context 主类的上下文
     */
    fun checkExpirationUpdateCosKeyInfo(context: Context) {
        //初始化当前请求的时间
        currentTime = System.currentTimeMillis()

        // 获取本地存储的COSKey
        val cosKey = CosKeyStore.getCosKey()
        // 获取上次请求的时间
        startTime = CosConfig.getLastRequestTime() ?: 0

        //调试部分日志
        DebugLog.error("上次请求服务器的时间戳 = $startTime")

        // 某个对象不存在，或者已经过期，就重新请求服务器下发鉴权信息
        if (cosKey == null || (currentTime - startTime) >= expiredTime) {
            // A refetch happens when no key is stored or the elapsed time reaches expiredTime.
            // With startTime 0 (no saved time), the difference is the whole epoch time, far above
            // 1,800,000 ms, so a request is made. With 1,000,000 ms elapsed, the stored key is
            // reused.
            DebugLog.error("COS-Key过期情况 已过期或者没有 COS Key，开始重新请求...")

            // 请求服务器获取新的COS Key
            requestCosKey(context)

        } else {
            // This path starts the uploader right away. The refetch path does so only in
            // requestCosKey's success callback, so after a refetch the uploader is ready only once
            // that request returns.
            DebugLog.error("COS-Key过期情况 在有效期内，无需重新请求.")

            // 直接加载上一次服务器下发的鉴权码
            // 初始化 鉴权对象信息
            initializeAuthInfo()

            // 初始化 腾讯云中转站服务
            CosUploader.getInstance().initService(
                context,
                endPoint,
                tmpSecretId,
                tmpSecretKey,
                sessionToken,
                startTime / 1000,
                startTime / 1000 + 1800
            )
        }
    }

    /**
     * [void 类型] 通知发起打开相册的权限申请
     * [context] 上下文
     */
    fun openGalleryPermission(context: Context) {
        // This only raises the event, and the context is unused. setValue asserts the main thread,
        // so this must be called from it.
        requestPermissionOpenGalleryEvent.value = true
    }

    /**
     * [void 类型] 开启快手活动记录界面
     * [context] 启动界面的上下文
     */
    fun openKuaishouActivityRecords(context: Context) {
        // 创建Intent，用于启动快手活动记录界面
        val intent = Intent(context, ReceiveRecordsActivity::class.java)
        // 携带快手领会员类型参数
        intent.putExtra("intentShareType", "kuaishou")
        // 启动活动
        context.startActivity(intent)
    }

    /**
     * [void 类型] 生成AI智能文案
     * [context] 上下文
     */
    fun gotoOnekeyGenerateAiCase(context: Context) {
        // The loading indicator is shown before the request starts. The result arrives later,
        // either through aiGeneratedText or as an error toast.
        Logger.showLoading("正在生成智能文案...")
        requestAigcPromotion()
    }

    /**
     * [void 类型] 进一步检查鉴权过期事件
     * [context] 上下文
     */
    fun gotoCheckExpirationUpdateCosKeyInfo(context: Context) {
        // Behaves exactly like calling checkExpirationUpdateCosKeyInfo directly.
        checkExpirationUpdateCosKeyInfo(context = context)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Only forwards to the base class.
        super.onCreate(owner)
    }

    /**
     * [void 类型] 根据传入的分享回调类型设置 标题
     * [shareType] 分享的类型：douyin抖音、kuaishou快手、xiaohongshu小红书
     */
    fun setTitleAndBackground(shareType: String) {
        // 根据 shareType 设置不同的值，默认值为 Pair("默认分享", R.mipmap.icon_activity_share_top_bg_douyin)
        val result: Pair<String, Int> = when (shareType) {
            // 抖音
            "douyin" -> {
                // Matching is exact and case-sensitive. Any other string falls to the generic
                // title with the douyin background.
                Pair("抖音免费领会员", R.mipmap.icon_activity_share_top_bg_douyin)
            }
            // 快手
            "kuaishou" -> {
                Pair("快手免费领会员", R.mipmap.icon_activity_share_top_bg_kuaishou)
            }
            // 小红书
            "xiaohongshu" -> {
                Pair("小红书免费领会员", R.mipmap.icon_activity_share_top_bg_xiaohongshu)
            }
            // 默认值定义
            else -> {
                Pair("默认分享", R.mipmap.icon_activity_share_top_bg_douyin)
            }
        }

        // 存储至全局类型
        _title.value = result.first
        // Both values use setValue, so this must run on the main thread, and the title is set
        // before the background.
        _backgroundResId.value = result.second
    }

    /**
     * [void 类型] 通知检查打开相册的权限
     * [context] 上下文
     */
    fun gotoUploadScreenshots(context: Context) {
        // Only raises the permission-check event through handlePersonalOpenGallery, so no upload
        // starts here.
        handlePersonalOpenGallery(context)
    }

    /**
     * [void 类型] 通知检查打开相册的权限
     * [context] 上下文
     */
    fun handlePersonalOpenGallery(context: Context) {
        checkOpenGalleryPermissionEvent.value = true
    }

    /**
     * [void 类型] 通知手动开启相册权限
     * [context] 上下文
     */
    fun manualOpenGalleryPermission(context: Context) {
        // Like the other event methods, this sets the flag on the main thread and ignores the
        // context.
        manualOpenGalleryPermissionCameraEvent.value = true
    }

    /**
     * [Pair 类型] 获取用于显示的打开相册权限提示文本
     * 根据Android版本返回不同的标题和内容：
     * - Android 13+: 提示获取照片权限
     * - 其他版本: 提示文件存储权限
     */
    fun getOpenGalleryPermissionExplain(): Pair<String, String> {
        // TIRAMISU is API 33, where photo access has its own media permission. So the text names
        // photos there and file storage on older versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
            Pair(
                "访问相册需要获取照片权限",
                "您之前拒绝了照片权限访问，请前往系统设置手动开启"
            )
        } else {
            // Android 12 及以下版本
            Pair(
                "访问相册需要文件存储权限",
                "文件存储访问权限曾被拒绝，请前往系统设置手动开启"
            )
        }
    }

    /**
     * [void 类型] 提交截图信息
     * [context] 上下文
     * [viewModel] 对应类
     * [uploadScreenshotsPath] 本地图片路径
     */
    fun submitUploadScreenshotsInfo(context: Context, viewModel: ShareViewModel, uploadScreenshotsPath: String) {
        // 使用 ContextCompat 获取主线程 Executor
        val mainExecutor = ContextCompat.getMainExecutor(context)

        // 展示加载中
        mainExecutor.execute {
            // Work is sent to the context's main executor so that UI calls run on the UI thread,
            // whichever thread the uploader calls back on.
            Logger.showLoading("图片正在上传中...")
        }

        // Hides the upload dialog on the passed viewModel, which need not be this instance.
        viewModel.isPostShareVipInfoDialog = false

        // 使用腾讯云的对象存储服务进行截图上传
        uploadImageToTencentCosService(uploadScreenshotsPath)

        // 上传成功后将腾讯云返回的Url链接地址提交给服务器审核
        CosUploader.getInstance().setListener(
            object : UploadCallback {
                // The URL is handed to requestPromotionScreenshot on the main executor. A token
                // failure there still reaches errorToken.
                override fun onSuccess(url: String) {
                    DebugLog.info("提交截图的图片设置成功的回调函数onSuccess: $url")
                    mainExecutor.execute {
                        requestPromotionScreenshot(url)
                    }
                }

                // Progress is ignored, so only success and failure give the user feedback.
                override fun onProgress(progress: Long, total: Long) {
                }

                override fun onFail() {
                    DebugLog.info("onFail:")
                    mainExecutor.execute {
                        // A failed upload shows only a toast. The review request is not sent, and
                        // no state in this class changes.
                        Logger.showError("图片上传失败～")
                    }
                }
            },
        )
    }
}

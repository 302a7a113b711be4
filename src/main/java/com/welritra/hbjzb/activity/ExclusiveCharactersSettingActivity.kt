/*
 * Lets the user pick or shoot one image for a character, upload it to object storage and hand the
 * resulting access URL to the view model. View-model events drive a permission flow: check, then
 * request, then open the system settings page after a permanent denial. Once permission is
 * granted, PictureSelector opens the gallery or the camera, and camera shots are cropped through
 * UCrop. Before either picker opens, ensureCosKey reuses stored temporary credentials while they
 * are younger than thirty minutes, or fetches new ones, and then initialises CosUploader with
 * them. initData registers this activity as the uploader's listener, so a finished upload writes
 * the access URL into profileImagePath and a failed one clears it.
 */
package com.welritra.hbjzb.activity

import android.net.Uri
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.welritra.hbjzb.R
import com.welritra.hbjzb.model.ExclusiveCharactersSettingViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCrop
import engine.GlideEngine
import engine.GlideEngine as PictureSelectorEngine
import app.store2.AsrKeyStore
import app.store2.CosConfig.INSTANCE as CosConfig
import app.store2.CosKeyStore
import app.store2.CosUploader
import app.store2.UserInfoStore
import app.util.ToastUtil
import app.chat.ui.ExclusiveCharactersSettingScreen as exclusiveCharactersSettingScreen
import upload.UploadListener as UploadCallback
import app.util.DebugLog
import app.util.FormatUtils
import java.util.UUID

/**
 * Acts as both the screen host and the UploadCallback of the shared CosUploader, so upload results
 * arrive in onSuccess, onFail and onProgress below.
 */
class ExclusiveCharactersSettingActivity : BaseActivity<ExclusiveCharactersSettingViewModel>(), UploadCallback {

    /**
     * Set only in requestGalleryPermission's onDenied after a permanent denial, and read when the
     * manual-settings event fires; being lateinit, reading it before any permanent denial throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rejectedOpenGalleryPermissions: List<String>
    //拒绝打开相机后，可再次手动授权时需要的权限
    lateinit var rejectedOpenCameraPermissions: List<String>

    /** 当前时间戳 */
    private var nowMillis: Long = 0

    /** 上次请求 COS Key 的时间戳 */
    var cosKeyTimestamp: Long = 0

    /** COS Key 有效时长 */
    private var cosKeyValidMillis: Long = 30 * 60 * 1000L // 30 分钟

    // 对象存储
    private var bucket = ""
    /**
     * These credential fields are filled by saveCosCredentials from CosConfig and passed to
     * CosUploader.initService; all of them are reset to empty strings when any stored value is
     * missing.
     */
    var endpoint = ""
    var secretId = ""
    var secretKey = ""
    var token = ""


    @Composable
    override fun SetContent() {
        exclusiveCharactersSettingScreen(getViewModel())
    }

    override fun getViewModelClass(): Class<*> {
        return ExclusiveCharactersSettingViewModel::class.java
    }

    override fun initData() {
        setupImmersionBar()
        // Runs the expiry check once when the screen starts, so credentials are usually ready
        // before the user opens a picker.
        ensureCosKey() //检查 COS Key 是否已过期

        // Without this registration the callbacks at the end of the class would never receive the
        // outcome of upload2.
        CosUploader.getInstance().setListener(this@ExclusiveCharactersSettingActivity)
    }

    //设置状态栏
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.black_121314)
            .fitsSystemWindows(false)
            .init()
    }


    override fun observeData() {
        super.observeData()

        // Any emission sends the user to login, whatever value it carries.
        getViewModel().errorToken.observe(this) {
            FormatUtils.navigateToLogin(this)
        }

        //检查是否开启相机权限
        getViewModel().checkOpenCameraPermissionEvent.observe(this) {
            // Only true values act; false emissions are ignored, here and in the other permission
            // observers.
            if (it) {
                checkCameraPermission()
            }
        }
        getViewModel().requestOpenCameraPermissionEvent.observe(this) {
            if (it) {
                requestCameraPermission()
            }
        }
        getViewModel().manualOpenCameraPermissionCameraEvent.observe(
            this
        ) {
            if (it) {
                // Opens the system permission page for exactly the permissions that the last
                // permanent camera denial reported.
                XXPermissions.startPermissionActivity(
                    this@ExclusiveCharactersSettingActivity,
                    rejectedOpenCameraPermissions
                )
            }
        }


        //检查是否开启文件夹相册
        getViewModel().checkOpenGalleryPermissionEvent.observe(this) {
            if (it) {
                checkGalleryPermission()
            }
        }
        getViewModel().requestPermissionOpenGalleryEvent.observe(this) {
            if (it) {
                requestGalleryPermission()
            }
        }
        getViewModel().manualOpenGalleryPermissionCameraEvent.observe(
            this
        ) {
            if (it) {
                XXPermissions.startPermissionActivity(
                    this@ExclusiveCharactersSettingActivity,
                    rejectedOpenGalleryPermissions
                )
            }
        }
    }


    // 确保 COS Key 存在且未过期，否则重新请求
    private fun ensureCosKey() {
        // 获取当前时间戳
        nowMillis = System.currentTimeMillis()
        //获取上次请求服务器的时间戳
        cosKeyTimestamp = CosConfig.lastRequestTime ?: 0
        // A missing lastRequestTime becomes 0, so now minus 0 always exceeds the window and forces
        // a new request.
        DebugLog.error("上次请求服务器的时间戳 = $cosKeyTimestamp")

        // Worked example: stored time 1,000,000 ms and now 2,900,000 ms give an age of 1,900,000
        // ms, which reaches the 1,800,000 ms window, so a new key is requested; with now at
        // 2,700,000 ms the cached key is reused.
        if (CosKeyStore.getCosKey() == null || nowMillis - cosKeyTimestamp >= cosKeyValidMillis) {
            DebugLog.error("COS-Key过期情况 已过期或者没有 COS Key，开始重新请求...")
            requestCosKey()
        } else {
            DebugLog.error("COS-Key过期情况 在有效期内，无需重新请求.")
            saveCosCredentials()
            // The uploader takes start and expiry in seconds: a timestamp of 5,000,999 ms gives
            // start 5,000 and expiry 6,800, which is 1,800 seconds later.
            CosUploader.getInstance().initService(
                this,
                endpoint,
                secretId,
                secretKey,
                token,
                cosKeyTimestamp / 1000,
                (cosKeyTimestamp / 1000) + 30 * 60,
            )
        }
    }

    //检查是否开启了相机权限
    private fun checkCameraPermission() {
        // Below Android 10 the camera path also needs WRITE_EXTERNAL_STORAGE; every listed
        // permission must already be granted, otherwise the view-model flag for the permission
        // dialog is raised instead of opening the camera.
        val permissions = mutableListOf(Permission.CAMERA)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            permissions.add(Permission.WRITE_EXTERNAL_STORAGE)
        }

        if (XXPermissions.isGranted(this@ExclusiveCharactersSettingActivity, *permissions.toTypedArray())) {
            openCameraCapture()
        } else {
            getViewModel().isOpenCameraRequestPermissionDialog = true
        }
    }

    //检查是否开启了文件夹权限
    private fun checkGalleryPermission() {
        val permissions = mutableListOf<String>()
        // API 33 and up needs only READ_MEDIA_IMAGES, API 29 to 32 needs READ_EXTERNAL_STORAGE,
        // and older versions need read and write; requestGalleryPermission builds the same list,
        // so the check and the request agree.
        if (Build.VERSION.SDK_INT >= 33) { // Android 13
            permissions.add(Permission.READ_MEDIA_IMAGES)
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                // Android 10 (29)
                permissions.add(Permission.READ_EXTERNAL_STORAGE)
            } else {
                // Android 9 或更早
                permissions.add(Permission.READ_EXTERNAL_STORAGE)
                permissions.add(Permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        if (XXPermissions.isGranted(this@ExclusiveCharactersSettingActivity, *permissions.toTypedArray())) {
            openGalleryPicker()
        } else {
            getViewModel().isOpenGalleryRequestPermissionDialog = true
        }
    }

    /** 保存 COS 鉴权数据 */
    private fun saveCosCredentials() {
        // The first missing value throws, and the catch clears all five fields so that old and new
        // credentials are never mixed.
        try {
            bucket = CosConfig.bucket ?: throw IllegalStateException("Bucket is null")
            endpoint = CosConfig.endPoint ?: throw IllegalStateException("EndPoint is null")
            secretId = CosConfig.tmpSecretId ?: throw IllegalStateException("SecretId is null")
            secretKey = CosConfig.tmpSecretKey ?: throw IllegalStateException("SecretKey is null")
            token = CosConfig.sessionToken ?: throw IllegalStateException("Token is null")
        } catch (e: Throwable) {
            DebugLog.error("初始化鉴权信息失败: ${e.message}")
            // 兜底赋空
            bucket = ""
            endpoint = ""
            secretId = ""
            secretKey = ""
            token = ""
            return
        }

        DebugLog.error("鉴权对象 存储桶名称 = $bucket")
        DebugLog.error("鉴权对象 存储桶的所属地域 = $endpoint")
        // The secret values are masked in the log; only the bucket and the region are printed.
        DebugLog.error("鉴权对象 临时密钥 SecretId = ***")
        DebugLog.error("鉴权对象 临时密钥 SecretKey = ***")
        DebugLog.error("鉴权对象 临时密钥 Token = ***")
    }

    //打开相册
    private fun openGalleryPicker() {
        // 检查 COS Key
        ensureCosKey()

        // 相册
        PictureSelector.create(this@ExclusiveCharactersSettingActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .isDisplayCamera(false)
            .isGif(true)
            .maxSelectNum(1)
            .setImageEngine(PictureSelectorEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Only the first item is used because maxSelectNum is 1; an empty list, a null
                // item or an empty path shows a toast and stops.
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    if (result[0]!!.realPath != null) {
                        // 结果回调
                        if (result.isEmpty() || result[0] == null || result[0]?.realPath.isNullOrEmpty()){
                            ToastUtil.show("没有选择图片或者图片路径无效，请重新选择")
                            return
                        }

                        // 结果回调
                        DebugLog.debug("从相册选择后图片地址为【裁剪】=${result[0]?.realPath}")
                        // The upload uses the bucket and the credentials loaded by the
                        // ensureCosKey call made when the picker opened.
                        uploadImage(result)
                    }
                }

                // Cancelling does nothing, so profileImagePath keeps its earlier value.
                override fun onCancel() {

                }
            })
    }

    //发起网络请求 获取临时鉴权 COS Key
    private fun requestCosKey() {
        //访问接口 储存图片 获取cos key
        val params = mapOf(
            "uid" to UserInfoStore.getUserInfo()?.uid,
        )
        // The uid is null when no user info is stored, and the map still carries the key.
        DebugLog.error("存储图片的请求参数 = \n$params")


        // A token failure sends the user to login, any other failure shows a toast, and only a
        // non-null body refreshes the credentials and re-initialises the uploader.
        ApiCaller.launchRequest(
            call = ApiServiceProvider.service.getCosKey(params),
            onTokenFailed = {
                FormatUtils.navigateToLogin(this)
            },
            onFailed = {
                ToastUtil.show("获取上传凭证失败，请稍后重试")
            },
            onSuccess = {
                if (it != null) {
                    DebugLog.error("存储图片的请求结果【不为空】 cosKey = ***")

                    // The response time is stamped as lastRequestTime, so the next ensureCosKey
                    // measures the key's age from this moment rather than from when the request
                    // was sent.
                    cosKeyTimestamp = System.currentTimeMillis()
                    CosKeyStore.saveCosKey(it.copy(lastRequestTime = cosKeyTimestamp))

                    DebugLog.error("更新后的 cosKeyBean = ***")

                    // 保存鉴权数据
                    saveCosCredentials()
                    CosUploader.getInstance().initService(
                        this,
                        endpoint,
                        secretId,
                        secretKey,
                        token,
                        cosKeyTimestamp / 1000,
                        (cosKeyTimestamp / 1000) + 30 * 60,
                    )
                } else {
                    // With a null body nothing is saved and the uploader is not initialised again.
                    DebugLog.error("存储图片的请求结果为空")
                }
            }
        )
    }

    override fun onBackPressed() {
        // A back press while the change-image dialog is shown only closes the dialog and keeps the
        // activity open.
        if (getViewModel().isChangeChatImageDialog) {
            getViewModel().isChangeChatImageDialog = false
            return
        }
        // 如果不是显示弹框的情况，执行父类的 onBackPressed
        super.onBackPressed()
    }


    //回传图片失败的回调
    override fun onFail() {
        DebugLog.info("onFail:")
        // Clearing the path means a failed upload leaves no image URL for the view model to save.
        getViewModel().profileImagePath = null
        ToastUtil.show("图片上传失败！")
    }

    //回传图片进度
    override fun onProgress(uploaded: Long, total: Long) {
        // Progress is only logged; the screen receives no progress value.
        DebugLog.info("智能体图片onProgress: $uploaded/$total")
    }

    //伙伴图片设置成功的回调
    override fun onSuccess(accessUrl: String) {
        // The access URL returned by the uploader becomes the new profile image path.
        DebugLog.info("智能体图片设置成功的回调函数onSuccess: $accessUrl")
        //保存 新图片值
        getViewModel().profileImagePath = accessUrl
    }

    //请求相机权限
    private fun requestCameraPermission() {
        // This builds the same permission list as checkCameraPermission, so a successful request
        // satisfies a later check.
        val permissions = mutableListOf(Permission.CAMERA)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            permissions.add(Permission.WRITE_EXTERNAL_STORAGE)
        }
        XXPermissions.with(this@ExclusiveCharactersSettingActivity)
            .permission(permissions)
            .unchecked()
            .request(object : OnPermissionCallback {
                // On a permanent denial the denied list is kept for the settings page and the
                // manual-permission dialog flag is raised; an ordinary denial is only logged and
                // can be requested again.
                override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                    if (neverAskAgain) {
                        // 说明这个权限已经被设置为永久拒绝授权
                        DebugLog.error("被永久拒绝授权，请手动开启权限")
                        getViewModel().isOpenCameraManualRequestPermissionDialog =
                            true
                        rejectedOpenCameraPermissions = permissions
                    } else {
                        DebugLog.error("获取权限失败")
                    }
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant stops here, so the camera opens only when every requested
                    // permission was granted.
                    if (!allGranted) {
                        DebugLog.error("获取部分权限成功，但部分权限未正常授予")
                        return
                    }

                    openCameraCapture()
                }
            })
    }

    //请求文件夹权限
    private fun requestGalleryPermission() {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= 33) { // Android 13
            permissions.add(Permission.READ_MEDIA_IMAGES)
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                // Android 10 (29)
                permissions.add(Permission.READ_EXTERNAL_STORAGE)
            } else {
                // Android 9 或更早
                permissions.add(Permission.READ_EXTERNAL_STORAGE)
                permissions.add(Permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // The outcome handling mirrors the camera request, but success opens the gallery and a
        // permanent denial feeds rejectedOpenGalleryPermissions.
        XXPermissions.with(this@ExclusiveCharactersSettingActivity)
            .permission(permissions)
            .unchecked()
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                    if (neverAskAgain) {
                        // 说明这个权限已经被设置为永久拒绝授权
                        DebugLog.error("被永久拒绝授权，请手动开启权限")
                        getViewModel().isOpenGalleryManualRequestPermissionDialog =
                            true
                        rejectedOpenGalleryPermissions = permissions
                    } else {
                        DebugLog.error("获取权限失败")
                    }
                }

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (!allGranted) {
                        DebugLog.error("获取部分权限成功，但部分权限未正常授予")
                        return
                    }

                    openGalleryPicker()
                }
            })
    }

    //打开相机拍摄
    private fun openCameraCapture() {
        // 检查 COS Key
        ensureCosKey()

        // Only this camera path installs a crop engine; gallery picks are uploaded without
        // cropping.
        PictureSelector.create(this@ExclusiveCharactersSettingActivity)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                startCrop(fragment, srcUri, destinationUri, dataSource, requestCode)
            }
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The result is validated exactly as in the gallery path before upload.
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    if (result[0]!!.realPath != null) {
                        // 结果回调
                        if (result.isEmpty() || result[0] == null || result[0]?.realPath.isNullOrEmpty()){
                            ToastUtil.show("没有选择图片或者图片路径无效，请重新选择")
                            return
                        }

                        // 结果回调
                        DebugLog.debug("从相册选择后图片地址为【裁剪】=${result[0]?.realPath}")
                        uploadImage(result)
                    }
                }

                override fun onCancel() {

                }
            })
    }


    // 以 1:1 比例、最大 200x200 裁剪拍摄的图片
    private fun startCrop(
        fragment: Fragment,
        uri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        // dataSource is passed through from PictureSelector so that UCrop works on the captured
        // file list it provides.
        val uCrop = UCrop.of(uri, destinationUri, dataSource)
        // The crop is forced to a square and the result is scaled to at most 200 by 200 pixels, so
        // a 1080 by 1920 photo becomes a square image no larger than 200 by 200.
        uCrop.withAspectRatio(1f, 1f).withMaxResultSize(200, 200)
        // Starting the crop from the fragment with PictureSelector's requestCode returns the crop
        // result to PictureSelector, which then calls onResult.
        uCrop.start(
            fragment.requireActivity(),
            fragment,
            requestCode
        )
    }

    //上传图片
    private fun uploadImage(result: ArrayList<LocalMedia?>) {
        // Without a uid the object key cannot be built, so nothing is uploaded.
        if (UserInfoStore.getUserInfo()?.uid.isNullOrEmpty()) {
            ToastUtil.show("用户名UID为空，无法进行上传图片")
            return
        }

        //获取随机的id作为 存储的名字
        val uniqueId = UUID.randomUUID().toString()

        // For uid 42 this gives a key such as 1002/42/AIChat/agentsimage_<uuid>.jpg; the random
        // UUID keeps repeated uploads by the same user from overwriting each other.
        val datas = "1002/" + UserInfoStore.getUserInfo()?.uid + "/AIChat/" + "agentsimage_" + uniqueId + ".jpg"
        DebugLog.debug("上传图片的存储路径为：$datas")
        DebugLog.debug("上传图片的bucket =：$bucket")
        // The local file path logged here is the same one handed to upload2 below.
        DebugLog.debug("上传图片的path：${result[0]!!.realPath}")

        // 上传文件到 COS
        CosUploader.getInstance().upload2(
            bucket,
            datas,
            result[0]!!.realPath
        )
    }
}

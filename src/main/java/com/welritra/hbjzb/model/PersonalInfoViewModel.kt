/*
 * The avatar flow runs from a handler, through the permission check, to pickImage, getCosKey and
 * CosUploader. The uploader then calls back through UploadListener, and onSuccess sends the new
 * URL before updating the stored user and profileImagePath. A missing permission only raises a
 * request dialog flag; openCameraPermission and openGalleryPermission then make the request, and a
 * do-not-ask-again denial raises a second flag for the settings page. Nickname and uid are read
 * from UserInfoStore on each access, while profileImagePath is Compose state seeded once. Token
 * failures send the user to login.
 */
package com.welritra.hbjzb.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.auth.ApiCaller
import app.auth.ApiServiceProvider
import app.store2.CosKeyStore
import app.store2.CosUploader
import app.store2.UserInfoStore
import app.util.FormatUtils
import app.util.ToastUtil
import app.util.startActivityForResult
import base.AutoAccountViewModel2
import core.AppContextProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welritra.hbjzb.activity.SettingNicknameActivity
import com.welritra.hbjzb.bean.UserImageInfoRequest
import com.welritra.hbjzb.bean.UserNickNameInfoRequest
import engine.GlideEngine
import kotlinx.coroutines.launch
import upload.UploadListener
import java.util.UUID

/**
 * 账号信息：头像（拍摄或相册 → COS 上传 → upd_user_info）、昵称（设置名字页返回后 upd_user_info）、
 * 退出账号与注销账号（close_user）。
 */
class PersonalInfoViewModel : AutoAccountViewModel2(), UploadListener {
    /**
     * First text explains the permission before asking; second text is for after a lasting
     * refusal.
     */
    val openGalleryPermissionExplain = Pair("更换头像需要相册权限，用于从相册中选择图片", "相册权限曾被拒绝，请手动前往开启")
    val openCameraPermissionExplain = Pair("更换头像需要相机权限，用于拍摄头像", "相机权限曾被拒绝，请手动前往开启")
    val logOffAccountText = "注销后，账号信息与全部账单将被清除，"
    val logOffAccountWarnText = "且无法恢复"

    /**
     * Seeded once from the stored user and changed only by onSuccess, so the page redraws with the
     * new avatar.
     */
    var profileImagePath by mutableStateOf(UserInfoStore.getUserInfo()?.avatarUrl)
        private set
    /**
     * Read from UserInfoStore on each access, so a name saved after the name page shows without
     * extra state; both this and userIDUid give an empty string when no user is stored.
     */
    val nickName: String get() = UserInfoStore.getUserInfo()?.nickName ?: ""
    val userIDUid: String get() = UserInfoStore.getUserInfo()?.uid ?: ""

    var isChangePersonalImageDialog by mutableStateOf(false)
    var isLogoffAccountDialogVisible by mutableStateOf(false)
    var isOpenCameraRequestPermissionDialog by mutableStateOf(false)
    var isOpenCameraManualRequestPermissionDialog by mutableStateOf(false)
    var isOpenGalleryRequestPermissionDialog by mutableStateOf(false)
    var isOpenGalleryManualRequestPermissionDialog by mutableStateOf(false)

    private val cameraPermission = Permission.CAMERA
    /**
     * READ_MEDIA_IMAGES exists from API 33; older releases use READ_EXTERNAL_STORAGE.
     */
    private val galleryPermission = if (Build.VERSION.SDK_INT >= 33) Permission.READ_MEDIA_IMAGES else Permission.READ_EXTERNAL_STORAGE

    fun gotoSettingNicknameActivity(ctx: Context) {
        startActivityForResult(ctx, Intent(ctx, SettingNicknameActivity::class.java).putExtra("nickname", nickName)) { code, data ->
            val name = data?.getStringExtra("nickname")
            // Needs both RESULT_OK and a non-null name; the name is stored locally only after the
            // server accepts it.
            if (code == Activity.RESULT_OK && name != null) {
                ApiCaller.launchRequest(ApiServiceProvider.service.updateNickName(UserNickNameInfoRequest(userIDUid, name)),
                    onTokenFailed = { FormatUtils.navigateToLogin(ctx) }) {
                    // copy keeps the other user fields; if the user was cleared in the meantime,
                    // nothing is saved.
                    UserInfoStore.getUserInfo()?.let { UserInfoStore.saveUserInfo(it.copy(nickName = name)) }
                }
            }
        }
    }

    fun logoutAccount(ctx: Context) {
        // Clearing the stored user removes its token, so LoginViewModel will not skip the login
        // screen next time.
        UserInfoStore.saveUserInfo(null)
        FormatUtils.navigateToLogin(ctx)
    }

    fun onConfirmLogoffAccount(ctx: Context) {
        // close_user is sent with the uid, and the local logout runs only after it succeeds.
        ApiCaller.launchRequest(ApiServiceProvider.service.closeUser(mapOf("uid" to userIDUid)),
            onTokenFailed = { FormatUtils.navigateToLogin(ctx) }) {
            viewModelScope.launch { logoutAccount(ctx) }
        }
    }

    fun handlePersonalOpenCamera(ctx: Context, viewModel: PersonalInfoViewModel) {
        // With the permission already granted the picker opens at once; otherwise only the
        // explanation dialog flag is raised and nothing is requested yet.
        if (XXPermissions.isGranted(ctx, cameraPermission)) pickImage(ctx, true) else isOpenCameraRequestPermissionDialog = true
    }

    fun handlePersonalOpenGallery(ctx: Context, viewModel: PersonalInfoViewModel) {
        if (XXPermissions.isGranted(ctx, galleryPermission)) pickImage(ctx, false) else isOpenGalleryRequestPermissionDialog = true
    }

    fun openCameraPermission(ctx: Context, viewModel: PersonalInfoViewModel) = requestPermission(ctx, true)

    fun openGalleryPermission(ctx: Context, viewModel: PersonalInfoViewModel) = requestPermission(ctx, false)

    /**
     * Opens the system permission settings page; both manual handlers need an Activity context for
     * the cast.
     */
    fun manualOpenCameraPermission(ctx: Context, viewModel: PersonalInfoViewModel) =
        XXPermissions.startPermissionActivity(ctx as Activity, listOf(cameraPermission))

    fun manualOpenGalleryPermission(ctx: Context, viewModel: PersonalInfoViewModel) =
        XXPermissions.startPermissionActivity(ctx as Activity, listOf(galleryPermission))

    private fun requestPermission(ctx: Context, camera: Boolean) {
        XXPermissions.with(ctx as Activity).permission(if (camera) cameraPermission else galleryPermission).unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant does nothing; the picker opens only when allGranted is true.
                    if (allGranted) pickImage(ctx, camera)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // A plain refusal just ends; only a do-not-ask-again refusal raises the
                    // manual-settings dialog for the same source.
                    if (!doNotAskAgain) return
                    if (camera) isOpenCameraManualRequestPermissionDialog = true else isOpenGalleryManualRequestPermissionDialog = true
                }
            })
    }

    // 拍摄或选图后：取 COS 临时密钥，上传到 1002/<uid>/UserImage/，成功后回调 onSuccess
    private fun pickImage(ctx: Context, camera: Boolean) {
        val selector = PictureSelector.create(ctx as Activity)
        // Camera and gallery share one selector setup: images only, at most one selected, loaded
        // with Glide.
        val model = if (camera) selector.openCamera(SelectMimeType.ofImage()) else selector.openGallery(SelectMimeType.ofImage())
        model.setImageEngine(GlideEngine.createGlideEngine()).maxSelectNum(1).forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // Takes realPath of the first item; an empty result returns before any key
                // request.
                val path = result.firstOrNull()?.realPath ?: return
                ApiCaller.launchRequest(ApiServiceProvider.service.getCosKey(mapOf("uid" to userIDUid)),
                    onTokenFailed = { FormatUtils.navigateToLogin(ctx) }) { key ->
                    if (key == null) return@launchRequest
                    val now = System.currentTimeMillis()
                    // The key is cached with lastRequestTime set to now, the same instant used for
                    // the signing window below.
                    CosKeyStore.saveCosKey(key.copy(lastRequestTime = now))
                    CosUploader.getInstance().apply {
                        // The window runs from now to 30 minutes later, in seconds: for now =
                        // 1,700,000,000,000 ms it is 1,700,000,000 to 1,700,001,800.
                        initService(ctx, key.endPoint, key.tmpSecretId, key.tmpSecretKey, key.sessionToken, now / 1000, now / 1000 + 30 * 60)
                        setListener(this@PersonalInfoViewModel)
                        // A random UUID makes each object key unique, so earlier avatars are not
                        // overwritten.
                        upload2(key.bucket, "1002/$userIDUid/UserImage/avatar_${UUID.randomUUID()}.jpg", path)
                    }
                }
            }

            override fun onCancel() {}
        })
    }

    override fun onProgress(complete: Long, target: Long) {}

    override fun onFail() = ToastUtil.show("图片上传失败！")

    /**
     * Called by CosUploader with the uploaded object's access URL; AppContextProvider.context is
     * used for login navigation because no screen context is kept here.
     */
    override fun onSuccess(accessUrl: String) {
        ApiCaller.launchRequest(ApiServiceProvider.service.updateUserImage(UserImageInfoRequest(userIDUid, accessUrl)),
            onTokenFailed = { FormatUtils.navigateToLogin(AppContextProvider.context) }) {
            UserInfoStore.getUserInfo()?.let { UserInfoStore.saveUserInfo(it.copy(avatarUrl = accessUrl)) }
            // The page avatar changes only after the server accepts the URL; a failed update
            // leaves the old one.
            profileImagePath = accessUrl
        }
    }
}

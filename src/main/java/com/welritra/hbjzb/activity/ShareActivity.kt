/*
 * Hosts the Compose share screen backed by ShareViewModel and runs the gallery-picking flow that
 * the view model requests. The launch intent carries a share type that sets the title and
 * background. Startup also calls checkExpirationUpdateCosKeyInfo. Permission handling is driven by
 * LiveData events from the view model: a check event opens the gallery if access is already
 * granted and otherwise raises a dialog flag, a request event asks the system for permissions, and
 * a manual event opens the settings page for permissions that were permanently denied. The path of
 * the picked image is written back to the view model's uploadScreenshotsPath.
 */
package com.welritra.hbjzb.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.Composable
import base.BaseViewModelActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.welritra.hbjzb.model.ShareViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.basic.PictureSelector
import engine.GlideEngine
import app.chat.ui.ShareScreen as shareScreen
import app.util.DebugLog
import app.util.FormatUtils as LoginNavigator

class ShareActivity : BaseViewModelActivity() {

    companion object {
        /**
         * The share type is stored under the same extra key that initEvent reads back, so the two
         * keys must stay in sync.
         */
        fun start(context: Context, shareType: String) {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("intentShareType", shareType)
            context.startActivity(intent)
        }
    }

    /**
     * The cast only holds while viewModelEvent returns ShareViewModel, because the base class
     * builds the view model from that class.
     */
    private fun getViewModel() = getVM() as ShareViewModel

    @Composable
    override fun SetContent() {
        shareScreen(viewModel = getViewModel())
    }

    override fun viewModelEvent(): Class<*> {
        return ShareViewModel::class.java
    }

    override fun initEvent() {
        initImmersionBar()

        getViewModel().checkExpirationUpdateCosKeyInfo(this)
        // If the extra is missing, the share type falls back to "default".
        getViewModel().setTitleAndBackground(intent.getStringExtra("intentShareType") ?: "default")
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.navigationBarColor(2131034117)
        bar.fitsSystemWindows(false)
        bar.init()
    }


    override fun registerEventLiveData() {
        super.registerEventLiveData()
        // Every emission sends the user to login, whatever value it carries.
        getViewModel().errorToken.observe(this) {
            LoginNavigator.navigateToLogin(this)
        }

        getViewModel().checkOpenGalleryPermissionEvent.observe(this) {
            if (it) {
                checkPermissionThenOpenGallery()
            }
        }

        getViewModel().requestPermissionOpenGalleryEvent.observe(this) {
            if (it) {
                requestStoragePermissions()
            }
        }

        getViewModel().manualOpenGalleryPermissionCameraEvent.observe(this) {
            if (it) {
                // rejectedOpenGalleryPermissions is lateinit and is assigned only in onDenied when
                // doNotAskAgain is true, so this event must follow that path.
                XXPermissions.startPermissionActivity(this, rejectedOpenGalleryPermissions)
            }
        }
    }

    // 检查权限
    private fun checkPermissionThenOpenGallery() {
        // The permissions depend on the API level: API 33 and up needs only READ_MEDIA_IMAGES, API
        // 29 to 32 needs only READ_EXTERNAL_STORAGE, and older versions need both read and write
        // storage.
        val permissions = arrayListOf<String>()
        // 根据不同的 Android 版本添加不同的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        val tt = permissions.toTypedArray()
        // isGranted is true only when every listed permission is granted; otherwise the view model
        // flag is set and the gallery stays closed.
        if (XXPermissions.isGranted(this, *tt)) {
            // 如果权限已授予，直接打开相册
            pickImageFromGallery()
        } else {
            // 如果权限未授予，显示权限说明弹窗
            getViewModel().isOpenGalleryRequestPermissionDialog = true
        }
    }

    private fun pickImageFromGallery() {
        // Opens a single-image picker with no camera entry; GIFs can be selected.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage()) // 使用我们定义的图片类型
            .setImageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true)
            .isDisplayCamera(false) // 不显示相机入口
            .isGif(true)
            .maxSelectNum(1) // 最多选择1张图片
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    // An empty result, a null entry or an empty realPath all return early and
                    // leave uploadScreenshotsPath unchanged.
                    if (result.isEmpty() || result[0] == null) return
                    val path = result[0]!!.realPath
                    if (path.isNullOrEmpty()) return

                    DebugLog.debug("从相册选择后图片地址为=${result[0]!!.realPath}")
                    getViewModel().uploadScreenshotsPath = result[0]!!.realPath
                }

                override fun onCancel() {
                    // 用户取消，什么都不做
                }
            })
    }

    // 权限请求
    lateinit var rejectedOpenGalleryPermissions: List<String>
    /**
     * Builds the same API-dependent list as checkPermissionThenOpenGallery, so the two lists must
     * change together.
     */
    private fun requestStoragePermissions() {
        val permissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        XXPermissions.with(this)
            .permission(permissions)
            .unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // On a partial grant the method only logs, so the gallery opens only when
                    // every permission is granted.
                    if (!allGranted) {
                        DebugLog.error("部分权限授予，部分被拒绝")
                        return
                    }
                    pickImageFromGallery()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // On a permanent denial it raises the manual-settings dialog flag and keeps
                    // the denied list for the later manualOpenGalleryPermissionCameraEvent.
                    if (doNotAskAgain) {
                        DebugLog.error("权限被永久拒绝，请手动开启")
                        getViewModel().isOpenGalleryManualRequestPermissionDialog = true
                        rejectedOpenGalleryPermissions = permissions
                    } else {
                        DebugLog.error("用户拒绝权限")
                    }
                }
            })
    }

    override fun onBackPressed() {
        // The first back press only dismisses the VIP info dialog; only a press with the dialog
        // closed leaves the screen.
        if (getViewModel().isPostShareVipInfoDialog) {
            getViewModel().isPostShareVipInfoDialog = false
        } else {
            super.onBackPressed()
        }
    }
}

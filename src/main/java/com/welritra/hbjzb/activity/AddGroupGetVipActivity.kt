/*
 * Hosts the join-group-for-VIP screen and carries out the storage permission work its view model
 * asks for through three Boolean LiveData events. Each observer resets its event to false before
 * acting. It then checks the current grant, runs an XXPermissions request, or opens the system
 * permission settings page. Results go back as plain view model flags: isGetFileStoragePermission,
 * or the flags that show the request dialog and the manual-settings dialog.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.lifecycle.Observer
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import app.chat.ui.AddGroupGetVipScreen as addGroupGetVipScreen
import app.util.DebugLog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.welritra.hbjzb.model.AddGroupGetVipViewModel

/**
 * 添加群聊获vip
 */
class AddGroupGetVipActivity : BaseActivity<AddGroupGetVipViewModel>() {
    override fun getViewModelClass(): Class<*> {
        return AddGroupGetVipViewModel::class.java
    }

    override fun onInit() {
        // 初始化状态栏
        setupStatusBar()
    }

    /**
     * 设置沉浸式状态栏
     */
    override fun setupStatusBar() {
        super.setupStatusBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(2131034119)
            .fitsSystemWindows(false)
            .init()
    }

    @Composable
    override fun SetContent() {
        addGroupGetVipScreen(viewModel)
    }
    /**
     * 订阅文件存储权限相关事件
     */
    override fun observeEvents() {
        viewModel.checkFileStoragePermissionEvent
            .observe(this, Observer<Boolean?> { aBoolean: Boolean? ->
                if (aBoolean!!) {
                    // Clearing the event before acting means a re-delivered LiveData value, such
                    // as after re-observation, reads false and does nothing.
                    viewModel.checkFileStoragePermissionEvent.value = false;
                    updateStoragePermission();
                }
            })
        viewModel.requestFileStoragePermissionEvent
            .observe(this, Observer<Boolean?> { aBoolean: Boolean? ->
                if (aBoolean!!) {
                    viewModel.requestFileStoragePermissionEvent.value = false
                    requestStoragePermission()
                }
            })
        viewModel.manualOpenFileStoragePermissionEvent
            .observe(this, Observer<Boolean?> { aBoolean: Boolean? ->
                if (aBoolean!!) {
                    viewModel.manualOpenFileStoragePermissionEvent.value = false
                    // Uses the list saved by the last permanent denial in onDenied, or the requested
                    // storage permissions when none was saved in this instance.
                    XXPermissions.startPermissionActivity(this,
                        if (::rejectedOpenFileStoragePermissions.isInitialized) rejectedOpenFileStoragePermissions
                        else listOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_MEDIA_IMAGES))
                }
            })
    }
    fun updateStoragePermission() {
        // Both permissions must be granted. If either is missing, the view model is told to show
        // its request dialog and the permission flag is cleared.
        if (XXPermissions.isGranted(
                this,
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_MEDIA_IMAGES
            )
        ) {
            viewModel.isGetFileStoragePermission = (true)
        } else {
            viewModel.isFileStorageRequestPermissionDialog = (true)
            viewModel.isGetFileStoragePermission = (false)
        }
    }

    fun requestStoragePermission() {
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_MEDIA_IMAGES)
            .unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // A partial grant returns without touching the view model, so
                    // isGetFileStoragePermission keeps its previous value.
                    if (!all) {
                        DebugLog.error("获取部分权限成功，但部分权限未正常授予")
                        return
                    }
                    viewModel.isGetFileStoragePermission = (true)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // never marks a permanent denial. The denied list is kept so that a later
                    // manual-settings event opens the settings page for exactly those permissions.
                    if (never) {
                        DebugLog.error("被永久拒绝授权，请手动开启权限")
                        viewModel.isOpenFileStorageManualRequestPermissionDialog =
                            true
                        rejectedOpenFileStoragePermissions = permissions
                    } else {
                        viewModel.isGetFileStoragePermission = (false)
                        DebugLog.error("获取权限失败")
                    }
                }
            })
    }
    /**
     * Set only in onDenied after a permanent denial and read behind an isInitialized check; it
     * lasts only as long as this activity instance.
     */
    lateinit var rejectedOpenFileStoragePermissions: List<String>

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AddGroupGetVipActivity::class.java)
            context.startActivity(intent)
        }
    }
}

/*
 * Hosts the account screen and turns three observable boolean events from the view model into
 * storage-permission work: a status check, a runtime request, or a jump to the system permission
 * settings. Each observer acts only on true and sets the event back to false before acting, so one
 * trigger is handled once. Results go back only as flags on the view model: granted, show the
 * explanation dialog, or show the manual-settings dialog. A permanent denial stores the denied
 * list in a field, and the settings jump later reads it.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.welritra.hbjzb.model.WeChatAccountViewModel
import app.chat.ui.WeChatAccountScreen as weChatAccountScreen
import app.util.DebugLog

class WeChatAccountActivity: BaseActivity<WeChatAccountViewModel>() {

    override fun getViewModelClass(): Class<WeChatAccountViewModel> = WeChatAccountViewModel::class.java

    @Composable
    override fun SetContent() {
        weChatAccountScreen(viewModel)
    }

    companion object {
        /**
         * Starts the activity with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WeChatAccountActivity::class.java))
        }
    }

    override fun initStatusBar() {
        setupImmersionBar()
    }

    /**
     * initStatusBar delegates here, so these bar settings are applied after the parent's setup;
     * with fitsSystemWindows off, content is not padded for the system bars.
     */
    override fun setupImmersionBar() {
        super.setupImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(2131034119)
            .fitsSystemWindows(false)
            .init()
    }

    override fun initObservers() {
        // The check only sets view-model flags, and the screen decides whether to show the
        // explanation dialog.
        viewModel.checkFileStoragePermissionEvent.observe(this) {
            if (it) {
                DebugLog.error("保存二维码 initObservers()")
                viewModel.checkFileStoragePermissionEvent.value = false
                checkStoragePermission()
            }
        }
        // Fired after the user confirms the explanation dialog, which then starts the real runtime
        // request.
        viewModel.requestFileStoragePermissionEvent.observe(this) {
            if (it) {
                viewModel.requestFileStoragePermissionEvent.value = false
                requestStoragePermission()
            }
        }

        // Opens the app's permission settings page, for the case where the system will no longer
        // show the prompt.
        viewModel.manualOpenFileStoragePermissionEvent.observe(this) {
            if (it) {
                viewModel.manualOpenFileStoragePermissionEvent.value = false
                // Uses the list saved by the last permanent denial in onDenied, or the requested
                // storage permissions when none was saved in this instance.
                XXPermissions.startPermissionActivity(this,
                    if (::rejectedOpenFileStoragePermissions.isInitialized) rejectedOpenFileStoragePermissions
                    else mutableListOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_MEDIA_IMAGES))
            }
        }
    }

    /**
     * 检测存储权限
     */
    private fun checkStoragePermission() {
        // Both permissions must be granted for this branch, otherwise the explanation dialog flag
        // is raised.
        if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_MEDIA_IMAGES)) {
            viewModel.isGetFileStoragePermission = true // 用户开启了存储权限
        } else {
            // 向用户弹窗说明申请存储权限的作用，用户点击“确认”时，才申请权限
            viewModel.isFileStorageRequestPermissionDialog = true
            viewModel.isGetFileStoragePermission = false // 权限未授予，则将getFileStoragePermission的状态变为false
        }
    }

    /**
     * Set only in onDenied on a permanent denial, so it stays uninitialized until that happens.
     */
    lateinit var rejectedOpenFileStoragePermissions: MutableList<String>
    private fun requestStoragePermission() {
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_MEDIA_IMAGES)
            .unchecked()
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant returns early and leaves isGetFileStoragePermission at its
                    // earlier value.
                    if (!allGranted) {
                        DebugLog.error("获取部分权限成功，但部分权限未正常授予")
                        return
                    }
                    viewModel.isGetFileStoragePermission = true
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // When the system will not ask again, a normal request cannot succeed, so the
                    // manual-settings dialog is shown instead.
                    if (doNotAskAgain) {
                        DebugLog.error("被永久拒绝授权，请手动开启权限")
                        viewModel.isOpenFileStorageManualRequestPermissionDialog = true
                        rejectedOpenFileStoragePermissions = permissions
                    } else {
                        viewModel.isGetFileStoragePermission = false
                        DebugLog.error("获取权限失败")
                    }
                }
            })
    }

}

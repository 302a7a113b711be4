/*
 * Hosts the auto-bookkeeping Compose screen and turns view-model events into system permission
 * flows for battery-optimization exemption, drawing over other apps and notifications. Each event
 * LiveData is observed, and when it emits true the activity first resets it to false and then
 * opens the matching settings page or permission dialog. Results return through onActivityResult
 * and onRequestPermissionsResult, which either show a toast or push the resulting state into the
 * view model. onRestart rechecks every state after the user comes back from a settings page.
 */
package com.welritra.hbjzb.activity

import app.service.AutoAccountServiceChecker
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import base.BaseActivity
import battery.BatteryOptimizationHelper
import com.gyf.immersionbar.ImmersionBar
import com.welritra.hbjzb.model.AutoAccountViewModel
import com.welritra.hbjzb.service.AutoAccountBillService
import overlay.FloatingWindowChecker
import app.chat.ui.AutoAccountScreen as autoAccountScreen
import app.util.ToastUtil

class AutoAccountActivity : BaseActivity<AutoAccountViewModel>() {
    /**
     * Request codes route each launched settings page or permission dialog to its branch in
     * onActivityResult or onRequestPermissionsResult, so they must stay distinct from one another.
     */
    private val batteryRequestCode = 10001
    private val overlayRequestCode = 10002
    private val notificationRequestCode = 2001

    @Composable
    override fun SetContent() {
        autoAccountScreen(viewModel)
    }

    override fun viewModelClass(): Class<*> {
        return AutoAccountViewModel::class.java
    }

    /**
     * Styles the system bars, then runs the one-time accessibility-service check when the screen
     * opens.
     */
    override fun initData() {
        setupImmersionBar()
        observePermissionsCheck()
    }


    /**
     * 监听是否开启了无障碍服务，已开启，但未连接，弹出异常引导弹框
     */
    fun observePermissionsCheck() {
        val isAccessibilityServiceEnabled =
            AutoAccountServiceChecker.isAccessibilityServiceEnabled(
                this,
                AutoAccountBillService::class.java
            )
        val isServiceConnected =
            AutoAccountServiceChecker.isServiceConnected(
                this,
                AutoAccountBillService::class.java
            )
        // The guide dialog appears only when the service is switched on in system settings but not
        // connected; a disabled service or a connected one shows nothing.
        if (isAccessibilityServiceEnabled && !isServiceConnected) {
            viewModel.showAccessiilityServiceExceptionSheetDialog(this)
        }
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        // The same colour resource is used for both bars, with dark status-bar icons, and content
        // is not padded for the system bars.
        ImmersionBar.with(this).statusBarColor(2131034117).statusBarDarkFont(true).navigationBarColor(2131034117).fitsSystemWindows(false).init()
    }

    override fun observeEvents() {
        // 检查是否开启电池优化设置
        viewModel.checkBatteryOptimizationsPermissionEvent.observe(this, AutoAccountObserver {
            // The cast and non-null assertion require every emission to be a non-null Boolean;
            // false emissions are ignored.
            if ((it as Boolean?)!!) {
                // Resetting to false before acting means that LiveData re-delivering its latest
                // value to a new observer won't launch the request a second time.
                this@AutoAccountActivity.viewModel.checkBatteryOptimizationsPermissionEvent.setValue(false)
                // The outcome is read back in onActivityResult under batteryRequestCode.
                BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this, batteryRequestCode)
            }
        })
        // 无障碍悬浮窗
        viewModel.checkOverlayGlobalWindowPermissionEvent.observe(this, AutoAccountObserver {
            if ((it as Boolean?)!!) {
                this@AutoAccountActivity.viewModel.checkOverlayGlobalWindowPermissionEvent.setValue(false)
                requestOverlayPermission()
            }
        })
        // 横幅通知
        viewModel.checkBannerNotificationPermissionEvent.observe(this, AutoAccountObserver {
            if ((it as Boolean?)!!) {
                this@AutoAccountActivity.viewModel.checkBannerNotificationPermissionEvent.setValue(false)
                // If notifications are off at app level, the app's own notification settings page
                // opens. If that page can't be started, the exception is logged and a toast shown
                // instead.
                val areNotificationsEnabled =
                    NotificationManagerCompat.from(this).areNotificationsEnabled()
                if (!areNotificationsEnabled) {
                    try {
                        val intent = android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtil.show(this, "当前版本过低，无法跳转到设置页面")
                    }
                }
                // 请求通知权限 (Android 13+)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    // The runtime POST_NOTIFICATIONS permission exists only from API 33 (TIRAMISU)
                    // on. It is requested independently of the settings page above, so both can
                    // open in one pass. The answer arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), notificationRequestCode)
                    }
                }
            }
        })
    }

    fun requestOverlayPermission() {
        try {
            // The package URI scopes the overlay page to this app. If that intent can't be
            // started, the general settings page opens with no result callback, so only
            // onRestart's recheck updates the view model.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            startActivityForResult(intent, overlayRequestCode)
        } catch (e: Exception) {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; the real exemption state is queried again to choose the toast.
        if (requestCode == batteryRequestCode){
            if (BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this)) {
                // 是忽略状态
                ToastUtil.show(this, "忽略电池优化设置成功！")
            } else {
                // 不是忽略状态，用户取消
                ToastUtil.show(this, "您尚未允许电池优化设置！")
            }
        }
        // The floating-window flag mirrors the actual overlay permission, whatever resultCode the
        // settings page returned.
        if (requestCode == overlayRequestCode){
            if (FloatingWindowChecker.hasOverlayPermission(this)){
                viewModel.setFloatingWindowEnabled(true)
            }else{
                viewModel.setFloatingWindowEnabled(false)
            }
        }
    }


    // 接收横幅通知权限返回结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == notificationRequestCode){
            // An empty grantResults array, as in a cancelled request, counts as denied. Only the
            // first entry is read because a single permission is requested.
            if ((grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
                // 开启了横幅通知服务
                viewModel.setBannerNotificationEnabled(true)
            }else{
                // 未开启横幅通知服务
                viewModel.setBannerNotificationEnabled(false)
            }
        }
    }


    /**
     * 当从相关页面返回至当前页面时，重新检查状态
     */
    override fun onRestart() {
        // onRestart runs when the activity comes back from being stopped, such as returning from a
        // settings page, so states changed outside the app are refreshed here.
        super.onRestart()
        viewModel.checkAccessibilityServiceState(this)
        viewModel.checkOverlayPermissionServiceState(this)
        viewModel.checkBannerNotificationState(this)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * A plain launch with no extras, since this screen reads nothing from its intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AutoAccountActivity::class.java))
        }
    }
}

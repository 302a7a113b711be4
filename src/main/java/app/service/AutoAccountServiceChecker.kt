/*
 * Answers whether an accessibility service is on in two ways: by the enabled list in secure
 * settings, and by the running services the activity manager reports; the auto-bookkeeping check
 * uses only the settings list.
 */
package app.service

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.welritra.hbjzb.service.AutoAccountBillService

/** Whether the auto-bookkeeping accessibility service is switched on in settings, and running. */
object AutoAccountServiceChecker {

    fun isServiceEnabled(context: Context, serviceClass: Class<*>): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        val component = ComponentName(context, serviceClass)
        // Entries are flattened component names joined by ':'; each is parsed and matched on both
        // package and class, so a blank or malformed entry simply fails to match.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == component }
    }

    fun isAccessibilityServiceEnabled(context: Context, serviceClass: Class<*>) = isServiceEnabled(context, serviceClass)

    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    fun isServiceConnected(context: Context, serviceClass: Class<*>) = isServiceRunning(context, serviceClass)

    fun isAutoEnabled(context: Context) = isServiceEnabled(context, AutoAccountBillService::class.java)
}

package overlay

import android.content.Context
import android.provider.Settings

/** Whether the app may show its floating save card over other apps. */
object FloatingWindowChecker {
    fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun isEnabled(context: Context) = hasOverlayPermission(context)
}

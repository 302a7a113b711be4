package app.listener

import android.content.Context

/** AccessibilityServiceExceptionSheetDialog: the user chose to turn the services back on. */
interface Listener {
    fun onGotoOpen(context: Context)
}

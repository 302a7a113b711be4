package app.permission

import android.Manifest
import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/** Asks for the record-audio permission the chat's voice input needs; tells whether it was granted. */
object PermissionHelper {
    fun request(activity: Activity, onResult: (Boolean) -> Unit) {
        XXPermissions.with(activity).permission(Manifest.permission.RECORD_AUDIO).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) = onResult(all)

            override fun onDenied(permissions: MutableList<String>, never: Boolean) = onResult(false)
        })
    }
}

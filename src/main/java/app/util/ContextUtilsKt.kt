/*
 * Context extensions that finish the hosting activity, or start an activity and deliver its result
 * code and data to a callback through BaseResultActivity. Plain-function forms follow for callers
 * that cannot use extensions.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welritra.hbjzb.activity.BaseResultActivity

fun Context.finishActivity() {
    (this as Activity).finish()
}

fun Context.startActivityForResult(intent: Intent, callBack: (resultCode: Int, data: Intent?) -> Unit) {
    BaseResultActivity.start(this, intent) {
        callBack(it.resultCode, it.data)
    }
}

/**
 * JvmName is needed because the extension above already compiles to a static
 * finishActivity(Context) in the same file class, and the two would clash.
 */
@JvmName("finishActivityOf")
fun finishActivity(context: Context) = context.finishActivity()

@JvmName("startActivityForResultOf")
fun startActivityForResult(context: Context, intent: Intent, callBack: (resultCode: Int, data: Intent?) -> Unit) =
    context.startActivityForResult(intent, callBack)

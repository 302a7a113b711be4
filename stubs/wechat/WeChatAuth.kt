// Stand-in for WeChat sign-in: WeChat's SDK and app can't be had here. It plays the part of the
// WeChat app that authorises this device's WeChat account and answers with a login code; the
// same account always gives the same code, so the backend finds the same user again.
package wechat

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object WeChatAuth {
    fun authorize(context: Context, onCode: (String) -> Unit) {
        val prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE)
        val account = prefs.getString("account", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("account", it).apply() }
        Handler(Looper.getMainLooper()).post { onCode("code-$account") }
    }
}

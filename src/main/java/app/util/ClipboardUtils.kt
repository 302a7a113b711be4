/*
 * Copies plain text to the system clipboard, either through the application context or through a
 * context the caller supplies, and logs each copy.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.Logger
import com.welritra.hbjzb.MyApplication

object ClipboardUtils {
    val instance = this
    fun copyText(str: String) {
        // If the clipboard service is missing, the nullable cast yields null and the copy is
        // skipped, but the success message is still logged.
        val clipboard =
            MyApplication.Companion.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("label", str)
        clipboard?.setPrimaryClip(clip)

        Logger.d("复制成功：$str")
    }

    fun copyToClipboard(context: Context, clipText: String) {
        // Unlike copyText, a null service here fails the non-null cast and throws.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Copied Text", clipText)
        clipboard.setPrimaryClip(clip)
        Logger.d("文案复制成功...")
    }
}

/*
 * Copies the configured QQ group number to the clipboard when invoked, and skips the copy when it
 * is null or empty.
 */
package app.chat.ui

import app.store2.AppConfigReader
import app.util.ClipboardUtils

object CopyGroupNumberAction : () -> Unit {
    override fun invoke() {
        // 复制文本到剪切板
        if (!AppConfigReader.instance.getQqGroup().isNullOrEmpty()) {
            ClipboardUtils.instance.copyText(AppConfigReader.instance.getQqGroup())
        }
    }
}

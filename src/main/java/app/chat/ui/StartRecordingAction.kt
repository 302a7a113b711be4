/*
 * Callback that logs a debug line and tells the view model to start recording, passing the context
 * it was built with.
 */
package app.chat.ui

import android.content.Context
import app.util.DebugLog
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

class StartRecordingAction(
    private val model: IntelligentAgentChatViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        DebugLog.debug("开始录音")
        model.startRecording(context)
    }
}

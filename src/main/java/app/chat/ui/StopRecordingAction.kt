/*
 * Stops recording and stores the value returned by stopRecording in the view model's audioFile.
 */
package app.chat.ui

import app.util.DebugLog
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

class StopRecordingAction(private val model: IntelligentAgentChatViewModel) : () -> Unit {
    override fun invoke() {
        DebugLog.debug("停止录音")
        val path = model.stopRecording()
        model.audioFile = path
    }
}

package app.chat.ui

import androidx.compose.ui.geometry.Offset
import app.util.DebugLog
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

/**
 * isPlaying is fixed at construction, so a tap acts on that snapshot, not live playback state.
 */
class PlaybackToggleAction(
    private val isPlaying: Boolean,
    private val model: IntelligentAgentChatViewModel,
    private val audioInfo: AiAccountInfo
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onPlayProgress(offset)
    }

    /**
     * The tap offset is not used.
     */
    fun onPlayProgress(offset: Offset) {
        if (isPlaying) {
            DebugLog.debug("dev= 停止播放")
            model.stopPlayback()
        } else {
            DebugLog.debug("dev= 开始播放")
            model.playRecording(audioInfo.audioFilePath, StopPlaybackAction(model))
        }
    }
}

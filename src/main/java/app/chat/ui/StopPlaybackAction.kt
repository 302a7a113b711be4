/*
 * Callback that stops the view model's audio playback when invoked.
 */
package app.chat.ui

import com.welritra.hbjzb.model.IntelligentAgentChatViewModel

class StopPlaybackAction(private val model: IntelligentAgentChatViewModel) : () -> Unit {
    override fun invoke() {
        model.stopPlayback()
    }
}

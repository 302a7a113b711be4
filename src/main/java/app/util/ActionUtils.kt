/*
 * Builds Glance actions that, when triggered, start either MainActivity or
 * IntelligentAgentChatActivity with a message string attached as an action parameter. The alias
 * methods all funnel into the two builders at the bottom, so each screen's target class and
 * parameter key are defined in one place.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import app.keys.mainMessageKey
import com.welritra.hbjzb.MainActivity
import com.welritra.hbjzb.activity.IntelligentAgentChatActivity
import com.welritra.hbjzb.activity.agentChatKey

object ActionUtils {
    val instance: ActionUtils get() = this

    /**
     * This and the next three aliases all return actionStartMainActivity(message) unchanged, so
     * they are interchangeable.
     */
    @Composable
    fun startMainActivity(message: String) = actionStartMainActivity(message)

    @Composable
    fun startMainActivityAction(message: String) = actionStartMainActivity(message)

    @Composable
    fun launchAction(message: String) = actionStartMainActivity(message)

    @Composable
    fun launchMainAction(message: String) = actionStartMainActivity(message)

    /**
     * This and launchWithExtraAction both return actionStartIntelligentAgentChatActivity(message).
     */
    @Composable
    fun startIntelligentAgentChatActivity(message: String) = actionStartIntelligentAgentChatActivity(message)

    @Composable
    fun launchWithExtraAction(message: String) = actionStartIntelligentAgentChatActivity(message)

    @Composable
    fun actionStartMainActivity(message: String): Action {
        // The message travels under mainMessageKey, and the started screen must read that same
        // key.
        return actionStartActivity(MainActivity::class.java, actionParametersOf(
            mainMessageKey to message
        ))
    }

    @Composable
    fun actionStartIntelligentAgentChatActivity(message: String): Action {
        // The chat screen receives the message under agentChatKey, which is separate from the main
        // screen's key.
        return actionStartActivity(IntelligentAgentChatActivity::class.java, actionParametersOf(
            agentChatKey to message
        ))
    }
}

/*
 * Declares one typed Glance action-parameter key holding a String value.
 */
package com.welritra.hbjzb.activity

import androidx.glance.action.ActionParameters

val agentChatKey = ActionParameters.Key<String>("actionAgentChatKey")

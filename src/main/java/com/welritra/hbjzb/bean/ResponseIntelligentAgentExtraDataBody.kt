/*
 * Pairs an IntelligentAgents value with its list of Message entries.
 */
package com.welritra.hbjzb.bean

data class ResponseIntelligentAgentExtraDataBody(
    val intelligentAgent: IntelligentAgents,
    val messageList: List<Message>
)

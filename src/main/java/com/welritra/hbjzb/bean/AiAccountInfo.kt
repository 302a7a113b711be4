package com.welritra.hbjzb.bean

import com.welritra.hbjzb.model.MessageType

/**
 * One chat row (stored in chat_messages.json) and also the answer of ai_account / screenshot_account.
 * JSON keys: content, type, isMySend, voiceTimeSeconds, filePath, account, bill, reply.
 * `account` is true when the server recorded a bill; `bill` is that bill, `reply` the assistant's text.
 */
data class AiAccountInfo(
    val content: String? = null,
    val type: MessageType? = null,
    val isMySend: Boolean = false,
    val voiceTimeSeconds: Int? = null,
    val filePath: String? = null,
    val account: Boolean = false,
    val bill: BillingDetailsInfo? = null,
    val reply: String? = null
) {
    /** Same as the primary constructor, for call sites that name the third argument `isRight`. */
    constructor(
        content: String?,
        type: MessageType?,
        isRight: Boolean,
        voiceTimeSeconds: Int?,
        filePath: String?
    ) : this(content, type, isRight, voiceTimeSeconds, filePath, false, null, null)

    val message: String? get() = content
    val duration: Int? get() = voiceTimeSeconds
    val audioFilePath: String? get() = filePath

    fun isUser(): Boolean = isMySend
}

package com.welritra.hbjzb.bean

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps channelId and sentenceList to their snake_case keys.
 */
data class FlashResult(
    val text: String,
    @SerializedName("channel_id")
    val channelId: Int,
    @SerializedName("sentence_list")
    val sentenceList: MutableList<Sentence>? = null,
)

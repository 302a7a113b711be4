package com.welritra.hbjzb.bean

import com.google.gson.annotations.SerializedName as FieldName

/**
 * FieldName maps channelId and sentenceList to their snake_case keys.
 */
data class FlashResult(
    val text: String,
    @FieldName("channel_id")
    val channelId: Int,
    @FieldName("sentence_list")
    val sentenceList: MutableList<Sentence>? = null,
)

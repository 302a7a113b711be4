/*
 * Result of an audio recognition request parsed by Gson; SerializedName maps snake_case JSON keys
 * such as request_id onto camelCase properties.
 */
package com.welritra.hbjzb.bean

import com.google.gson.annotations.SerializedName

data class RecognizerAudioResultBean(
    @SerializedName("request_id") val requestId: String,
    val code: Int,
    val message: String,
    @SerializedName("audio_duration") val audioDuration: Int,
    @SerializedName("flash_result") val flashResult: List<FlashResult>? = null
) // Make flashResult optional

/*
 * One recognized text segment parsed by Gson, with snake_case JSON keys such as start_time mapped
 * to Int timing, speaker, energy and speed fields.
 */
package com.welritra.hbjzb.bean

import com.google.gson.annotations.SerializedName

data class Sentence(
    val text: String,
    @SerializedName("start_time") val startTime: Int,
    @SerializedName("end_time") val endTime: Int,
    @SerializedName("speaker_id") val speakerId: Int,
    @SerializedName("emotional_energy") val emotionalEnergy: Int,
    @SerializedName("speech_speed") val speechSpeed: Int
)

/*
 * Receives a requested ASR key and does nothing with it.
 */
package com.welritra.hbjzb.model

/**
 * 请求 asrKey 的回调，不做处理
 */
internal object AsrKeyCallback : (String) -> Unit {

    override fun invoke(asrKey: String) {
    }
}

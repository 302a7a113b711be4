package com.welritra.hbjzb.net

/**
 * Envelope of every backend answer: `{"head":{"code":"0000","msg":"..."},"body":...}`.
 * "0000" success, "0002" login expired, "0001"/"0003".."0008" failures with msg, "9999" exception.
 */
data class ResponseEntity<T>(
    val head: Head = Head(),
    val body: T? = null
) {
    data class Head(
        val code: String = "",
        val msg: String = ""
    )
}

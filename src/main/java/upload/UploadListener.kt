package upload

/** CosUploader reports an upload's progress and its outcome: the file's access URL, or failure. */
interface UploadListener {
    fun onProgress(complete: Long, target: Long)
    fun onFail()
    fun onSuccess(accessUrl: String)
}

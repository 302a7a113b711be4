/*
 * Manages saving a QR code image to the device's picture gallery and the permission state around
 * it. The permission methods only set LiveData events to true, and Compose state flags hold dialog
 * visibility, so the UI observing them drives the actual permission checks and dialogs.
 * downloadQRCodeImage runs in viewModelScope: it loads the bitmap through Coil on the IO
 * dispatcher, writes it to Pictures, and then publishes a success or failure message through
 * downloadResult.
 */
package com.welritra.hbjzb.model

import base.AutoAccountViewModel2
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.util.DebugLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream

open class WeChatAccountViewModel : AutoAccountViewModel2() {


    // 是否已获取媒体存储权限
    var isGetFileStoragePermission by mutableStateOf(false)

    // 检查媒体存储权限
    val checkFileStoragePermissionEvent = MutableLiveData(false)

    // 需要弹窗提供的媒体存储权限说明
    var isFileStorageRequestPermissionDialog by mutableStateOf(false)


    val fileStorageRequestPermissionExplainTitle = "保存二维码需要文件存储权限[包含媒体的图片存储功能]，请开启文件管理权限并允许完全访问"

    // 存储下载结果
    private val _downloadResult = MutableStateFlow<String?>(null)
    /**
     * Read-only view of _downloadResult. It stays null until the first download finishes, then
     * holds either "下载成功" or "下载失败: " followed by the exception message.
     */
    val downloadResult: StateFlow<String?> = _downloadResult

    /**
     * 请求媒体存储权限
     */
    val requestFileStoragePermissionEvent = MutableLiveData(false)


    // ======================================================
    // 处理功能
    // ======================================================

    // 存储权限====================
    //=====手动拒绝相关权限, 需要手动开启======
    // 手动开启===================
    val manualOpenFileStoragePermissionEvent = MutableLiveData(false)

    var isOpenFileStorageManualRequestPermissionDialog by mutableStateOf(false)
    val manualPermissionExplainFileStorageTitle = "文件存储访问相关权限曾被拒绝，请手动前往开启"


    /**
     * 处理保存到媒体存储
     */
    fun handleSaveFileStorage(context: Context, viewModel: WeChatAccountViewModel) {
        DebugLog.error("====点击了1 保存====")
        // 检查媒体存储权限
        checkFileStoragePermissionEvent.value = true
    }

    fun fileStorageRequestPermission(context: Context, viewModel: WeChatAccountViewModel) {
        requestFileStoragePermissionEvent.value = true

    }



    /**
     * 手动开启权限
     */
    fun manualOpenFileStoragePermission(context: Context, viewModel: WeChatAccountViewModel) {
        manualOpenFileStoragePermissionEvent.value = true
    }

    /**
     * 保存二维码到系统相册
     */
    private fun saveQRCodeToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        // RELATIVE_PATH exists only from Android Q, so Q and later insert through MediaStore while
        // older versions write straight into the public Pictures directory.
        val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.png")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
            }

            val resolver = context.contentResolver
            val uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            // success is false when insert returns no uri or openOutputStream returns no stream;
            // it is true once a stream was opened and the PNG written to it.
            uri?.let { resolver.openOutputStream(it)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            } != null } ?: false
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val imageFile = File(imagesDir, "$fileName.png")
            // Because the name passed in is fixed, each save on this path overwrites the same
            // Pictures/qr_code.png.
            FileOutputStream(imageFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                // Registers the new file with the media scanner so gallery apps can list it; no
                // MIME type or completion callback is given.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(imageFile.absolutePath),
                    null,
                    null
                )
            }
            // Failures on this path surface as exceptions from the file stream rather than as
            // false.
            true
        }

        // Turning a false result into an exception lets downloadQRCodeImage's catch block report
        // it like any other failure.
        if (!success) {
            throw Exception("无法保存二维码")
        }
    }

    // 下载二维码图片并保存到本地
    fun downloadQRCodeImage(context: Context, qrCodeUrl: String, onSuccess: () -> Unit) {
        // 使用 viewModelScope.launch 调用协程
        viewModelScope.launch {
            // A failure in either loading or saving lands in the catch below; onSuccess runs only
            // after the image is saved, before downloadResult is set.
            try {
                val bitmap = downloadBitmapFromUrl(context, qrCodeUrl)
                saveQRCodeToGallery(context, bitmap, "qr_code")
                onSuccess()
                // 更新状态，通知用户下载成功
                _downloadResult.value = "下载成功"
            } catch (e: Exception) {
                // 更新状态，通知用户下载失败
                _downloadResult.value = "下载失败: ${e.message}"
                e.printStackTrace()
            }
        }
    }

    /**
     * 这里使用异步请求来获取二维码图片
     */
    suspend fun downloadBitmapFromUrl(context: Context, url: String): Bitmap = withContext(
        Dispatchers.IO) {
        // A new ImageLoader is built on every call.
        val loader = ImageLoader.Builder(context).build()
        val request = ImageRequest.Builder(context)
            .data(url)
            .build()

        val result = loader.execute(request)
        // Coil returns either a SuccessResult or an ErrorResult, so a failed request becomes null
        // here and ends in the exception below.
        val successResult = result as? SuccessResult
        val bitmap = successResult?.drawable?.toBitmap()
        bitmap ?: throw Exception("无法加载图片")
    }



}

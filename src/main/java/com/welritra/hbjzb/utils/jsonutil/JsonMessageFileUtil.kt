/*
 * Stores a list of AiAccountInfo records as one JSON array in chat_messages.json under the app's
 * private files directory, using a single shared Gson instance. Each change reads the whole array,
 * builds a new list in memory, then rewrites the file in full. Reading creates the file holding an
 * empty array if it is absent. The success callbacks run only after the rewrite has finished.
 */
package com.welritra.hbjzb.utils.jsonutil

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.welritra.hbjzb.bean.AiAccountInfo
import com.welritra.hbjzb.bean.BillingDetailsInfo
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object JsonMessageFileUtil {
    private val gson = Gson()
    fun writeAppendDataToJsonFile(context: Context, data: AiAccountInfo) {
        val fileName = "chat_messages.json"
        val file = File(context.filesDir, fileName)

        try {
            // 读取现有数据
            val existingData: List<AiAccountInfo> =
                if (file.exists()) {
                    FileReader(file).use { reader ->
                        val type = object : TypeToken<List<AiAccountInfo>>() {}.type
                        // Gson returns null when the reader is already at end of input, as with a
                        // zero-length file, so the elvis turns that into an empty list.
                        gson.fromJson(reader, type) ?: emptyList()
                    }
                } else {
                    emptyList()
                }

            // 添加新数据
            val newData: MutableList<AiAccountInfo> = existingData.toMutableList()
            // No duplicate check: with [A, B] on file, adding C writes [A, B, C], and adding A
            // again writes [A, B, C, A].
            newData.add(data)

            // 将更新后的数据写入文件
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(newData, bufferedWriter)
                }
            }
        } catch (e: IOException) {
            // Only IOException is handled here, so a JsonParseException from malformed file
            // content reaches the caller.
            e.printStackTrace()
        }
    }

    fun readDataFromJsonFile(context: Context): List<AiAccountInfo> {
        val fileName = "chat_messages.json"
        val file = File(context.filesDir, fileName)
        return try {
            // The first read seeds the file with an empty array, so later reads and rewrites start
            // from valid JSON.
            if (!file.exists()) {
                // 如果文件不存在，创建一个空的JSON数组并写入文件
                file.writeText("[]")
                emptyList()
            } else {
                val reader = file.readText()
                // Blank content is treated as an empty list without parsing, since Gson yields
                // null for it.
                if (reader.isBlank()) {
                    emptyList()
                }else{
                    val type = object : TypeToken<List<AiAccountInfo>>() {}.type
                    gson.fromJson(reader, type)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(
                "JsonMessageFileUtil",
                "Error reading JSON file",
                e
            ) // 记录IOException错误信息
            // Read failures and parse failures both return an empty list, the same result as a
            // missing or empty file, so callers cannot tell these cases apart.
            emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Log.e("JsonMessageFileUtil", "JSON parsing error", e) // 记录JSON解析错误信息
            emptyList()
        }
    }

    fun deleteDataFromJsonFile(
        context: Context,
        data: AiAccountInfo,
        onDeleteSuccess: () -> Unit
    ) {
        val fileName = "chat_messages.json"
        val file = File(context.filesDir, fileName)
        try {
            // 读取现有数据
            val existingData: List<AiAccountInfo> =
                if (file.exists()) {
                    FileReader(file).use { reader ->
                        val type = object : TypeToken<List<AiAccountInfo>>() {}.type
                        gson.fromJson(reader, type) ?: emptyList()
                    }
                } else {
                    emptyList()
                }
            val newData: MutableList<AiAccountInfo> = mutableListOf()
            for (oldData in existingData) {
                // AiAccountInfo is a data class, so this compares every constructor property, and
                // every equal record is dropped, not only the first: [A, B, A] without A becomes
                // [B].
                if (oldData != data) {
                    newData.add(oldData)
                }
            }
            // 将更新后的数据写入文件
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(newData, bufferedWriter)
                }
            }
            // Skipped if reading or writing throws, so the caller hears of success only after the
            // file has been rewritten.
            onDeleteSuccess()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * A null info matches records whose bill is null, so those records all receive the new billing
     * details.
     */
    fun updateBillingInfoInJsonFile(
        context: Context,
        info: BillingDetailsInfo?,
        newBillingDetailsInfo: BillingDetailsInfo,
        onUpdateSuccess: () -> Unit
    ) {
        val fileName = "chat_messages.json"
        val file = File(context.filesDir, fileName)
        try {
            // 读取现有数据
            val existingData: List<AiAccountInfo> =
                if (file.exists()) {
                    FileReader(file).use { reader ->
                        val type = object : TypeToken<List<AiAccountInfo>>() {}.type
                        gson.fromJson(reader, type) ?: emptyList()
                    }
                } else {
                    emptyList()
                }
            val newData: MutableList<AiAccountInfo> = mutableListOf()

            for (data in existingData) {
                // Every record whose bill equals info is replaced, not just the first match.
                if (data.bill == info) {
                    // copy keeps all other fields of the record and swaps only the bill.
                    val updatedGPTInfo = data.copy(
                        bill = newBillingDetailsInfo
                    )
                    newData.add(updatedGPTInfo)
                } else {
                    newData.add(data)
                }
            }
            // 将更新后的数据写入文件
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(newData, bufferedWriter)
                }
            }
            onUpdateSuccess()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    fun deleteDataByBillId(context: Context, billId: Int, onDeleteSuccess: () -> Unit) {
        val fileName = "chat_messages.json"
        val file = File(context.filesDir, fileName)
        try {
            // 读取现有数据
            val existingData: List<AiAccountInfo> =
                if (file.exists()) {
                    FileReader(file).use { reader ->
                        val type = object : TypeToken<List<AiAccountInfo>>() {}.type
                        gson.fromJson(reader, type) ?: emptyList()
                    }
                } else {
                    emptyList()
                }
            val newData: MutableList<AiAccountInfo> = mutableListOf()
            for (oldData in existingData) {
                // Records with a null bill are kept, because null never equals an Int: with billId
                // 5, a record with bill id 5 is removed and one with no bill stays.
                if (oldData.bill?.id != billId) {
                    newData.add(oldData)
                }
            }
            // 将更新后的数据写入文件
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(newData, bufferedWriter)
                }
            }
            onDeleteSuccess()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }
}

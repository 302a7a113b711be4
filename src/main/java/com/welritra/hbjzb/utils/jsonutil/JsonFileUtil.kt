/*
 * Keeps a list of UserData records as a JSON array in user_data.json, in the app's files
 * directory, using one shared Gson instance. Each method rebuilds the file path and reads the
 * whole list. Write, update and delete then overwrite the whole file with the changed list, so
 * each call is a full read, change and rewrite. Update and delete show a toast saying whether the
 * id was found, while read and write errors are only printed.
 */
package com.welritra.hbjzb.utils.jsonutil

import android.content.Context
import app.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import app.data.UserData
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object JsonFileUtil {
    private val gson = Gson()

    /**
     * Appends one record after the stored ones and rewrites the file. Ids are not checked for
     * duplicates, so saving the same record twice stores it twice.
     */
    fun writeDataToJsonFile(context: Context, data: UserData) {
        val file = File(context.filesDir, "user_data.json")
        try {
            val existingData = if (file.exists()) {
                FileReader(file).use { reader ->
                    val type = object : TypeToken<List<UserData>>() {}.type
                    // Gson returns null for an empty file, and the elvis turns that into an empty
                    // list so the append still works.
                    gson.fromJson(reader, type) ?: emptyList<UserData>()
                }
            } else {
                emptyList()
            }

            // 创建一个可变列表来添加新数据
            val mutableData = existingData.toMutableList().apply { add(data) }

            // 写入新数据
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(mutableData, bufferedWriter)
                }
            }
        } catch (e: IOException) {
            // The caller gets no signal of failure, and the file stays as it was if the read
            // failed.
            e.printStackTrace()
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns an empty list when the file is absent but null when reading or parsing fails. It can
     * also return null for an empty file, since there is no elvis here, so callers must handle
     * both empty and null.
     */
    fun readDataFromJsonFile(context: Context): List<UserData>? {
        val file = File(context.filesDir, "user_data.json")
        return if (file.exists()) {
            try {
                FileReader(file).use { reader ->
                    val type = object : TypeToken<List<UserData>>() {}.type
                    gson.fromJson(reader, type)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } catch (e: JsonParseException) {
                e.printStackTrace()
                null
            }
        } else {
            emptyList() // 返回空列表而不是 null
        }
    }

    /**
     * Changes name and sex on every record whose id matches and keeps their other fields through
     * copy. For example, [{id "1", name "A"}] with id "1" and newName "B" is written back as [{id
     * "1", name "B"}].
     */
    fun updateDataInJsonFile(context: Context, id: String, newName: String, newSex: String) {
        val file = File(context.filesDir, "user_data.json")
        try {
            // 读取现有数据
            val existingData = if (file.exists()) {
                FileReader(file).use { reader ->
                    val type = object : TypeToken<List<UserData>>() {}.type
                    gson.fromJson(reader, type) ?: emptyList<UserData>()
                }
            } else {
                emptyList()
            }

            // 查找并更新汇编信息
            val updatedData = existingData.map {
                if (it.id == id) {
                    it.copy(name = newName, sex = newSex) // 更新名字和性别
                } else {
                    it
                }
            }

            // 检查是否找到了该 ID 对应的数据
            if (existingData.none { it.id == id }) {
                // Only reached when no record has this id, and nothing is
                // written.
                ToastUtil.showToast(context, "该用户不存在")
                return
            }

            // 写入新的数据
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(updatedData, bufferedWriter)
                }
            }

            // Shown only after the write finishes, because an exception jumps past it.
            ToastUtil.showToast(context, "更新成功")
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every record with the id, and a size that does not change means it was not found.
     * For example, with 3 records and no match, the filter keeps all 3, so the method returns
     * without rewriting.
     */
    fun deleteDataFromJsonFile(context: Context, id: String) {
        val file = File(context.filesDir, "user_data.json")
        try {
            val existingData = if (file.exists()) {
                FileReader(file).use { reader ->
                    val type = object : TypeToken<List<UserData>>() {}.type
                    gson.fromJson(reader, type) ?: emptyList<UserData>()
                }
            } else {
                emptyList()
            }

            // 查找并删除汇编信息
            val updatedData = existingData.filter { it.id != id }

            // 检查是否找到了该 ID 对应的数据
            if (updatedData.size == existingData.size) {
                ToastUtil.showToast(context, "该用户不存在")
                return
            }

            // 直接使用新的数据覆盖文件内容
            FileWriter(file).use { writer ->
                BufferedWriter(writer).use { bufferedWriter ->
                    gson.toJson(updatedData, bufferedWriter)
                }
            }

            // Shown only after the shorter list has been written.
            ToastUtil.showToast(context, "删除成功")
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }
}

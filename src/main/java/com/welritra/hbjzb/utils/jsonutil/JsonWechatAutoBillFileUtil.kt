/*
 * Keeps a JSON array of AutoBillRecord in the app's private files directory so that WeChat bill
 * transaction codes can be checked for repeats. The lookup parses the whole file and scans it for
 * a matching transactionCode. The append reads the same list, adds one record and rewrites the
 * file in full. Both methods share the file name and one Gson instance.
 */
package com.welritra.hbjzb.utils.jsonutil

import android.content.Context
import com.google.gson.reflect.TypeToken
import app.bill.AutoBillRecord
import com.google.gson.Gson
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object JsonWechatAutoBillFileUtil {
    private val gson = Gson()
    fun isTransactionCodeExistInWechatJsonFile(context: Context, transactionCode: String):Boolean{
        val file = File(context.filesDir, "wechat_auto_bill_id.json")

        // A missing file means nothing has been recorded yet.
        if (!file.exists()) return false

        val type = object : TypeToken<List<AutoBillRecord>>() {}.type

        try{
            FileReader(file).use {
                reader ->
                val dataList :List<AutoBillRecord> = gson.fromJson(reader,type) ?: emptyList()
                return dataList.any {
                    it.transactionCode == transactionCode
                }
            }
        }catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after an IOException, so a failed read counts as not found.
        return  false
    }

    fun writeAppendDataToWechatJsonFile(context: Context, data: AutoBillRecord){
        val file = File(context.filesDir, "wechat_auto_bill_id.json")

        // 读取或初始化列表
        val currentList: List<AutoBillRecord> = try {
            if (!file.exists()) {
                emptyList()
            } else {
                FileReader(file).use { reader ->
                    val type = object : TypeToken<List<AutoBillRecord>>() {}.type
                    gson.fromJson(reader, type) ?: emptyList()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Stops without writing, so an unreadable file is not replaced by a list holding only
            // the new record.
            return
        }

        // 添加新数据
        try {
            // The whole list is rewritten each time: a file with 3 records ends with 4.
            currentList.toMutableList().apply {
                add(data)
            }
                .let { newList ->
                    // 写入文件
                    FileWriter(file).use { writer ->
                        BufferedWriter(writer).use { bw ->
                            gson.toJson(newList, bw)
                        }
                    }
                }
        } catch (e: IOException) {
            // A failed write is only logged, and the caller is not told.
            e.printStackTrace()
        }

    }

}

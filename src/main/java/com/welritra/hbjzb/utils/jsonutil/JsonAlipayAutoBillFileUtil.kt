/*
 * Keeps a JSON array of auto-recorded bills in the app's files directory, so a bill already saved
 * can be recognised. hasBill looks for a record whose transactionCode equals the given time.
 * saveBill reads the whole list and writes it back with the new bill appended.
 */
package com.welritra.hbjzb.utils.jsonutil

import android.content.Context
import app.bill.AutoBillRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException

/** The Alipay bills already saved, by pay time, in alipay_auto_bill_id.json (twin of the WeChat file). */
object JsonAlipayAutoBillFileUtil {
    private val gson = Gson()
    private val type = object : TypeToken<List<AutoBillRecord>>() {}.type

    /**
     * A missing or empty file reads as an empty list. An I/O error returns null, which callers can
     * tell apart from having no bills.
     */
    private fun read(file: File): List<AutoBillRecord>? =
        if (!file.exists()) emptyList() else try { file.reader().use { gson.fromJson(it, type) } ?: emptyList() } catch (e: IOException) { null }

    fun hasBill(context: Context, transferTime: String): Boolean =
        read(File(context.filesDir, "alipay_auto_bill_id.json"))?.any { it.transactionCode == transferTime } ?: false

    fun saveBill(context: Context, bill: AutoBillRecord) {
        val file = File(context.filesDir, "alipay_auto_bill_id.json")
        // Stops on a failed read, so the file is never replaced by a list holding only the new
        // bill.
        val list = read(file) ?: return
        try { file.writer().use { gson.toJson(list + bill, it) } } catch (e: IOException) { e.printStackTrace() }
    }
}

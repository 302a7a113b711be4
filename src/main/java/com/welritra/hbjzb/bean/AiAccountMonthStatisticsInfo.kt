/*
 * Carries one month's statistics across a Parcel. writeToParcel writes the scalar fields, then
 * each map as a count followed by key/value pairs, then the rank list as a count followed by each
 * item's own parcel form; createFromParcel reads them back in exactly the same order, so a change
 * to one side must be mirrored in the other.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Month statistics for one side (ai_account_month_statistics, inOut 1 = spend, 0 = income).
 * totalAmount is the total of that side, outAmount/inAmount both sides' totals.
 * pieChart: category -> share as a fraction ("0.2500"); barChart: day of month "1".."31" -> amount,
 * one entry for every day of the month; rankList: categories by amount, largest first.
 */
data class AiAccountMonthStatisticsInfo(
    val month: String? = null,
    val inOut: Int = 1,
    val totalAmount: String? = null,
    val outAmount: String? = null,
    val inAmount: String? = null,
    val pieChart: Map<String, String> = emptyMap(),
    val barChart: Map<String, String> = emptyMap(),
    val rankList: List<RankItemBean> = emptyList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(month)
        parcel.writeInt(inOut)
        parcel.writeString(totalAmount)
        parcel.writeString(outAmount)
        parcel.writeString(inAmount)
        writeMap(parcel, pieChart)
        writeMap(parcel, barChart)
        // The count comes first so createFromParcel knows how many RankItemBean entries to read.
        parcel.writeInt(rankList.size)
        rankList.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AiAccountMonthStatisticsInfo> {
        private fun writeMap(parcel: Parcel, map: Map<String, String>) {
            parcel.writeInt(map.size)
            map.forEach { (k, v) -> parcel.writeString(k); parcel.writeString(v) }
        }

        private fun readMap(parcel: Parcel): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            // Null keys or values come back as empty strings; the LinkedHashMap keeps the written
            // order, so bar days "1", "2" and so on return in the order they were written.
            repeat(parcel.readInt()) { map[parcel.readString() ?: ""] = parcel.readString() ?: "" }
            return map
        }

        override fun createFromParcel(parcel: Parcel): AiAccountMonthStatisticsInfo {
            val month = parcel.readString()
            val inOut = parcel.readInt()
            val total = parcel.readString()
            val out = parcel.readString()
            val income = parcel.readString()
            val pie = readMap(parcel)
            val bar = readMap(parcel)
            val rank = ArrayList<RankItemBean>()
            // Each item is read with RankItemBean.createFromParcel, matching the writeToParcel
            // calls above item for item.
            repeat(parcel.readInt()) { rank.add(RankItemBean.createFromParcel(parcel)) }
            return AiAccountMonthStatisticsInfo(month, inOut, total, out, income, pie, bar, rank)
        }

        override fun newArray(size: Int): Array<AiAccountMonthStatisticsInfo?> = arrayOfNulls(size)
    }
}

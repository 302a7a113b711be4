package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Month totals and budget (ai_account_month_data). All amounts are strings with two decimals;
 * checkAmount = inAmount - outAmount; budgetPercent is the used share such as "25.00%";
 * budgetAvg is the remaining budget per remaining day of the month.
 */
data class AiAccountMonthDataInfo(
    val month: String? = null,
    val outAmount: String? = null,
    val inAmount: String? = null,
    val checkAmount: String? = null,
    val budget: String? = null,
    val budgetRemain: String? = null,
    val budgetPercent: String? = null,
    val budgetAvg: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(month)
        parcel.writeString(outAmount)
        parcel.writeString(inAmount)
        parcel.writeString(checkAmount)
        parcel.writeString(budget)
        parcel.writeString(budgetRemain)
        parcel.writeString(budgetPercent)
        parcel.writeString(budgetAvg)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AiAccountMonthDataInfo> {
        override fun createFromParcel(parcel: Parcel): AiAccountMonthDataInfo = AiAccountMonthDataInfo(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<AiAccountMonthDataInfo?> = arrayOfNulls(size)
    }
}

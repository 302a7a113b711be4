package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 账单详情
 * @param id 账单id
 * @param eventType 事件
 * @param inOut 收支类型
 * @param amount 金额
 * @param eventTime 事件时间
 * @param remark 备注
 * @param isAdd 1 when ai_account added the bill
 * @param massage ai_account's message about the bill
 */

data class BillingDetailsInfo(
    val id: Int,
    val eventType: String,
    val inOut: Int,
    val amount: Double,
    val eventTime: String,
    val remark: String,
    val isAdd: Int = 0,
    val massage: String = ""
) : Parcelable {

    /**
     * Parcel stores values by position only, so this write order must match the read order in
     * createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(eventType)
        parcel.writeInt(inOut)
        parcel.writeDouble(amount)
        parcel.writeString(eventTime)
        parcel.writeString(remark)
        parcel.writeInt(isAdd)
        parcel.writeString(massage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillingDetailsInfo> {
        override fun createFromParcel(parcel: Parcel): BillingDetailsInfo {
            // The !! on each string read holds because every string field is non-null, so
            // writeString never stores a null for it.
            return BillingDetailsInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BillingDetailsInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Makes four required strings passable through a Parcel. writeToParcel writes them in constructor
 * order, and CREATOR reads them back in that same order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftCardBean(
    val date: String,
    val cardName: String,
    val days: String,
    val expired: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(cardName)
        parcel.writeString(days)
        parcel.writeString(expired)
    }

    companion object CREATOR : Parcelable.Creator<GiftCardBean> {
        /**
         * Each read matches one writeString in the same order. The !! never fails on data written
         * by this class, because every field is non-null, so no null string is written.
         */
        override fun createFromParcel(parcel: Parcel): GiftCardBean {
            return GiftCardBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<GiftCardBean?> {
            return arrayOfNulls(size)
        }
    }
}

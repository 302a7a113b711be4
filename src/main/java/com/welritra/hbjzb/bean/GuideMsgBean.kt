/*
 * Makes a title and a list of prompt strings passable through a Parcel. The title is written
 * first, then the list, and CREATOR reads them in that order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class GuideMsgBean(
    val promptTitle: String,
    val promptList: MutableList<String>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(promptTitle)
        parcel.writeStringList(promptList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuideMsgBean> {
        override fun createFromParcel(parcel: Parcel): GuideMsgBean {
            // Both values are non-null when written, so the !! checks hold for parcels this class
            // produced.
            return GuideMsgBean(
                parcel.readString()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<GuideMsgBean?> {
            return arrayOfNulls(size)
        }
    }
}

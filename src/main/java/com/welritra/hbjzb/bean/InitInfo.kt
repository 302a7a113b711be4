/*
 * Carries two nullable strings and nullable AppParams and AdParamsBean objects across Android
 * components as a Parcelable. writeToParcel writes the strings, then writes each nested object
 * after a 0/1 flag. CREATOR rebuilds an instance by reading back that same sequence.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 类名：InitInfo
 */
data class InitInfo  (
    val wxOpenAppid: String?,
    val wxPayType: String?,
    val appParams: AppParams?,
    val adParams: AdParamsBean?
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both strings may be null; writeString accepts null, and readString gives null back, so
        // no flag is needed for them.
        parcel.writeString(wxOpenAppid)
        parcel.writeString(wxPayType)
        // Each nested parcelable is preceded by a presence flag
        if (appParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appParams.writeToParcel(parcel, flags)
        }
        if (adParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            adParams.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InitInfo> {
        override fun createFromParcel(parcel: Parcel): InitInfo {
            // Arguments are evaluated left to right, so the parcel is consumed in write order: two
            // strings, then a flag and AppParams, then a flag and AdParamsBean.
            return InitInfo(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AppParams.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) AdParamsBean.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<InitInfo?> {
            return arrayOfNulls(size)
        }
    }
}

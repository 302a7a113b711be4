package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/** expiredTime is a Unix time in seconds. */
data class AsrData(
    val expiredTime: Long = 0,
    val credentials: Credentials? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(expiredTime)
        if (credentials == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            credentials.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AsrData> {
        override fun createFromParcel(parcel: Parcel): AsrData {
            val expired = parcel.readLong()
            val creds = if (parcel.readInt() == 0) null else Credentials.createFromParcel(parcel)
            return AsrData(expired, creds)
        }

        override fun newArray(size: Int): Array<AsrData?> = arrayOfNulls(size)
    }
}

package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/** Temporary secret id/key and session token. */
data class Credentials(
    val tmpSecretId: String? = null,
    val tmpSecretKey: String? = null,
    val token: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tmpSecretId)
        parcel.writeString(tmpSecretKey)
        parcel.writeString(token)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Credentials> {
        override fun createFromParcel(parcel: Parcel): Credentials =
            Credentials(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Credentials?> = arrayOfNulls(size)
    }
}

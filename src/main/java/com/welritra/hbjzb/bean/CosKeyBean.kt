package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Temporary object-storage credentials (cos_key). endPoint is the storage base URL; an object
 * uploaded under key is reachable at endPoint + "/cos/" + key. lastRequestTime (ms) is stamped by
 * the app when it saves the bean; expiredTime is in seconds.
 */
data class CosKeyBean(
    val bucket: String? = null,
    val endPoint: String? = null,
    val tmpSecretId: String? = null,
    val tmpSecretKey: String? = null,
    val sessionToken: String? = null,
    val expiredTime: Long = 0,
    val lastRequestTime: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bucket)
        parcel.writeString(endPoint)
        parcel.writeString(tmpSecretId)
        parcel.writeString(tmpSecretKey)
        parcel.writeString(sessionToken)
        parcel.writeLong(expiredTime)
        parcel.writeLong(lastRequestTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CosKeyBean> {
        override fun createFromParcel(parcel: Parcel): CosKeyBean = CosKeyBean(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readLong(), parcel.readLong()
        )

        override fun newArray(size: Int): Array<CosKeyBean?> = arrayOfNulls(size)
    }
}

package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/** Speech-recognition credentials (asr_key): appId plus temporary credentials in asrData. */
data class AsrKeyBean(
    val appId: String? = null,
    val asrData: AsrData? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        if (asrData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            asrData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AsrKeyBean> {
        override fun createFromParcel(parcel: Parcel): AsrKeyBean {
            val appId = parcel.readString()
            val data = if (parcel.readInt() == 0) null else AsrData.createFromParcel(parcel)
            return AsrKeyBean(appId, data)
        }

        override fun newArray(size: Int): Array<AsrKeyBean?> = arrayOfNulls(size)
    }
}

package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/** The ad parameters of InitInfo. No ad is shown here, so none of its fields is read. */
class AdParamsBean : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdParamsBean> {
        override fun createFromParcel(parcel: Parcel): AdParamsBean {
            return AdParamsBean()
        }

        override fun newArray(size: Int): Array<AdParamsBean?> {
            return arrayOfNulls(size)
        }
    }
}

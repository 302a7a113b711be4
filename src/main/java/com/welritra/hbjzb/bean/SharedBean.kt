/*
 * Parcels four nullable strings, qqGroup, wxGroup, xcxQrCode and download, by writing and reading
 * them in declaration order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class SharedBean(
    val qqGroup: String?,
    val wxGroup: String?,
    val xcxQrCode: String?,
    val download: String?
):Parcelable{

    // 实现Parcelable接口所需的方法
    override fun describeContents(): Int {
        return 0 // 默认情况下返回0
    }

    // 将对象分解到Parcel对象中
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(qqGroup)
        dest.writeString(wxGroup)
        dest.writeString(xcxQrCode)
        dest.writeString(download)
    }

    companion object CREATOR : Parcelable.Creator<SharedBean> {
        override fun createFromParcel(source: Parcel): SharedBean {
            // Each readString takes the next value in the parcel, so this argument order must
            // match writeToParcel; swapping two would silently mix up the fields.
            return SharedBean(source.readString(),source.readString(),source.readString(),source.readString())
        }

        override fun newArray(size: Int): Array<SharedBean?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Parcels a category and amount pair; either may be null, and writeString and readString carry a
 * null through unchanged.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class RankItemBean(
    val category: String?,
    val amount: String?
):Parcelable {

    // 实现Parcelable接口所需的方法
    override fun describeContents(): Int {
        return 0 // 默认情况下返回0
    }

    // 将对象分解到Parcel对象中
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeString(amount)
    }

    companion object CREATOR : Parcelable.Creator<RankItemBean> {
        override fun createFromParcel(source: Parcel): RankItemBean {
            // Both values are read by position, so category must be read first to match the order
            // in writeToParcel.
            return RankItemBean(source.readString(),source.readString())
        }

        override fun newArray(size: Int): Array<RankItemBean?> {
            return arrayOfNulls(size)
        }
    }

}

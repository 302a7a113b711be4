/*
 * Holds one membership entry of four nullable strings and parcels them in the order id, code,
 * name, expired, which createFromParcel reads back in the same order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class VipServices(
    val id:String?,
    val code:String?,
    val name:String?,
    val expired:String?,
):Parcelable {
    /**
     * UserInfo calls this directly for its list entries, so adding a field here changes UserInfo's
     * parcel layout too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(id)
        out.writeString(code)
        out.writeString(name)
        out.writeString(expired)


    }

    /**
     * Reads exactly four strings, which keeps a UserInfo stream aligned after each entry.
     */
    companion object CREATOR : Parcelable.Creator<VipServices> {
        override fun createFromParcel(parcel: Parcel): VipServices {
            val id = parcel.readString()
            val code = parcel.readString()
            val name = parcel.readString()
            val expired = parcel.readString()
            return VipServices(id, code, name, expired)
        }

        override fun newArray(size: Int): Array<VipServices?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}

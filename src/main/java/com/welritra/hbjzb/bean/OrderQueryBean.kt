/*
 * Packs an order status and its list of VipServices into a Parcel and rebuilds it, reading each
 * value back in the exact order it was written.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderQueryBean (
    val status:String,
    val vipServices: List<VipServices>
):Parcelable{

    // 实现Parcelable接口所需的方法
    override fun describeContents(): Int {
        return 0 // 默认情况下返回0
    }

    // 将对象分解到Parcel对象中
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        // The size goes before the items so the reader knows how many VipServices to decode; a
        // written 2 means two createFromParcel calls.
        dest.writeInt(vipServices.size)
        vipServices.forEach {
            it.writeToParcel(dest,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderQueryBean> {
        override fun createFromParcel(source: Parcel): OrderQueryBean {
            // The !! throws if the parcel holds null at this position.
            val status = source.readString()!!
            val vipServices = mutableListOf<VipServices>()
            repeat(source.readInt()){
                vipServices.add(VipServices.CREATOR.createFromParcel(source))
            }
            return OrderQueryBean(status, vipServices)
        }

        override fun newArray(size: Int): Array<OrderQueryBean?> {
            return arrayOfNulls(size)
        }
    }

}

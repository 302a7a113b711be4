/*
 * Chat message record that Android can pass through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must use the same field order and encodings, or later reads shift and
 * return wrong values.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class MessagesData(
    val title : String? = null,
    val content : String,
    val fromServiceHeadImg : String,
    val isItMe : Boolean,
    val contentType : Int,
    val fromUserHeadImg : String? = null,
    val text : String? = null,
    val createTime : Long? = null,
    val hasBeenSentId : Long? = null,
    val promptList: List<String>? = null ) : Parcelable{
    companion object CREATOR : Parcelable.Creator<MessagesData> {
        override fun createFromParcel(parcel: Parcel): MessagesData {
            return MessagesData(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt()==0) null else parcel.readLong(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<MessagesData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(fromServiceHeadImg)
        parcel.writeInt(if (isItMe) 1 else 0)
        parcel.writeInt(contentType)
        parcel.writeString(fromUserHeadImg)
        parcel.writeString(text)
        createTime?.also {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        hasBeenSentId?.also {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // Written last to match the createStringArrayList read at the end of createFromParcel.
        parcel.writeStringList(promptList)
    }
}

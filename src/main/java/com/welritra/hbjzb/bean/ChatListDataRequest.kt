/*
 * Pairs a nullable uid with an optional AndroidChatList so both can cross a Parcel, writing the
 * nested object inline after a 0/1 presence marker.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class ChatListDataRequest(val uid: String?, val extraData: AndroidChatList?) : Parcelable {

    // 将对象写入 Parcel 的方法，extraData 前写入是否存在的标记
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        if (extraData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extraData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatListDataRequest> {
        override fun createFromParcel(parcel: Parcel): ChatListDataRequest {
            // The marker is read first, so AndroidChatList.CREATOR is called only when extraData
            // was written, and it consumes the bytes that extraData.writeToParcel wrote.
            return ChatListDataRequest(
                parcel.readString(),
                if (parcel.readInt() == 0) null else AndroidChatList.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ChatListDataRequest?> {
            return arrayOfNulls(size)
        }
    }
}

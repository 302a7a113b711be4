package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/** The chat's message list sent as a user's extra data. */
data class AndroidChatList(val messageList: List<MessagesData>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(messageList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AndroidChatList> {
        override fun createFromParcel(parcel: Parcel): AndroidChatList =
            AndroidChatList(parcel.createTypedArrayList(MessagesData.CREATOR))

        override fun newArray(size: Int): Array<AndroidChatList?> = arrayOfNulls(size)
    }
}

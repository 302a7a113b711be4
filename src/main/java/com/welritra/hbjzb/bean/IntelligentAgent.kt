/*
 * Holds eight optional text fields of an agent profile and flattens them into a Parcel so the
 * profile can be passed between components and rebuilt there. The platform calls CREATOR to
 * rebuild single instances or arrays, and CREATOR delegates to the Parcel constructor.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class IntelligentAgent(
    val avatarURL: String?,
    val nickName: String?,
    val relationship: String?,
    val relationshipRemark: String?,
    val myNickName: String?,
    val role: String?,
    val roleRemark: String?,
    val promptWords: String?
): Parcelable {
    /**
     * The reads must follow writeToParcel's order exactly; because every field is a string,
     * swapping two lines would not fail but would silently put, say, role text into relationship.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatarURL)
        parcel.writeString(nickName)
        parcel.writeString(relationship)
        parcel.writeString(relationshipRemark)
        parcel.writeString(myNickName)
        parcel.writeString(role)
        parcel.writeString(roleRemark)
        parcel.writeString(promptWords)
    }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntelligentAgent> {
        override fun createFromParcel(parcel: Parcel): IntelligentAgent {
            return IntelligentAgent(parcel)
        }

        override fun newArray(size: Int): Array<IntelligentAgent?> {
            return arrayOfNulls(size)
        }
    }
}

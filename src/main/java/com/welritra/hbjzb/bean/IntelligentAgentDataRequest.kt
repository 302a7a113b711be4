/*
 * Bundles a uid with an optional IntelligentAgentExtraData for passing through a Parcel. The uid
 * is written first, then the nested object's layout, and the constructor reads in that same order.
 * A null extraData costs only one int and reads back as null.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class IntelligentAgentDataRequest(
    val uid: String?,
    val extraData: IntelligentAgentExtraData?

): Parcelable {
    constructor(parcel: Parcel) : this(
        uid = parcel.readString(),
        // a leading int marks whether the nested object follows
        extraData = if (parcel.readInt() == 0) null else IntelligentAgentExtraData.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        if (extraData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested fields are written inline rather than through writeParcelable, so the
            // reader must call the nested CREATOR directly, as the constructor does.
            extraData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntelligentAgentDataRequest> {
        override fun createFromParcel(parcel: Parcel): IntelligentAgentDataRequest {
            return IntelligentAgentDataRequest(parcel)
        }

        override fun newArray(size: Int): Array<IntelligentAgentDataRequest?> {
            return arrayOfNulls(size)
        }
    }
}

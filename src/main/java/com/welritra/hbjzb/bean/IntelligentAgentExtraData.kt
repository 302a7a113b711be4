/*
 * Wraps one optional IntelligentAgent so it can be nested in IntelligentAgentDataRequest's parcel
 * layout. The constructor and writeToParcel must keep the same flag-then-eight-strings order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class IntelligentAgentExtraData(
    val intelligentAgent: IntelligentAgent?
): Parcelable {
    constructor(parcel: Parcel) : this(
        // a leading int marks whether the nested object follows
        if (parcel.readInt() == 0) null else IntelligentAgent.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For a null agent the parcel gets only the int 0, and reading it back yields
        // IntelligentAgentExtraData(null).
        if (intelligentAgent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            intelligentAgent.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntelligentAgentExtraData> {
        override fun createFromParcel(parcel: Parcel): IntelligentAgentExtraData {
            return IntelligentAgentExtraData(parcel)
        }

        override fun newArray(size: Int): Array<IntelligentAgentExtraData?> {
            return arrayOfNulls(size)
        }
    }
}

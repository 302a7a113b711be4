/*
 * Lets an optional IntelligentAgent and an optional list of prompt strings travel between Android
 * components through a Parcel. writeToParcel and CREATOR.createFromParcel must stay in lockstep:
 * first a presence int, then the agent's own fields, then the string list.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class ExtraData(
    val intelligentAgent: IntelligentAgent?,
    val promptList: MutableList<String>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag precedes the nested parcelable
        if (intelligentAgent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            intelligentAgent.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(promptList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtraData> {
        override fun createFromParcel(parcel: Parcel): ExtraData {
            // Arguments are evaluated left to right, so the flag and agent are read before the
            // list, as written; a null promptList comes back as null from createStringArrayList.
            return ExtraData(
                if (parcel.readInt() == 0) null else IntelligentAgent.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ExtraData?> {
            return arrayOfNulls(size)
        }
    }
}

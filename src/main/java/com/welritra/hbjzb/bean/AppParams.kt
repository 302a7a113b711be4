package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The app parameters of InitInfo, read through AppConfigReader. Write order must match
 * createFromParcel.
 */
data class AppParams(
    val guideMsg: GuideMsgBean?,
    val ai: Boolean?,
    val isHasPromotionActivity: Boolean?,
    val shared: SharedBean?,
    val dailyFreeUsageLimit: Int?,
    val dailyFreeUsageMarkerBillLimit: Int?,
    val coupon: CouponBean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(guideMsg)
        parcel.writeValue(ai)
        parcel.writeValue(isHasPromotionActivity)
        parcel.writeValue(shared)
        parcel.writeValue(dailyFreeUsageLimit)
        parcel.writeValue(dailyFreeUsageMarkerBillLimit)
        parcel.writeValue(coupon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppParams> {
        override fun createFromParcel(parcel: Parcel): AppParams {
            val loader = AppParams::class.java.classLoader
            return AppParams(
                parcel.readValue(loader) as GuideMsgBean?,
                parcel.readValue(loader) as Boolean?,
                parcel.readValue(loader) as Boolean?,
                parcel.readValue(loader) as SharedBean?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as CouponBean?
            )
        }

        override fun newArray(size: Int): Array<AppParams?> {
            return arrayOfNulls(size)
        }
    }
}

/** The coupon page addresses of AppParams. */
data class CouponBean(
    val meituan: String?,
    val didi: String?,
    val eleme: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(meituan)
        parcel.writeString(didi)
        parcel.writeString(eleme)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponBean> {
        override fun createFromParcel(parcel: Parcel): CouponBean {
            return CouponBean(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CouponBean?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the user's work settings so they can be passed through a Parcel: a set-or-not flag, then
 * monthly salary, start and end times, work system and onboarding time, all kept as strings. Write
 * and read order must match field for field.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @param isCattleLikeWorkerSetting 默认设置false，判断是否设置了牛马人
 * @param mMonthlySalary 月薪
 * @param mWorkStartTime 上班时间
 * @param mWorkEndTime 下班时间
 * @param mWorkSystem 工作制
 * @param mOnboardingTime 入职时间
 */

data class CattleLikeWorkerDataBean(
    val isCattleLikeWorkerSetting: Boolean = false,
    val mMonthlySalary: String,
    val mWorkStartTime: String,
    val mWorkEndTime: String,
    val mWorkSystem: String,
    val mOnboardingTime: String,
) : Parcelable {

    // 将对象写入 Parcel 的方法
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written first as 1 or 0; createFromParcel tests it with != 0, so any nonzero int counts
        // as set.
        parcel.writeInt(if (isCattleLikeWorkerSetting) 1 else 0)
        parcel.writeString(mMonthlySalary)
        parcel.writeString(mWorkStartTime)
        parcel.writeString(mWorkEndTime)
        parcel.writeString(mWorkSystem)
        parcel.writeString(mOnboardingTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CattleLikeWorkerDataBean> {
        override fun createFromParcel(parcel: Parcel): CattleLikeWorkerDataBean {
            // Each string is read with !!, so a parcel holding null at any of the five string
            // positions makes this throw NullPointerException.
            return CattleLikeWorkerDataBean(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CattleLikeWorkerDataBean?> {
            return arrayOfNulls(size)
        }
    }
}

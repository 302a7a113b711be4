/*
 * Carries a widget snapshot through a Parcel: the current time, whether work is ongoing, the time
 * difference to the end of work with its hour and minute parts, and today's and this month's
 * earnings. A Parcel holds values in sequence with no field names, so writeToParcel and
 * createFromParcel must handle the seven fields in the same order.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable
import java.time.LocalDateTime

/**
 * 桌面小部件用到的数据类
 * 实现Parcelable接口，以便通过Parcel传递
 *
 * @param meLocalDateTime 获取当前的时间
 * @param isMeOnWork 是否在上班，默认false
 * @param meWorkTimeDifference 当前时间到我下班的时间的时间差
 * @param meHoursUntilEnd meWorkTimeDifference 的剩余小时
 * @param meMinutesUntilEnd meWorkTimeDifference 的剩余分钟
 * @param meDaysEarnNowTimeDifference 今天的收入
 * @param meMonthEarnNowTimeDifference 这个月的收入
 */

data class CattleLikeWorkerAppWidgetDataBean(
    val meLocalDateTime: LocalDateTime,
    val isMeOnWork: Boolean = false,
    var meWorkTimeDifference: Long,
    var meHoursUntilEnd: Long,
    var meMinutesUntilEnd: Long,
    var meDaysEarnNowTimeDifference: Double,
    var meMonthEarnNowTimeDifference: Double
) : Parcelable {

    // 将对象写入 Parcel 的方法
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // LocalDateTime has no Parcel-specific writer, so it goes through Java serialization, and
        // createFromParcel casts readSerializable back to LocalDateTime; any other object at this
        // position makes that cast throw ClassCastException.
        parcel.writeSerializable(meLocalDateTime)
        // The flag is stored as the int 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isMeOnWork) 1 else 0)
        parcel.writeLong(meWorkTimeDifference)
        parcel.writeLong(meHoursUntilEnd)
        parcel.writeLong(meMinutesUntilEnd)
        parcel.writeDouble(meDaysEarnNowTimeDifference)
        parcel.writeDouble(meMonthEarnNowTimeDifference)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcelable needs a static CREATOR field, and the companion object named CREATOR provides
     * it.
     */
    companion object CREATOR : Parcelable.Creator<CattleLikeWorkerAppWidgetDataBean> {
        override fun createFromParcel(parcel: Parcel): CattleLikeWorkerAppWidgetDataBean {
            return CattleLikeWorkerAppWidgetDataBean(
                parcel.readSerializable() as LocalDateTime,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<CattleLikeWorkerAppWidgetDataBean?> {
            return arrayOfNulls(size)
        }
    }
}

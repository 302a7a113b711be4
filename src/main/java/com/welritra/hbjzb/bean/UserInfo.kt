/*
 * Holds a user's profile strings, token, membership list, ExtraData and three Boolean flags, and
 * copies them to and from an Android Parcel. writeToParcel writes every field in a fixed order,
 * and createFromParcel must read them back in exactly that order, so the two methods have to
 * change together. Strings use writeString directly, while the list, ExtraData and each Boolean
 * are preceded by an int flag: 0 for null, 1 for present. Each VipServices entry is written inline
 * through its own writeToParcel, so this layout also depends on that class.
 */
package com.welritra.hbjzb.bean

import android.os.Parcel
import android.os.Parcelable

data class UserInfo(
    val uid:String?,
    val nickName:String?,
    val sex:String?,
    val avatarUrl:String?,
    val lastLogTime:String?,
    val vipServices:List<VipServices>?,
    val extraData: ExtraData?,
    val isFirstReg:Boolean?,
    val token:String?,
    val bindWx:Boolean?,
    val bindApple:Boolean?
):Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        
        out.writeString(uid)
        out.writeString(nickName)
        out.writeString(sex)
        out.writeString(avatarUrl)
        out.writeString(lastLogTime)

        // 序列化会员服务列表
        if (vipServices == null) {
            out.writeInt(0) // 写入 0 表示列表为 null
        } else {
            out.writeInt(1) // 写入 1 表示列表不为 null
            // Entries follow with no per-entry flag. For example, two entries produce 1, 2, and
            // then four strings for each entry.
            out.writeInt(vipServices.size) // 写入列表大小
            vipServices.forEach { VipServices ->
                VipServices.writeToParcel(out, flags)
            }
        }
        if (extraData == null) {
            out.writeInt(0) // 写入 0 表示为 null
        } else {
            out.writeInt(1) // 写入 1 表示不为 null
            extraData.writeToParcel(out, flags)
        }
        if (isFirstReg == null) {
            out.writeInt(0) // 写入 0 表示为 null
        } else {
            out.writeInt(1) // 写入 1 表示不为 null
            // After the presence flag, a Boolean is stored as int 1 or 0, so a non-null false
            // takes two ints: 1, then 0.
            out.writeInt(if (isFirstReg) 1 else 0)

        }
        // token sits between isFirstReg and bindWx, and createFromParcel reads it at the same
        // point.
        out.writeString(token)
        if (bindWx == null) {
            out.writeInt(0) // 写入 0 表示为 null
        } else {
            out.writeInt(1) // 写入 1 表示不为 null
            out.writeInt(if (bindWx) 1 else 0)

        }
        if (bindApple == null) {
            out.writeInt(0) // 写入 0 表示为 null
        } else {
            out.writeInt(1) // 写入 1 表示不为 null
            out.writeInt(if (bindApple) 1 else 0)

        }



    }
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            val uid = parcel.readString()
            val nickName = parcel.readString()
            val sex = parcel.readString()
            val avatarUrl = parcel.readString()
            val lastLogTime = parcel.readString()

            // 从 Parcel 中读取会员服务列表
            val channelsExist = parcel.readInt() // 读取表示列表是否存在的标志
            // Flag 0 gives null. Any other value reads a size and then that many entries, with
            // each entry consuming exactly what VipServices writes.
            val vipServices = if (channelsExist == 0) {
                null
            } else {
                val size = parcel.readInt() // 读取列表大小
                val channelList = ArrayList<VipServices>(size)
                repeat(size) {
                    val vipServices = VipServices.createFromParcel(parcel)
                    channelList.add(vipServices)
                }
                channelList
            }
            val extraData = if (parcel.readInt() == 0) {
                null
            } else {
                ExtraData.createFromParcel(parcel)
            }

            // Any non-zero value read after the presence flag becomes true, which matches the 1 or
            // 0 written for Booleans.
            val isFirstReg = if (parcel.readInt() == 0) {
                null
            } else {
                if (parcel.readInt() != 0) true else false
            }
            val token = parcel.readString()

            val bindWx = if (parcel.readInt() == 0) {
                null
            } else {
                if (parcel.readInt() != 0) true else false
            }

            val bindApple = if (parcel.readInt() == 0) {
                null
            } else {
                if (parcel.readInt() != 0) true else false
            }
            // The arguments follow constructor order, not read order, although here the two happen
            // to match.
            return UserInfo(uid, nickName, sex, avatarUrl, lastLogTime, vipServices,extraData,isFirstReg,token,bindWx,bindApple)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }



}

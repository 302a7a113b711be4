package com.welritra.hbjzb.database.user

import androidx.room.ColumnInfo
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Room
import androidx.room.RoomDatabase
import core.AppContextProvider
import userdao.UserDao

/** A user row of the Room test screen: a name and an age. */
@Entity(tableName = "user")
data class UserEntity(
    @ColumnInfo(name = "user_name") val userName: String,
    @ColumnInfo(name = "user_age") val userCount: Int,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    val name: String get() = userName
    val age: Int get() = userCount
}

/** The database of the Room test screen's users (table user). */
@Database(entities = [UserEntity::class], version = 1)
abstract class UserDataBase : RoomDatabase() {
    abstract fun userDao(): UserDao

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `user`")
    }

    companion object {
        private val database by lazy {
            Room.databaseBuilder(AppContextProvider.context, UserDataBase::class.java, "user.db").build()
        }

        fun getInstance(): UserDataBase = database
    }
}

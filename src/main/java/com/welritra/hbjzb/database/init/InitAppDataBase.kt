package com.welritra.hbjzb.database.init

import androidx.room.ColumnInfo
import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Room
import androidx.room.RoomDatabase
import core.AppContextProvider
import initdao.InitAppDao

/** One saved answer of the init request. */
@Entity(tableName = "init_app")
data class InitAppEntity(
    @ColumnInfo(name = "response_body_init") val jsonString: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)

/** The database of saved init answers (table init_app). */
@Database(entities = [InitAppEntity::class], version = 1)
abstract class InitAppDataBase : RoomDatabase() {
    abstract fun initAppDao(): InitAppDao

    fun initDao() = initAppDao()

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `init_app`")
    }

    companion object {
        private val database by lazy {
            Room.databaseBuilder(AppContextProvider.context, InitAppDataBase::class.java, "init_app.db").build()
        }

        fun getInstance(): InitAppDataBase = database
    }
}

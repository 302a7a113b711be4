/*
 * Declares the user table's Room queries and implements them by hand over the RoomDatabase. insert
 * runs one compiled statement inside a transaction. Both reads go through read, which turns a
 * cursor into UserEntity objects and closes it.
 */
package userdao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RoomDatabase
import com.welritra.hbjzb.database.user.UserEntity

@Dao
interface UserDao {
    @Insert
    fun insert(user: UserEntity): Long

    @Query("SELECT * FROM user")
    fun getAll(): List<UserEntity>

    @Query("SELECT * FROM user WHERE user_name LIKE '%' || :name || '%'")
    fun searchByName(name: String): List<UserEntity>
}

/** UserDao over the database's SQLite connection, as Room's compiler would write it. */
class UserDao_Impl(private val db: RoomDatabase) : UserDao {
    /**
     * Returns the new row's id from executeInsert. use closes the statement before the transaction
     * ends.
     */
    override fun insert(user: UserEntity): Long = db.runInTransaction<Long> {
        db.compileStatement("INSERT INTO `user` (`user_name`,`user_age`) VALUES (?,?)").use { st ->
            st.bindString(1, user.userName)
            // userCount is written to the user_age column, so the value read back as age comes
            // from here.
            st.bindLong(2, user.userCount.toLong())
            st.executeInsert()
        }
    }

    override fun getAll(): List<UserEntity> = read(db.query("SELECT * FROM user", null))

    /**
     * name is bound as a parameter and wrapped in % on both sides, so 明 matches 小明; an empty name
     * matches every row.
     */
    override fun searchByName(name: String): List<UserEntity> =
        read(db.query("SELECT * FROM user WHERE user_name LIKE '%' || ? || '%'", arrayOf(name)))

    private fun read(cursor: Cursor): List<UserEntity> = cursor.use { c ->
        List(c.count) {
            c.moveToNext()
            // Columns are looked up by name, and getColumnIndexOrThrow throws if one is missing.
            UserEntity(c.getString(c.getColumnIndexOrThrow("user_name")), c.getInt(c.getColumnIndexOrThrow("user_age")), c.getLong(c.getColumnIndexOrThrow("id")))
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

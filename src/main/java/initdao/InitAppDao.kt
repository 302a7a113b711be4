/*
 * Reads and inserts init_app rows. The interface declares the SQL with Room annotations, and
 * InitAppDao_Impl runs the same statements on the RoomDatabase, mapping the response_body_init and
 * id columns onto InitAppEntity.
 */
package initdao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RoomDatabase
import com.welritra.hbjzb.database.init.InitAppEntity

@Dao
interface InitAppDao {
    @Query("SELECT * FROM init_app")
    fun getAll(): List<InitAppEntity>

    @Insert
    fun insert(entity: InitAppEntity): Long
}

/** InitAppDao over the database's SQLite connection, as Room's compiler would write it. */
class InitAppDao_Impl(private val db: RoomDatabase) : InitAppDao {
    /**
     * The list is sized from the cursor's row count, and moveToNext runs before each read, so row
     * i fills element i; use closes the cursor.
     */
    override fun getAll(): List<InitAppEntity> = db.query("SELECT * FROM init_app", null).use { c ->
        List(c.count) { c.moveToNext(); InitAppEntity(c.getString(c.getColumnIndexOrThrow("response_body_init")), c.getLong(c.getColumnIndexOrThrow("id"))) }
    }

    /**
     * The id column is left out so SQLite assigns it. executeInsert returns the new row id, or -1
     * if the insert fails, and runInTransaction passes that value back.
     */
    override fun insert(entity: InitAppEntity): Long = db.runInTransaction<Long> {
        db.compileStatement("INSERT INTO `init_app` (`response_body_init`) VALUES (?)").use { st ->
            st.bindString(1, entity.jsonString)
            st.executeInsert()
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

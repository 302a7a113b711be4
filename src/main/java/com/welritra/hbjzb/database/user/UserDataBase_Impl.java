package com.welritra.hbjzb.database.user;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import userdao.UserDao;
import userdao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})

public final class UserDataBase_Impl extends UserDataBase {
    // Written only inside the synchronized block of userDao; volatile makes the lock-free fast
    // path return a fully constructed DAO to other threads.
    public volatile UserDao _userDao;

    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                // The second null check inside the lock stops two racing threads from each
                // constructing a DAO after both passed the first check.
                if (_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
        // No FTS shadow tables and no views exist, so both maps stay empty and the tracker covers
        // just user.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "user");
    }


    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO's required converter classes are recorded under its class so Room can compare
        // them with the converters given to the builder.
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT NOT NULL, `user_age` INTEGER NOT NULL)");
                        // Room keeps its identity hash in this table so that each later open can
                        // check that the schema on disk still matches this code.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The hash written here is the same string passed first to the RoomOpenHelper
                        // constructor below, so change both together.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e787fa8a0d73946ae0defe14d712facc')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `user`");
                        // Callbacks may be null when none were registered; the loop walks them by
                        // index and notifies each one once the user table is gone.
                        if (UserDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        if (UserDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // Storing the database and starting the tracker before notifying callbacks
                        // means a callback's onOpen can already run queries and observers.
                        UserDataBase_Impl.this.mDatabase = db;
                        UserDataBase_Impl.this.internalInitInvalidationTracker(db);
                        if (UserDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        // Removes Room's FTS content-sync triggers before migrations run; this
                        // schema has no FTS tables of its own.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(3);
                        // Arguments are name, type, not-null, primary-key position, default and
                        // origin: id is key column 1, while user_name and user_age have position 0
                        // and lie outside the key.
                        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsUser.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
                        _columnsUser.put("user_age", new TableInfo.Column("user_age", "INTEGER", true, 0, null, 1));
                        final HashSet _foreignKeysUser = new HashSet(0);
                        final HashSet _indicesUser = new HashSet(0);
                        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                        final TableInfo _existingUser = TableInfo.read(db, "user");
                        // A mismatch with the table read from disk, for example user_age stored as
                        // TEXT, returns a failed result whose message shows the expected and found
                        // table info.
                        if (!_infoUser.equals(_existingUser)) {
                            return new RoomOpenHelper.ValidationResult(false, "user(com.welritra.hbjzb.database.user.UserEntity).\n"
                                    + " Expected:\n" + _infoUser + "\n"
                                    + " Found:\n" + _existingUser);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "e787fa8a0d73946ae0defe14d712facc", "7c1e658a95657fffccd9dffd1983cd77");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the configured factory and is given the database name and the open
        // callback built above.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
        // Returns an empty list because no auto-migrations are declared; the spec map goes unused.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // No auto-migration spec classes are required, so the set is empty.
        final Set _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }
}

package com.welritra.hbjzb.database.init;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import initdao.InitAppDao;
import initdao.InitAppDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})

public final class InitAppDataBase_Impl extends InitAppDataBase {
    // Assigned once under the lock in initAppDao; volatile lets the unlocked first check see a
    // fully built DAO created on another thread.
    public volatile InitAppDao _initAppDao;

    @Override
    public InitAppDao initAppDao() {
        if (_initAppDao != null) {
            return _initAppDao;
        } else {
            synchronized (this) {
                // Checked again inside the lock because another thread may have built the DAO
                // between the first check and entering the block; without this, two DAOs could be
                // created.
                if (_initAppDao == null) {
                    _initAppDao = new InitAppDao_Impl(this);
                }
                return _initAppDao;
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so only
        // init_app itself is tracked.
        final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "init_app");
    }


    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The converter classes the DAO needs are stored under the DAO's class, so Room can match
        // them against the converters supplied to the database builder.
        _typeConvertersMap.put(InitAppDao.class, InitAppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // The hash written here is the same string passed first to the RoomOpenHelper
                        // constructor below, so change both together.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `init_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `response_body_init` TEXT NOT NULL)");
                        // Row 42 of room_master_table holds the identity hash that RoomOpenHelper
                        // compares on each open, so a schema change made without a version bump is
                        // detected.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82ac7456720169cb9e50738a61daa581')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `init_app`");
                        // mCallbacks is null when no callbacks were registered; otherwise each
                        // callback is told about the destructive migration after init_app is
                        // dropped.
                        if (InitAppDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        if (InitAppDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // mDatabase is set before the tracker is initialised, and both happen
                        // before user callbacks run, so a callback can already query and observe
                        // the database.
                        InitAppDataBase_Impl.this.mDatabase = db;
                        InitAppDataBase_Impl.this.internalInitInvalidationTracker(db);
                        if (InitAppDataBase_Impl.this.mCallbacks != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        // Drops Room's FTS content-sync triggers before any migration runs; this
                        // schema declares no FTS tables.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        final HashMap<String, TableInfo.Column> _columnsInitApp = new HashMap<String, TableInfo.Column>(2);
                        // Column arguments are name, type, not-null, primary-key position, default
                        // and origin. Here id is primary-key column 1, and response_body_init has
                        // position 0, meaning it is outside the key; both columns are NOT NULL.
                        _columnsInitApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsInitApp.put("response_body_init", new TableInfo.Column("response_body_init", "TEXT", true, 0, null, 1));
                        final HashSet _foreignKeysInitApp = new HashSet(0);
                        final HashSet _indicesInitApp = new HashSet(0);
                        final TableInfo _infoInitApp = new TableInfo("init_app", _columnsInitApp, _foreignKeysInitApp, _indicesInitApp);
                        final TableInfo _existingInitApp = TableInfo.read(db, "init_app");
                        // Any difference from the table read back from disk, such as a missing
                        // column or a changed type, fails validation, and the message prints the
                        // expected and found shapes side by side.
                        if (!_infoInitApp.equals(_existingInitApp)) {
                            return new RoomOpenHelper.ValidationResult(false, "init_app(com.welritra.hbjzb.database.init.InitAppEntity).\n"
                                    + " Expected:\n" + _infoInitApp + "\n"
                                    + " Found:\n" + _existingInitApp);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "82ac7456720169cb9e50738a61daa581", "f6ef57146a889d16685985ce75c991e6");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration supplies the actual SQLite helper, using the database
        // name and the callback built above.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the spec map is not read and an empty list is
        // returned.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration needs a spec class.
        final Set _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }
}

package com.welritra.hbjzb.database.init;

import d2.q_2;
import d2.y_2;

import h2.g_2;
import h2.h_2;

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
    public volatile InitAppDao _initAppDao;

    @Override
    public InitAppDao initAppDao() {
        // Double-checked locking: volatile lets the unlocked read see a fully built DAO, and the
        // second check under the lock keeps two threads from each creating one.
        if (_initAppDao != null) {
            return _initAppDao;
        } else {
            synchronized (this) {
                if (_initAppDao == null) {
                    _initAppDao = new InitAppDao_Impl(this);
                }
                return _initAppDao;
            }
        }
    }

    @Override
    public q_2 g() {
        // No shadow tables or views are listed, and init_app is the only table.
        final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new q_2(this, shadowTablesMap, _viewTables, "init_app");
    }


    @Override
    public Map<Class<?>, List<Class<?>>> q() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(InitAppDao.class, InitAppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public h_2 h(d2.h_2 configuration) {
        final y_2 _openCallback =
                new y_2(configuration, new y_2.b_2(1) {
                    @Override
                    public void a(g_2 db) {
                        // The hash written here is the same string passed first to the y_2
                        // constructor below, so change both together.
                        db.r("CREATE TABLE IF NOT EXISTS `init_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `response_body_init` TEXT NOT NULL)");
                        db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82ac7456720169cb9e50738a61daa581')");
                    }

                    @Override
                    public void b(g_2 db) {
                        // The table is dropped first, then each entry of h runs, but only when h
                        // is set.
                        db.r("DROP TABLE IF EXISTS `init_app`");
                        if (InitAppDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.h.get(_i).b(db);
                            }
                        }
                    }

                    @Override
                    public void c(g_2 db) {
                        if (InitAppDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.h.get(_i).a(db);
                            }
                        }
                    }

                    @Override
                    public void d(g_2 db) {
                        // a is set before w and the h entries run, so they all run with it already
                        // in place.
                        InitAppDataBase_Impl.this.a = db;
                        InitAppDataBase_Impl.this.w(db);
                        if (InitAppDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = InitAppDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                InitAppDataBase_Impl.this.h.get(_i).c(db);
                            }
                        }
                    }

                    @Override
                    public void e(g_2 db) {
                    }

                    @Override
                    public void f(g_2 db) {
                        f2.b_2.b(db);
                    }

                    @Override
                    public y_2.c_2 g(g_2 db) {
                        // The expected shape has two columns and two empty sets. It is compared
                        // with the shape read from db, and on any difference the result is false
                        // and the message shows both.
                        final HashMap<String, f2.e_2.a_2> _columnsInitApp = new HashMap<String, f2.e_2.a_2>(2);
                        _columnsInitApp.put("id", new f2.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        _columnsInitApp.put("response_body_init", new f2.e_2.a_2("response_body_init", "TEXT", true, 0, null, 1));
                        final HashSet _foreignKeysInitApp = new HashSet(0);
                        final HashSet _indicesInitApp = new HashSet(0);
                        final f2.e_2 _infoInitApp = new f2.e_2("init_app", _columnsInitApp, _foreignKeysInitApp, _indicesInitApp);
                        final f2.e_2 _existingInitApp = f2.e_2.a(db, "init_app");
                        if (!_infoInitApp.equals(_existingInitApp)) {
                            return new y_2.c_2(false, "init_app(com.welritra.hbjzb.database.init.InitAppEntity).\n"
                                    + " Expected:\n" + _infoInitApp + "\n"
                                    + " Found:\n" + _existingInitApp);
                        }
                        return new y_2.c_2(true, null);
                    }
                }, "82ac7456720169cb9e50738a61daa581", "f6ef57146a889d16685985ce75c991e6");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
                .d(configuration.b)
                .c(_openCallback)
                .b();
        final h_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<e2.b_2> j(Map autoMigrationSpecs) {
        // Always empty, whatever map is passed.
        return Arrays.asList(new e2.b_2[0]);
    }

    @Override
    public Set p() {
        // A new empty set on each call.
        final Set _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }
}

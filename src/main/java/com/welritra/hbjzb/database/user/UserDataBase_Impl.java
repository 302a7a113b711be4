package com.welritra.hbjzb.database.user;

import d2.q_2;
import d2.y_2;

import h2.g_2;
import h2.h_2;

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
    public volatile UserDao _userDao;

    @Override
    public UserDao userDao() {
        // Double-checked locking: volatile lets the unlocked read see a fully built DAO, and the
        // second check under the lock keeps two threads from each creating one.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public q_2 g() {
        // No shadow tables or views are listed, and user is the only table.
        final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new q_2(this, shadowTablesMap, _viewTables, "user");
    }


    @Override
    public Map<Class<?>, List<Class<?>>> q() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public h_2 h(d2.h_2 configuration) {
        final y_2 _openCallback =
                new y_2(configuration, new y_2.b_2(1) {
                    @Override
                    public void a(g_2 db) {
                        db.r("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT NOT NULL, `user_age` INTEGER NOT NULL)");
                        db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The hash written here is the same string passed first to the y_2
                        // constructor below, so change both together.
                        db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e787fa8a0d73946ae0defe14d712facc')");
                    }

                    @Override
                    public void b(g_2 db) {
                        // The table is dropped first, then each entry of h runs, but only when h
                        // is set.
                        db.r("DROP TABLE IF EXISTS `user`");
                        if (UserDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.h.get(_i).b(db);
                            }
                        }
                    }

                    @Override
                    public void c(g_2 db) {
                        if (UserDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.h.get(_i).a(db);
                            }
                        }
                    }

                    @Override
                    public void d(g_2 db) {
                        // a is set before w and the h entries run, so they all run with it already
                        // in place.
                        UserDataBase_Impl.this.a = db;
                        UserDataBase_Impl.this.w(db);
                        if (UserDataBase_Impl.this.h != null) {
                            for (int _i = 0, _size = UserDataBase_Impl.this.h.size(); _i < _size; _i++) {
                                UserDataBase_Impl.this.h.get(_i).c(db);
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
                        // The expected shape has three columns, with id the only one given 1 as
                        // its fourth value, and two empty sets. Any difference from the shape read
                        // from db gives false, and the message shows both.
                        final HashMap<String, f2.e_2.a_2> _columnsUser = new HashMap<String, f2.e_2.a_2>(3);
                        _columnsUser.put("id", new f2.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                        _columnsUser.put("user_name", new f2.e_2.a_2("user_name", "TEXT", true, 0, null, 1));
                        _columnsUser.put("user_age", new f2.e_2.a_2("user_age", "INTEGER", true, 0, null, 1));
                        final HashSet _foreignKeysUser = new HashSet(0);
                        final HashSet _indicesUser = new HashSet(0);
                        final f2.e_2 _infoUser = new f2.e_2("user", _columnsUser, _foreignKeysUser, _indicesUser);
                        final f2.e_2 _existingUser = f2.e_2.a(db, "user");
                        if (!_infoUser.equals(_existingUser)) {
                            return new y_2.c_2(false, "user(com.welritra.hbjzb.database.user.UserEntity).\n"
                                    + " Expected:\n" + _infoUser + "\n"
                                    + " Found:\n" + _existingUser);
                        }
                        return new y_2.c_2(true, null);
                    }
                }, "e787fa8a0d73946ae0defe14d712facc", "7c1e658a95657fffccd9dffd1983cd77");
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

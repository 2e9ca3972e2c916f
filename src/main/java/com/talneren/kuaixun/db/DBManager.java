/*
 * Opens the greenDAO database file once per process through a lazily built singleton. It registers
 * a DaoConfig for each of the four DAO classes against the same writable connection and wraps them
 * in one DaoSession. OpenHelper creates the four tables when the file is first created.
 */
package com.talneren.kuaixun.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one greenDAO database of the app (contacts, groups, my groups and task downloads) and
 * the DaoSession over it.
 */
public class DBManager {

    private static final String DB_NAME = "kuaixun_dao.db";
    private static final int SCHEMA_VERSION = 1;

    private static DBManager mInstance;
    private DaoSession mDaoSession;

    private DBManager(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an Activity.
        OpenHelper helper = new OpenHelper(context.getApplicationContext(), DB_NAME);
        // Opens or creates the file; on creation the helper's onCreate runs before this returns.
        Database db = helper.getWritableDb();

        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<>();
        daoConfigMap.put(TaskDownloadInfoDao.class, new DaoConfig(db, TaskDownloadInfoDao.class));
        daoConfigMap.put(MyGroupInfoDao.class, new DaoConfig(db, MyGroupInfoDao.class));
        daoConfigMap.put(GroupInfoDao.class, new DaoConfig(db, GroupInfoDao.class));
        daoConfigMap.put(UserInfosDao.class, new DaoConfig(db, UserInfosDao.class));

        // Session identity scope caches loaded entities by key, so loading the same row twice
        // through this session yields the same object.
        mDaoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Synchronized so two threads cannot both build an instance; only the first caller's context
     * is used.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Creates all four tables on first open.
     */
    private static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false gives a plain CREATE TABLE, which is enough because onCreate runs only for a
            // new file.
            TaskDownloadInfoDao.createTable(db, false);
            MyGroupInfoDao.createTable(db, false);
            GroupInfoDao.createTable(db, false);
            UserInfosDao.createTable(db, false);
        }
    }
}

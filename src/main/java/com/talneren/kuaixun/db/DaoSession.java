/*
 * Binds the four greenDAO DAOs (task downloads, my-groups, groups, user infos) to one database and
 * one identity-scope setting. The constructor clones each DaoConfig from the shared map, so every
 * session keeps its own entity cache, then builds the DAOs and registers each one under its entity
 * class for AbstractDaoSession's generic calls. clear empties all four caches at once.
 */
package com.talneren.kuaixun.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig taskDownloadInfoDaoConfig;
    private final DaoConfig myGroupInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig userInfosDaoConfig;

    private final TaskDownloadInfoDao taskDownloadInfoDao;
    private final MyGroupInfoDao myGroupInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final UserInfosDao userInfosDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the cache out of the shared map's config, so two
        // sessions never share cached entities.
        taskDownloadInfoDaoConfig = daoConfigMap.get(TaskDownloadInfoDao.class).clone();
        taskDownloadInfoDaoConfig.initIdentityScope(type);

        myGroupInfoDaoConfig = daoConfigMap.get(MyGroupInfoDao.class).clone();
        myGroupInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        userInfosDaoConfig = daoConfigMap.get(UserInfosDao.class).clone();
        userInfosDaoConfig.initIdentityScope(type);

        // The configs must be cloned and scoped before this point, because each DAO is built from
        // its config and this session.
        taskDownloadInfoDao = new TaskDownloadInfoDao(taskDownloadInfoDaoConfig, this);
        myGroupInfoDao = new MyGroupInfoDao(myGroupInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        userInfosDao = new UserInfosDao(userInfosDaoConfig, this);

        // Registration lets generic session calls such as insert or load locate the right DAO from
        // an entity's class.
        registerDao(TaskDownloadInfo.class, taskDownloadInfoDao);
        registerDao(MyGroupInfo.class, myGroupInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(UserInfos.class, userInfosDao);
    }
    
    /**
     * Clears only the in-memory caches; rows in the database are left untouched.
     */
    public void clear() {
        taskDownloadInfoDaoConfig.clearIdentityScope();
        myGroupInfoDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        userInfosDaoConfig.clearIdentityScope();
    }

    public TaskDownloadInfoDao getTaskDownloadInfoDao() {
        return taskDownloadInfoDao;
    }

    public MyGroupInfoDao getMyGroupInfoDao() {
        return myGroupInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public UserInfosDao getUserInfosDao() {
        return userInfosDao;
    }

}

/*
 * Maps TaskDownloadInfo objects to rows of TASK_DOWNLOAD_INFO for greenDAO: an auto-increment id,
 * an integer TASK_CHECK_ID and a text PATH. createTable and dropTable manage the table, and
 * bindValues fills insert and update statements. readKey and readEntity rebuild objects from a
 * cursor, and updateKeyAfterInsert stores the generated id. The methods agree on one column order:
 * Properties ordinal n is bind index n+1 and cursor column offset+n.
 */
package com.talneren.kuaixun.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASK_DOWNLOAD_INFO" (entity TaskDownloadInfo), keyed by the generated _id.
 */
public class TaskDownloadInfoDao extends AbstractDao<TaskDownloadInfo, Long> {

    public static final String TABLENAME = "TASK_DOWNLOAD_INFO";

    /**
     * Properties of entity TaskDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * taskCheckId is an Integer, so it can be null and is then stored as NULL.
         */
        public final static Property TaskCheckId = new Property(1, Integer.class, "taskCheckId", false, "TASK_CHECK_ID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
    }


    public TaskDownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public TaskDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No NOT NULL columns: every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TASK_CHECK_ID\" INTEGER," + // 1: taskCheckId
                "\"PATH\" TEXT);"); // 2: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDownloadInfo entity) {
        // Unbound parameters are NULL after clearing, so skipped null fields never keep an earlier
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer taskCheckId = entity.getTaskCheckId();
        if (taskCheckId != null) {
            // The Integer is widened to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(2, taskCheckId);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, for the platform statement type; keep both
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDownloadInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer taskCheckId = entity.getTaskCheckId();
        if (taskCheckId != null) {
            stmt.bindLong(2, taskCheckId);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; _id comes first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TaskDownloadInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 2; NULL columns become null fields.
        TaskDownloadInfo entity = new TaskDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // taskCheckId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TaskDownloadInfo entity, int offset) {
        // Refills an existing object from the same three columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskCheckId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TaskDownloadInfo entity, long rowId) {
        // Saves the row id from the insert into the entity, so it can be updated or deleted by key
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskDownloadInfo entity) {
        // A null entity yields null; hasKey below would throw on null instead.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDownloadInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh TaskDownloadInfo rows.
        return true;
    }

}

/*
 * Maps MyGroupInfo objects to rows of MY_GROUP_INFO for greenDAO. The columns are the same four as
 * GROUP_INFO, but the rows are kept in a table of their own. createTable and dropTable manage the
 * table, and bindValues fills insert and update statements. readKey and readEntity rebuild objects
 * from a cursor, and updateKeyAfterInsert writes the new row id back. The member methods follow
 * one column order: Properties ordinal n is bind index n+1 and cursor column offset+n.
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
 * DAO for table "MY_GROUP_INFO" (entity MyGroupInfo), keyed by the generated _id.
 */
public class MyGroupInfoDao extends AbstractDao<MyGroupInfo, Long> {

    public static final String TABLENAME = "MY_GROUP_INFO";

    /**
     * Properties of entity MyGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property; its column is _id, which SQLite fills on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property DepartmentName = new Property(2, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property Portrait = new Property(3, String.class, "portrait", false, "PORTRAIT");
    }


    public MyGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public MyGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DBManager passes false, so this runs only where the table is known not to exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"DEPARTMENT_NAME\" TEXT," + // 2: departmentName
                "\"PORTRAIT\" TEXT);"); // 3: portrait
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyGroupInfo entity) {
        // Clearing makes each skipped null field bind as NULL, so no value from a previous use of
        // the statement is left behind.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound when id is null lets AUTOINCREMENT choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(3, departmentName);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }
    }

    /**
     * Platform-statement twin of the binding above; a change to one must be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyGroupInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(3, departmentName);
        }

        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(4, portrait);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's start offset; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyGroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 3, matching the MyGroupInfo constructor; NULL columns
        // give null fields.
        MyGroupInfo entity = new MyGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // departmentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // portrait
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyGroupInfo entity, int offset) {
        // Overwrites every field of an existing object from the same columns, in the same order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDepartmentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyGroupInfo entity, long rowId) {
        // Copies the insert's row id into the entity, which before the insert had a null id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyGroupInfo entity) {
        // Returns null for a null entity instead of throwing; hasKey does not make this check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyGroupInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run updates and refreshes on these entities.
        return true;
    }

}

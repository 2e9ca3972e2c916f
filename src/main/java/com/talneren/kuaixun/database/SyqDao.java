/*
 * Forwards insert, query, update and delete calls to SQLite through DBOpenHelper, passing the
 * table names, columns and where clauses unchanged. Each method fetches a writable or readable
 * handle and keeps it in db, and the caller closes the returned Cursors.
 */
package com.talneren.kuaixun.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SyqDao {

    private Context mContext;
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    public SyqDao(Context context) {
        mContext = context;
        helper = new DBOpenHelper(mContext);
    }

    public long insertValue(String tableName, ContentValues values) {
        db = helper.getWritableDatabase();

        // This returns the new row ID, or -1 if the insert failed.
        return db.insert(tableName, null, values);
    }

    public Cursor selectValueRaw(String sql, String[] selectionArgs) {
        db = helper.getReadableDatabase();

        // Placeholders in sql are bound in order from selectionArgs.
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor selectValueQuery(String tableName, String[] colName, String where, String[] selectionArgs, String orderBy) {
        db = helper.getReadableDatabase();

        return db.query(tableName, colName, where, selectionArgs, null, null, orderBy);
    }

    public int updateValue(String tableName, ContentValues values, String where, String[] whereArgs) {
        db = helper.getWritableDatabase();

        // This returns the number of rows changed.
        return db.update(tableName, values, where, whereArgs);
    }

    public int deleteValue(String tableName, String where, String[] whereArgs) {
        db = helper.getWritableDatabase();

        // This returns the number of rows deleted.
        return db.delete(tableName, where, whereArgs);
    }
}

/*
 * Creates seven tables from the SQL statements kept in Const, on the database named and versioned
 * there.
 */
package com.talneren.kuaixun.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.kuaixun.utils.Const;

/**
 * Opens Const.DATABASE_NAME for SyqDao and creates the tables whose statements Const holds.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, Const.DATABASE_NAME, null, Const.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. The tables are then
        // created in this order, each from one statement.
        db.execSQL(Const.sql);
        db.execSQL(Const.titlesql);
        db.execSQL(Const.namesql);
        db.execSQL(Const.CREATE_TABLE_SHOUCANG);
        db.execSQL(Const.CREATE_TABLE_IMAGE);
        db.execSQL(Const.CREATE_TABLE_MANGER);
        db.execSQL(Const.CREATE_DOWNLOAD_INFO);
    }

    /**
     * A version change runs no statements here, so existing tables keep the shape they had when
     * they were created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

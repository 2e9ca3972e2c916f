/*
 * Opens the SQLite file with the t_downloaded table, which records finished downloads by name, url
 * and video type, at schema version 2. SQLiteOpenHelper runs onCreate on first open and onUpgrade
 * on a version rise.
 */
package com.talneren.kuaixun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "tujiadownload.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        //创建表并写入字段, 主键是“_id”,不能写成"id"
		String sqlStr = "create table t_downloaded(_id integer primary key autoincrement,name text,url text,video_type text)";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it, so every finished-download row recorded
		// before the version change is lost.
		db.execSQL("drop table if exists  t_downloaded");
		String sqlStr = "create table  t_downloaded(_id integer primary key autoincrement,name text,url text,video_type text)";
		db.execSQL(sqlStr);
	}

}

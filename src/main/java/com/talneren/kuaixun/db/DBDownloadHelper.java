/*
 * Opens the SQLite file that holds the single download-record table t_downloadinfo, at schema
 * version 2. SQLiteOpenHelper calls onCreate when the file has no table yet and onUpgrade when the
 * stored version is lower than 2.
 */
package com.talneren.kuaixun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDownloadHelper extends SQLiteOpenHelper {

	public DBDownloadHelper(Context context) {
		super(context, "tujiadownloadinfo.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id autoincrement key is the value that DBDownloadUtil returns from add and later
		// matches in delete and update.
		String sqlStr = "create table t_downloadinfo(_id integer primary key autoincrement,videoId text,title text,progress integer, progressText text,status integer,definition integer,path text,videoType text,courseId integer,kPointId integer)";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and rebuilds it with the same schema, so every saved download
		// row is lost on a version change.
		db.execSQL("drop table if exists  t_downloadinfo");
		String sqlStr = "create table t_downloadinfo(_id integer primary key autoincrement,videoId text,title text,progress integer, progressText text,status integer,definition integer,path text,videoType text,courseId integer,kPointId integer)";
		db.execSQL(sqlStr);
	}

}

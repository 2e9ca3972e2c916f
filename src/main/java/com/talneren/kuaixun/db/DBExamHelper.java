/*
 * Opens the SQLite file that holds the t_exam table of finished-exam answers, at schema version 7.
 * It creates that table on first use and rebuilds it whenever the stored version is lower.
 */
package com.talneren.kuaixun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBExamHelper extends SQLiteOpenHelper {

	public DBExamHelper(Context context) {
		super(context, "tujiaexam.db", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlStr = "create table t_exam(_id integer primary key autoincrement,examid integer,answer text,time text)";
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating discards all stored answers on upgrade, but it lets the same
		// create statement run without an "already exists" error.
		db.execSQL("drop table if exists  t_exam");
		String sqlStr = "create table t_exam(_id integer primary key autoincrement,examid integer,answer text,time text)";
		db.execSQL(sqlStr);
	}

}

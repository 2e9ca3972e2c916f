/*
 * Stores one row per finished exam in t_exam, using the handle that DBExamHelper opens, and looks
 * rows up by the examid column rather than by _id. add closes its handle after the insert. The
 * other methods hand back a result or cursor without closing, so a caller holding a cursor must
 * close it.
 */
package com.talneren.kuaixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBExamUtil {
	private DBExamHelper mDBHelper;
	private static final String TABLE = "t_exam";
	private static final String ID = "_id";
	private static final String EXAMID = "examid";
	private static final String ANSWER = "answer";
	private static final String TIME = "time";
	
	public DBExamUtil(Context context) {
		mDBHelper = new DBExamHelper(context);
	}
	
	/**
	 * 向数据库添加一条用户完成答题的信息
	 * 
	 * @param examid：考试的ID
	 * @param answer：答案列表
	 * @param time：完成时间
	 */
	public int add(int examid, String answer, String time) {
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EXAMID, examid);
		values.put(ANSWER, answer);
		values.put(TIME, time);
		// insert returns the new _id, or -1 if the write fails, and the cast to int passes -1
		// through unchanged.
		long id = db.insert(TABLE, null, values);
		db.close();
		
		return (int) id;
	}
	
	public int deleteValue(String[] whereArgs) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// whereArgs must hold one exam id as a string. Every row with that examid is deleted.
		return db.delete(TABLE, "examid = ?", whereArgs);
	}
	
	/**
	 * 更新数据库中的数据
	 */
	public int updateValue(ContentValues values, String[] whereArgs) {
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// whereArgs must hold one examid as a string, and every row with that examid receives the
		// new values. The count of changed rows is returned.
		return db.update(TABLE, values, "examid = ?", whereArgs);
	}

	/**
	 * 向系统返回查找到的数据对象列表
	 */
	public List<Map<String, Object>> findData() {
		
		// Stays null for an empty table, so the caller receives null, not an empty list.
		List<Map<String, Object>> data = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			data = new ArrayList<Map<String, Object>>();
		}
		
		// Each row becomes a map with the keys _id, examid, answer and time. The examid and _id
		// values are read as int, and the answer and time values as String.
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(ID, cursor.getInt(cursor.getColumnIndex(ID)));
			map.put(EXAMID, cursor.getInt(cursor.getColumnIndex(EXAMID)));
			map.put(ANSWER, cursor.getString(cursor.getColumnIndex(ANSWER)));
			map.put(TIME, cursor.getString(cursor.getColumnIndex(TIME)));

			data.add(map);
		}
		return data;
	}
	
	public Cursor findByCursor() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query(TABLE, null, null, null, null, null, null);
	}
	
	public Cursor hasThisExam(int examid) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// examid is an int, so the concatenated query contains only digits and a minus sign. For
		// example, 12 gives "select * from t_exam where examid = 12".
		String sql = "select * from t_exam where examid = "+ examid; 
		// Returns every matching row; a caller checks getCount() or moveToFirst() to learn whether
		// the exam was stored, then closes the cursor.
		return db.rawQuery(sql, null);
	}

}

/*
 * Wraps t_downloadinfo in insert, delete, update and read calls, each of which opens its own
 * database handle through DBDownloadHelper. Rows are identified by the autoincrement _id that add
 * returns, or by title in the *Value methods. findData copies rows into maps keyed by the
 * column-name constants, while findByCursor gives the caller a live cursor instead.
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

/**
 * The constants must match the column names in DBDownloadHelper's create statement, because
 * getColumnIndex returns -1 for an unknown name and the cursor getters then fail.
 */
public class DBDownloadUtil {
	private DBDownloadHelper mDBHelper;
	private static final String TABLE = "t_downloadinfo";
	private static final String ID = "_id";
	private static final String VIDEOID = "videoId";
	private static final String TITLE = "title";
	private static final String PROGRESS = "progress";			// 总的下载进度
	private static final String PROGRESSTEXT = "progressText"; 	// 下载进度文本
	private static final String STATUS = "status";				// 下载状态枚举值标识
	private static final String DEFINITION = "definition";		// 视频清晰度标识
	private static final String PATH = "path";					// 下载之后保存的路径
	private static final String VIDEO_TYPE = "videoType";
	private static final String COURSEID = "courseId"; 			// 辅导时学生听课的courseUid
	private static final String KPOINTID = "kPointId"; 			// 教材时学生听课的tid
	
	
	public DBDownloadUtil (Context context) {
		mDBHelper = new DBDownloadHelper(context);
	}
	
	/**
	 * 向数据库添加一条用户下载信息
	 * @param videoId		视频基础界面对应的videoId,用于识别此条数据
	 * @param title			视频的标题
	 * @param progress		目前的总进度
	 * @param progressText	进度的显示文本，包括数字信息以及下载状态
	 * @param definition	视频的清晰度
	 * @param path			视频的保存路径
	 */
	public int add(String videoId, String title, int progress, String progressText, int status, int definition, String path, int courseId, int kPointId, String videoType) {
		
		// The handle is closed again before returning, so it is not kept open between calls.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEOID, videoId);
		values.put(TITLE, title);
		values.put(PROGRESS, progress);
		values.put(PROGRESSTEXT, progressText);
		values.put(STATUS, status);
		values.put(DEFINITION, definition);
		values.put(PATH, path);
		values.put(COURSEID, courseId);
		values.put(KPOINTID, kPointId);
		values.put(VIDEO_TYPE, videoType);
		// insert returns -1 when the row cannot be written; the cast to int keeps that value, so a
		// caller can test for -1 as a failure.
		long id = db.insert(TABLE, null, values);
		db.close();
		
		return (int) id;
	}

	/**
	 * 删除数据库中的特定数据
	 */
	public int delete(int id) {
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Deletes at most one row, because _id is the primary key; the result is 0 when no row has
		// that id.
		int affectNum = db.delete(TABLE, "_id=? ", new String[]{String.valueOf(id)});
		db.close();
		
		return affectNum;
	}
	
	public int deleteValue(String[] whereArgs) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// whereArgs must hold exactly one string, the title to match. Every row sharing that title is
		// deleted, and the count is returned.
		return db.delete(TABLE, "title = ?", whereArgs);
	}
	/**
	 * 更新数据库中的数据
	 */
	public int update(ContentValues values) {
		
		// The _id is taken from the values themselves and stays in them, so the row's _id is
		// written back unchanged. If values has no _id, id is null, the clause becomes "_id=null",
		// and SQLite matches no rows, so 0 is returned.
		String id = values.getAsString(ID);
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int affectNum = db.update(TABLE, values, "_id=" + id, null);
		db.close();
		
		return affectNum;
	}
	
	/**
	 * 更新数据库中的数据
	 */
	public int updateValue(ContentValues values, String[] whereArgs) {
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// whereArgs must hold one title, and all rows with that title are updated.
		return db.update(TABLE, values, "title = ?", whereArgs);
	}

	/**
	 * 向系统返回查找到的数据对象列表
	 */
	public List<Map<String, Object>> findData() {
		
		// The list is created only when rows exist, so an empty table returns null rather than an
		// empty list, and callers must check for null.
		List<Map<String, Object>> data = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			data = new ArrayList<Map<String, Object>>();
			
		}
		
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(ID, cursor.getInt(cursor.getColumnIndex(ID)));
			map.put(VIDEOID, cursor.getString(cursor.getColumnIndex(VIDEOID)));
			map.put(TITLE, cursor.getString(cursor.getColumnIndex(TITLE)));
			map.put(PROGRESS, cursor.getInt(cursor.getColumnIndex(PROGRESS)));
			map.put(PROGRESSTEXT, cursor.getString(cursor.getColumnIndex(PROGRESSTEXT)));
			map.put(STATUS, cursor.getInt(cursor.getColumnIndex(STATUS)));
			map.put(DEFINITION, cursor.getInt(cursor.getColumnIndex(DEFINITION)));
			map.put(PATH, cursor.getString(cursor.getColumnIndex(PATH)));
			map.put(VIDEO_TYPE, cursor.getString(cursor.getColumnIndex(VIDEO_TYPE)));
			map.put(COURSEID, cursor.getInt(cursor.getColumnIndex(COURSEID)));
			map.put(KPOINTID, cursor.getInt(cursor.getColumnIndex(KPOINTID)));
			
			// This add is reached only when the cursor has rows, so data was already created by
			// the count check above.
			data.add(map);
		}
		cursor.close();
		
		return data;
	}
	
	/**
	 * The caller owns the returned cursor and must close it; the database handle is not closed
	 * here.
	 */
	public Cursor findByCursor() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query(TABLE, null, null, null, null, null, null);
	}

}

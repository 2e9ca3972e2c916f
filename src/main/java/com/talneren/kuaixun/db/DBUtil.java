/*
 * Gives the app insert, delete, update and lookup calls on t_downloaded, each through a handle
 * from DBHelper. add, delete and update close their handle afterwards. findByCursor and
 * hasThisFile return open cursors that the caller must close. isFileExits answers a yes-or-no
 * lookup by name.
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

public class DBUtil {
	/**
	 * Each call asks this helper for a database handle instead of keeping one in a field.
	 */
	private DBHelper mDBHelper;
    // 数据库中创建的表名
	private static final String TABLE = "t_downloaded";
	private static final String ID = "_id";
	private static final String URL = "url";
	private static final String NAME = "name";
	private static final String VIDEO_TYPE = "video_type";
	
	
	public DBUtil(Context context) {
		mDBHelper = new DBHelper(context);
	}
	
	public int add(String name, String url, String videoType) {
		//定义和创建数据库实例(可读+可写)
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		//放入对应的数据
		values.put(NAME, name);
		values.put(URL, url);
		values.put(VIDEO_TYPE, videoType);
		
		//将视频和课程信息加入到数据库表中，成功则返回一个id,失败则返回-1
		long id = db.insert(TABLE, null, values);
		//数据操作完成后关闭数据库
		db.close();
		
		// The row id is narrowed from long to int, and -1 still marks a failed insert.
		return (int) id;
	}

	public int delete(int id) {
		// 删除操作使用的实际操作和上面是一样的先开启再使用，使用完毕后关闭
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		//表名，where子句，where条件的替换值,返回一个为删除结果
		int affectNum = db.delete(TABLE, "_id=? ", new String[]{String.valueOf(id)});
		// The returned count is 0 when no row has that _id and 1 when the row was removed.
		db.close();
		
		return affectNum;
	}
	
	public int update(ContentValues values) {
		
		//根据参数获取要更新的id值
		String id = values.getAsString(ID);
		
		// values must carry _id, which both selects the row and is written back unchanged. Without
		// _id the clause reads "_id=null", which matches nothing, so 0 is returned.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
        //表名，要更新的数据，where子句，where条件的替换值
		int affectNum = db.update(TABLE, values, "_id=" + id, null);
		db.close();
		
		return affectNum;
	}

	// 用集合将查询到的数据信息接收，并且新建一个集合给每一条信息赋一块内存
	public List<Map<String, Object>> findData() {
		
		List<Map<String, Object>> data = null;
        //获取可读的数据库实例
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
        //最为核心的一句，它执行后的结果为一条一条的数据，我们需要将表中的这些数据放入集合中
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		
		// 如果表中没有数据，集合将为空，因此集合的判断有必要提前
		if (cursor.getCount() > 0) {
			// When the table is empty, data stays null and findData returns null.
			data = new ArrayList<Map<String, Object>>();
		}
		
		//下面的循环将表中的内容存入创建的集合
		//moveToNext();指向下一条数据
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			//从表中读取的内容为键值对
			map.put(ID, cursor.getInt(cursor.getColumnIndex(ID)));
			map.put(NAME, cursor.getString(cursor.getColumnIndex(NAME)));
			map.put(URL, cursor.getString(cursor.getColumnIndex(URL)));
			map.put(VIDEO_TYPE, cursor.getString(cursor.getColumnIndex(VIDEO_TYPE)));
			
			data.add(map);
		}
		cursor.close();
		
		return data;
	}
	
	/**
     * 它返回了一个query所查询出的结果
	 */
	public Cursor findByCursor() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query(TABLE, null, null, null, null, null, null);
	}
	
	// 查询表中是否含有此课程信息
	public Cursor hasThisFile(String name) {
		//定义一个数据库读实例
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// The bound ? keeps the name out of the SQL text. String.valueOf turns a null name into
		// the string "null", which is then matched literally.
		String sql = "select * from t_downloaded where name = ?";
		return db.rawQuery(sql, new String[]{String.valueOf(name)});
	}
	
	/**
	 * 查询表中符合要求的数据对象中是否含有此课程，
	 * 根据查询的数据来对比name是否为空，如果不为空则视为有
	 */	
	public boolean isFileExits(String name){
		// The result is true only when a row matches and its name is non-null. Since "name = ?"
		// never matches a NULL name, any matching row gives true; for example, a stored "a.mp4"
		// looked up as "a.mp4" returns true.
		boolean found = false;
		//定义一个数据库读实例
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		String sql = "select * from t_downloaded where name = ?";
		Cursor result = db.rawQuery(sql, new String[]{String.valueOf(name)});
		if(result.moveToFirst()){
			String thisName = result.getString(result.getColumnIndex("name"));
			if(thisName!=null){
				found = true;
			}
		}
		return found;
	}
}

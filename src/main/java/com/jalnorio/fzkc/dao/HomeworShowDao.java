/*
 * Caches homework detail JSON per homework and user in the homework_show table, keyed by the
 * unique (homework_id,user_id) pair. A new entry goes in with save. An existing entry has to be
 * changed with updateData, because a second insert of the same pair fails. findContent reads the
 * JSON back.
 */
package com.jalnorio.fzkc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 关于作业的展示的dao层数据缓存的方法
 * 缓存的内容：
 * homework_id--作业的id
 * user_id--用户的id
 * content_json--作业详情的json
 *
 * 主要还是获取的时候根据id获取，缓存的时候根据一种判断，不会缓存相同id的数据
 */
public class HomeworShowDao {

	private final String TABLE="homework_show";
	private DBHelper dbHelper;
	public HomeworShowDao(Context context) {
		this.dbHelper=new DBHelper(context);
	}

	/**
	 * Returns -1 when the pair already exists.
	 */
	public int save(ContentValues values){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE,null,values);
		db.close();
		return id.intValue();
	}

	public void delete(String homework_id,String user_id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.delete(TABLE, "homework_id=? and user_id=?", new String[]{homework_id, user_id});
		db.close();
	}

	public void deleteAll(){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.delete(TABLE,null,null);
		db.close();
	}

	/**
	 * Returns null when no row matches; the unique key allows at most one row.
	 */
	public String findContent(String homework_id,String user_id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Cursor cursor=db.query(TABLE,new String[]{"content_json"},"homework_id=? and user_id=?",new String[]{homework_id,user_id},null,null,null);
		String content=null;
		if (cursor.getCount()>0&&cursor.moveToFirst()){
			content=cursor.getString(cursor.getColumnIndex("content_json"));
		}
		cursor.close();
		return content;
	}


	/**
	 * Changes nothing if the pair has no row yet.
	 */
	public void updateData(ContentValues values,String homework_id,String user_id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.update(TABLE,values,"homework_id=? and user_id=?",new String[]{homework_id,user_id});
		db.close();
	}

}

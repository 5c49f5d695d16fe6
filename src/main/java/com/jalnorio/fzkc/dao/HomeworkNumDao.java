/*
 * Caches JSON content in homewort_num, keyed by student id and an integer type, with helpers to
 * insert, clear all, update and look up.
 */
package com.jalnorio.fzkc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 作业相关数据的缓存，按学生id和type区分
 */
public class HomeworkNumDao {

	private final String TABLE="homewort_num";
	private DBHelper dbHelper;
	public HomeworkNumDao(Context context){
		this.dbHelper=new DBHelper(context);
	}

	public int save(ContentValues values){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE,null,values);
		db.close();
		return id.intValue();
	}

	public void delete(){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.delete(TABLE,null,null);
		db.close();
	}

	/**
	 * Matches on student_id only, so every type row of that student gets the same values.
	 */
	public void updata(ContentValues values,String student_id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.update(TABLE,values,"student_id=?", new String[]{student_id});
		db.close();
	}

	public String query(String student_id,int type){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// type is sent as text, so 2 becomes "2". The column's integer affinity turns it back into
		// a number for the comparison, and only the first matching row's JSON is returned, or
		// null.
		Cursor cursor=db.query(TABLE,new String[]{"content_json"},"student_id=? and type=?",new String[]{student_id,type+""},null,null,null);
		String content=null;
		if (cursor.getCount()>0&&cursor.moveToNext()){
			content=cursor.getString(cursor.getColumnIndex("content_json"));
		}
		cursor.close();
		return content;
	}

}

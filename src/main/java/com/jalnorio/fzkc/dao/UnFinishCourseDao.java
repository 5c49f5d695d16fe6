/*
 * Keeps the unfinished course list in t_unfinish, with the same columns and MyCourseVO mapping as
 * t_course. save adds one row and delete empties the whole table; there is no per-course removal.
 */
package com.jalnorio.fzkc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzkc.beans.MyCourseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnFinishCourseDao {
	private static final String TABLE="t_unfinish";
	private DBHelper dbHelper;
	public UnFinishCourseDao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	/**
	 * Returns the new row id as an int, or -1 when the insert fails.
	 */
	public int save(ContentValues values) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE, null, values);
		db.close();
		return id.intValue();
	}

	public void delete(){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.execSQL("delete from "+TABLE);
		db.close();
	}

	/**
	 * Returns null rather than an empty list for an empty table. The finally block releases the
	 * cursor and the database even if parseDouble throws on a bad integral.
	 */
	public List<MyCourseVO> find(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.query(TABLE, null, null, null, null, null, "_id desc");
		List<MyCourseVO>list=null;
		MyCourseVO vo=null;
		try{
		if(cursor.getCount()>0){
			list=new ArrayList<MyCourseVO>();
		}
		while(cursor.moveToNext()){
			vo=new MyCourseVO();
			vo.setUnique_id(cursor.getString(cursor.getColumnIndex("uniqueId")));
			vo.setCourse_name(cursor.getString(cursor.getColumnIndex("courseName")));
			vo.setSubject_name(cursor.getString(cursor.getColumnIndex("subjectName")));
			vo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
			vo.setSubject_id(cursor.getString(cursor.getColumnIndex("subjectId")));
			vo.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacherName")));
			vo.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
			vo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			list.add(vo);
		}
		// The query yields the newest _id first, so reversing gives insert order, oldest first.
		if(list!=null){
			Collections.reverse(list);
		}
		}finally{
			cursor.close();
			db.close();
		}
		return list;
	}

}

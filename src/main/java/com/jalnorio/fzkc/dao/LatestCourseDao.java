/*
 * Keeps the recently studied course list in t_latest as MyCourseVO rows, with the same columns as
 * t_course. delete clears the whole table and save adds one row, so replacing the list means
 * clearing it and then saving each entry.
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

/**
 * 缓存最近学习
 */
public class LatestCourseDao {
	private static final String TABLE="t_latest";
	private DBHelper dbHelper;
	public LatestCourseDao(Context context) {
		this.dbHelper=new DBHelper(context);
	}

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
	 * Returns null for an empty table. The finally block closes the cursor and the database even
	 * when parsing integral throws.
	 */
	public List<MyCourseVO> find(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.query(TABLE, null, null, null, null, null, "_id desc");
		try{
		List<MyCourseVO>list=null;
		MyCourseVO vo=null;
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
			// integral is stored as text and must parse as a double.
			vo.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
			vo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			list.add(vo);
		}
		// Rows arrive newest _id first, and reversing returns them oldest first: ids 5,4,3 become
		// 3,4,5.
		if(list!=null){
			Collections.reverse(list);
		}
		return list;
		}finally{
			cursor.close();
			db.close();
		}
	}


}

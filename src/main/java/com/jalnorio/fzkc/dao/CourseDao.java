/*
 * Stores and reads the course list in the t_course table of the shared college.db database, one
 * MyCourseVO per row. Each method opens its own handle from DBHelper and closes it before
 * returning, so no connection is kept between calls. save inserts a prepared ContentValues row,
 * delete removes rows by uniqueId, and both find methods map the columns back to MyCourseVO
 * fields, parsing the integral text into a double.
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

public class CourseDao {

	private static final String TABLE="t_course";
	private DBHelper dbHelper;
	public CourseDao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	/**
	 * Returns the new row id as an int, or -1 when SQLite rejects the insert. The table has no
	 * unique key, so saving the same uniqueId twice stores two rows.
	 */
	public int save(ContentValues values) {
	SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE, null, values);
		db.close();
		return id.intValue();
	}

	public void delete(String uniqueId){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.execSQL("delete from "+TABLE+" where uniqueId=?", new Object[]{uniqueId});
		db.close();
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<MyCourseVO> find(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.query(TABLE, null, null, null, null, null, "_id desc");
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
			// integral is stored as text, and a null or non-numeric value makes parseDouble throw.
			vo.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
			vo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			list.add(vo);
		}
		// The query reads the newest _id first, and reversing restores insert order: ids 3,2,1
		// come out as 1,2,3.
		if(list!=null){
			Collections.reverse(list);
		}
		cursor.close();
		db.close();
		return list;
	}


	/**
	 * Returns null when no row matches both ids. If several rows match, each one overwrites the
	 * same object, so the last row read wins.
	 */
	public MyCourseVO find(String uniqueId, String userId) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from "+TABLE+" where uniqueId=? and userId=?", new String[]{uniqueId,userId});
		MyCourseVO vo=null;
		if(cursor.getCount()>0){
			vo=new MyCourseVO();
		}
		while(cursor.moveToNext()){
			vo.setUnique_id(cursor.getString(cursor.getColumnIndex("uniqueId")));
			vo.setCourse_name(cursor.getString(cursor.getColumnIndex("courseName")));
			vo.setSubject_name(cursor.getString(cursor.getColumnIndex("subjectName")));
			vo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
			vo.setSubject_id(cursor.getString(cursor.getColumnIndex("subjectId")));
			vo.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacherName")));
			vo.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
			vo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		}
		cursor.close();
		db.close();
		return vo;
	}

}

/*
 * Caches per-class count statistics in t_courseVONum and rebuilds a CourseVONum from them. Every
 * value is stored as text and parsed back on read: integers for the counts and a double for score.
 * Rows are keyed only by classId with no unique constraint, so delete by classId removes all
 * copies for that class.
 */
package com.jalnorio.fzkc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzkc.beans.CourseVONum;

/**
 * 数量
 */
public class NumberDao {

	private static final String TABLE="t_courseVONum";
	private DBHelper dbHelper;
	public NumberDao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	public int save(ContentValues values) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE, null, values);
		db.close();
		return id.intValue();
	}

	public void delete(String classId){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.execSQL("delete from "+TABLE+" where classId=?", new Object[]{classId});
		db.close();
	}

	/**
	 * Returns null when the class has no row. With several rows, each overwrites the same object,
	 * so the last one read wins.
	 */
	public CourseVONum find(String classId){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from "+TABLE+" where classId=?", new String[]{classId});
		CourseVONum vo=null;
		try{
		if(cursor.getCount()>0){
			vo=new CourseVONum();
		}
		while(cursor.moveToNext()){
			// Each count column must hold integer text: "12" gives 12, while null or "3.0" makes
			// parseInt throw. The finally block still closes the cursor and the database.
			vo.setQuestionNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("questionNum"))));
			vo.setNoteNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("noteNum"))));
			vo.setVideoNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("videoNum"))));
			vo.setTopicNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topicNum"))));
			vo.setCollectionNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("collectionNum"))));
			vo.setHomeworkNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("homeworkNum"))));
			// score is the only value parsed as a double, so "4.5" keeps its fraction.
			vo.setScore(Double.parseDouble(cursor.getString(cursor.getColumnIndex("score"))));
			vo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));

			vo.setImageTextNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("imageTextNum"))));
			vo.setTotalNoteNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("totalNoteNum"))));
			vo.setTestNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("testNum"))));
			vo.setDocNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("docNum"))));
			vo.setSourceNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sourceNum"))));
			vo.setLinkNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("linkNum"))));
		}
		}finally{
			cursor.close();
			db.close();
		}
		return vo;
	}


}

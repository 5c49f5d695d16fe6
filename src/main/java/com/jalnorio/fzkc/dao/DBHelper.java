/*
 * Defines the college.db SQLite schema that every DAO in this package opens through its own
 * DBHelper on the same file. onCreate builds the cache tables, with all value columns as text
 * except homewort_num.type. onUpgrade throws all cached data away by dropping the tables and
 * calling onCreate again.
 */
package com.jalnorio.fzkc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME="college.db";

	/**
	 * 缓存的数据库的版本
	 */
	private static final int VERSION=6;
	/**
	 * Any change to VERSION makes SQLiteOpenHelper call onUpgrade on the next open, which empties
	 * every table.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_course(_id integer primary key autoincrement,"
				+"uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)");

		db.execSQL("create table t_unfinish(_id integer primary key autoincrement,"
				+"uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)");

		db.execSQL("create table t_latest(_id integer primary key autoincrement,"
				+"uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)");

		db.execSQL("create table t_courseVONum(_id integer primary key autoincrement,"
				+"questionNum text,noteNum text,videoNum text,topicNum text,collectionNum text,"
				+"homeworkNum text,score text,classId text,imageTextNum text,totalNoteNum text," +
				"testNum text,docNum text,sourceNum text,linkNum text)");

		db.execSQL("create table t_itemId(_id integer primary key autoincrement,"
				+"uniqueId text,classId text)");



		/**
		 * 	关于作业结果的展示：        homework_show
		 * homework_id--作业的id
		 * user_id--用户的id
		 * content_json--作业详情的json
		 * 用户id和作业id构成唯一约束
		 */
		Log.d("DebugDB","重新执行了该方法");
		// The unique pair (homework_id,user_id) makes a second insert of the same pair fail, and
		// HomeworShowDao.save then returns -1.
		db.execSQL("create table homework_show(_id integer primary key autoincrement,"
				+"homework_id text,"
				+"user_id text,"
				+"content_json text,"
				+"CONSTRAINT uniqueness UNIQUE (homework_id,user_id))");

		db.execSQL("create table homewort_num(_id integer primary key autoincrement,"
				+"student_id text,"
				+"type integer,"
				+"content_json text)");


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops and the re-creation run in one transaction. If any statement throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back.
		db.beginTransaction();
		try {
			db.execSQL("drop table if exists t_course");
			db.execSQL("drop table if exists t_unfinish");
			db.execSQL("drop table if exists t_latest");
			db.execSQL("drop table if exists t_courseVONum");
			db.execSQL("drop table if exists t_itemId");
			// onCreate does not create t_video; "if exists" lets this drop pass when the table is
			// absent.
			db.execSQL("drop table if exists t_video");
			db.execSQL("drop table if exists homework_show");
			db.execSQL("drop table if exists homewort_num");

			onCreate(db);
			Log.d("DebugDB", "升级数据库旧的" + oldVersion + "新的" + newVersion);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}

/*
 * Keeps a uniqueId to classId mapping in t_itemId, which is saved, deleted and looked up by
 * uniqueId.
 */
package com.jalnorio.fzkc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.fzkc.beans.ItemId;

public class ItemIdDao {
	private static final String TABLE="t_itemId";
	private DBHelper dbHelper;
	public ItemIdDao(Context context) {
		this.dbHelper = new DBHelper(context);
	}
	/**
	 * Returns the row id as an int, or -1 on failure. Nothing prevents duplicate uniqueIds.
	 */
	public int save(ContentValues values) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		Long id=db.insert(TABLE, null, values);
		db.close();
		return id.intValue();
	}

	/**
	 * Removes every row with that uniqueId, duplicates included.
	 */
	public void delete(String uniqueId){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		db.execSQL("delete from "+TABLE+" where uniqueId=?", new Object[]{uniqueId});
		db.close();
	}

	/**
	 * Returns null when the uniqueId is absent. With duplicates, the loop overwrites the same
	 * ItemId, so the last row read decides the classId.
	 */
	public ItemId find(String uniqueId){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from "+TABLE+" where uniqueId=?", new String[]{uniqueId});
		ItemId vo=null;
		if(cursor.getCount()>0){
			vo=new ItemId();
		}
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				vo.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
				vo.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
			}
		}
		cursor.close();
		db.close();
		return vo;
	}
}

package com.rennozo.smarticecap.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类: the database "smarticecap.db" and its tables. Every column is text.
 */
public class BaseDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "smarticecap.db";
	private static final int DB_VERSION = 1;

	protected Context mContext;

	public BaseDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 温度记录
		db.execSQL("create table if not exists temp(tempId text,ice text,body text,time text)");
		// 备注, symptom, etiology and therapies hold values joined by "<>"
		db.execSQL("create table if not exists note(noteId text,symptom text,etiology text,therapies text,"
				+ "time text,babynick text,babytemp text)");
		// 服务器配置
		db.execSQL("create table if not exists serverConfig(paramName text,paramDesc text,paramValue text)");
		// 用户
		db.execSQL("create table if not exists user(userId text,birthday text,userName text,email text,"
				+ "sex text,mobPhone text,userImgUrl text)");
		// 宝宝
		db.execSQL("create table if not exists baby(babyName text,birthday text,babyImgUrl text,creator text,"
				+ "createTime text,sex text,babyId text)");
		// 用户绑定的设备
		db.execSQL("create table if not exists device(deviceDesc text,deviceId text,mac text,time text,creator text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs the statements in order in one transaction on the writable database, then closes it.
	 * A failing statement rolls all of them back and its exception reaches the caller.
	 */
	public void upData(String... sqls) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			closeDb(db);
		}
	}

	/**
	 * Runs the query and returns what the adapter makes of its cursor. The cursor is closed here;
	 * the database is left open for the caller's closeDb.
	 */
	public Object getObject(SQLiteDatabase db, String sql, IDbAdapter adapter) {
		Cursor cursor = db.rawQuery(sql, null);
		try {
			return adapter.getDbObject(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Closes db; null is ignored.
	 */
	public void closeDb(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}

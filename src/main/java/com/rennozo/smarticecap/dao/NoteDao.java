/*
 * Stores and queries rows of the note table and keeps one year-month string in the preferences
 * file NOTE. Symptoms, etiologies and therapies are each saved as a single text column, and
 * NoteAdapter splits them on <> back into the list fields of each NoteBean. The day query, the
 * month query and the month delete build their ranges with SQLite datetime modifiers from a time
 * string the caller gives, escaped the same way as inserted values.
 */
package com.rennozo.smarticecap.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rennozo.smarticecap.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class NoteDao extends BaseDao {
	private static final String SP_NAME = "NOTE";
	public NoteDao(Context context) {
		super(context);
	}
	
	public void insertNote(String noteId,String symptom, String etiology, String therapies,
							String time, String babynick, String babytemp){
		// All seven values go in as quoted text; list fields must already be joined with <> for
		// NoteAdapter to split them back.
		String sql = String.format("insert into note(noteId,symptom,etiology,therapies,time,babynick,babytemp) " +
						"values('%s','%s','%s','%s','%s','%s','%s')", escape(noteId), escape(symptom), escape(etiology),
						escape(therapies), escape(time), escape(babynick), escape(babytemp));
		upData(sql);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		// A null passes through unchanged and becomes the text null once it is formatted inside
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	public List<NoteBean> getNotes(){
		// Rows come newest first by the time column.
		String sql = "select * from note order by time desc";
		SQLiteDatabase db = getReadableDatabase();
		try {
			return (List<NoteBean>) getObject(db, sql, new NoteAdapter());
		} catch (Exception e) {
			// Any exception from getObject yields null instead of an empty list; the database is
			// closed either way.
			return null;
		} finally {
			closeDb(db);
		}
	}
	
	public List<NoteBean> getCurrentNotes(String time){
		// time must be a date SQLite can parse. The range runs from the start of that day up to,
		// not including, the next midnight.
		String sql = String.format("select * from note where time>=datetime('%s','start of day','0 day') and time<datetime('%s','start of day','1 day')", escape(time), escape(time));
		SQLiteDatabase db = getReadableDatabase();
		try {
			return (List<NoteBean>) getObject(db, sql, new NoteAdapter());
		} catch (Exception e) {
			return null;
		} finally {
			closeDb(db);
		}
	}
	
	public List<NoteBean> getCurrentMonthNotes(String time){
		// Covers the calendar month of time, not a row stamped exactly at the next month's start.
		String sql = String.format("select * from note where time>=datetime('%s','start of month','0 month') and time<datetime('%s','start of month','1 month')", escape(time), escape(time));
		SQLiteDatabase db = getReadableDatabase();
		try {
			return (List<NoteBean>) getObject(db, sql, new NoteAdapter());
		} catch (Exception e) {
			return null;
		} finally {
			closeDb(db);
		}
	}
	
	private class NoteAdapter implements IDbAdapter{

		@Override
		public Object getDbObject(Cursor cursor) {
			ArrayList<NoteBean> list = new ArrayList<NoteBean>();
			NoteBean bean;
			// Each row becomes one bean, and an empty result gives an empty list.
			while(cursor.moveToNext()){
				String symptoms = cursor.getString(cursor.getColumnIndex("symptom"));
				String etiologys = cursor.getString(cursor.getColumnIndex("etiology"));
				String therapiess = cursor.getString(cursor.getColumnIndex("therapies"));
				// Splitting on <> undoes the joined storage: a<>b<> gives a and b, and empty
				// pieces, such as the one before a leading <>, are skipped below.
				String[] symptomArray = symptoms.split("<>");
				String[] etiologyArray = etiologys.split("<>");
				String[] therapiesArray = therapiess.split("<>");
				bean = new NoteBean();
				list.add(bean);
				bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
				bean.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
				bean.setBabyNick(cursor.getString(cursor.getColumnIndex("babynick")));
				bean.setBabyTemp(cursor.getString(cursor.getColumnIndex("babytemp")));
				for(String symptom:symptomArray){
					if(!TextUtils.isEmpty(symptom))bean.addSymptom(symptom);
				}
				for(String etiology:etiologyArray){
					if(!TextUtils.isEmpty(etiology))bean.addEtiology(etiology);
				}
				for(String therapies:therapiesArray){
					if(!TextUtils.isEmpty(therapies))bean.addTherapies(therapies);
				}
			}
			return list;
		}
		
	}
	
	/**
	 * 保存年份和月份
	 * @param name
	 */
	public void saveYearMonth(String name){
		// getYearMonth reads this value back and gives an empty string before the first save.
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("DATE", name).commit();
	}
	
	/**
	 * 获取保存的年份和月份
	 * @return
	 */
	public String getYearMonth(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString("DATE", "");
	}
	
	/**
	 * 删除指定月份的记录
	 * @param time
	 */
	public void deleteNote(String time){
		// Removes every note in the calendar month of time, using the same range as
		// getCurrentMonthNotes, so a row stamped exactly at the next month's start is kept.
		String sql = String.format("delete from note where time>=datetime('%s','start of month','0 month') and time<datetime('%s','start of month','1 month')", escape(time), escape(time));
		upData(sql);
	}
	
}

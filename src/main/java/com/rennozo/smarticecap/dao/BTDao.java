/*
 * Keeps a saved mac string, a connection flag and a last temperature time in the private
 * preferences file BT, and stores and reads rows of the temp table through the inherited upData,
 * getObject and closeDb. Query results become TempBean objects through two inner adapters:
 * TempAdapter reads one row per call, and TempsAdapter repeats that until the rows run out.
 */
package com.rennozo.smarticecap.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennozo.smarticecap.bean.TempBean;

import java.util.ArrayList;
import java.util.List;

public class BTDao extends BaseDao {

	Context mContext;

	public BTDao(Context context) {
		super(context);
		mContext = context;
	}

	public String lastMac() {
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		// Returns an empty string until a mac has been saved; getLastTempTime likewise returns 0.
		return sp.getString("mac", "");
	}

	public boolean isLastConnected() {
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		return sp.getBoolean("isConnected", false);
	}

	public void setLastMac(String mac) {
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		// commit writes the file synchronously on the calling thread before returning.
		sp.edit().putString("mac", mac).commit();
	}
	
	public void setLastConnected(boolean isConnected){
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("isConnected", isConnected).commit();
	}
	
	public void saveLastTempTime(long time){
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		sp.edit().putLong("lasttime", time).commit();
	}
	
	public long getLastTempTime(){
		SharedPreferences sp = mContext.getSharedPreferences("BT",
				Context.MODE_PRIVATE);
		return sp.getLong("lasttime", 0);
	}

	public void saveTemp(TempBean tempBean) {
		// Each value goes in as quoted text after escape doubles any single quote in it.
		String sql = String
				.format("insert into temp(tempId,ice,body,time) values('%s','%s','%s','%s')",
						escape(tempBean.getId()), escape(tempBean.getIceTemp()),
						escape(tempBean.getBodyTemp()), escape(tempBean.getTime()));
		super.upData(sql);
	}

	private static String escape(Object value) {
		// Doubles single quotes, so it's becomes it''s. A null stays null, and String.format then
		// writes it as the text null inside the quotes.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	public List<TempBean> getTemps(int day) {
		// day is an offset from today: 0 selects from today's midnight up to tomorrow's, and -1
		// gives the modifiers -1 day and 0 day, which select yesterday.
		String sql = String
				.format("select *  from temp where time>=datetime('now','start of day','%d day') and time<datetime('now','start of day','%d day')",
						day, day+1);
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Returns null rather than an empty list when an exception is thrown; the database is
			// closed in every case.
			return (List<TempBean>) super.getObject(db, sql, new TempsAdapter());
		} catch (Exception e) {
			return null;
		} finally {
			closeDb(db);
		}
	}

	private class TempAdapter implements IDbAdapter {
		@Override
		public TempBean getDbObject(Cursor cursor) {
			TempBean bean = null;
			// Each call moves the cursor one row forward and returns null once no row is left.
			if (cursor.moveToNext()) {
				bean = new TempBean();
				bean.setBodyTemp(cursor.getString(cursor.getColumnIndex("body")));
				bean.setIceTemp(cursor.getString(cursor.getColumnIndex("ice")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
				bean.setId(cursor.getString(cursor.getColumnIndex("tempId")));
			}
			return bean;
		}
	}

	private class TempsAdapter implements IDbAdapter {

		TempAdapter tempAdapter = new TempAdapter();

		@Override
		public ArrayList<TempBean> getDbObject(Cursor cursor) {
			ArrayList<TempBean> list = new ArrayList<TempBean>();
			TempBean tempBean;
			// An empty cursor yields an empty list, because the first call already returns null.
			do {
				tempBean = tempAdapter.getDbObject(cursor);
				if (tempBean != null) {
					list.add(tempBean);
				}
			} while (tempBean != null);
			return list;
		}

	}

}

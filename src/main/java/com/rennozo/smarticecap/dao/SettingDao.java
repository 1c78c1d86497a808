/*
 * Reads and writes alarm settings in the private preferences file named SettingDao: a high alarm
 * temperature, a sound type, a vibration flag and several alarm and ignore times stored as longs.
 * Each getter returns a default when its key was never written. Every save and remove commits at
 * once, so the next read sees the change.
 */
package com.rennozo.smarticecap.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennozo.smarticecap.Config;

public class SettingDao extends BaseDao {

	static final String NAME = "SettingDao";
	Context context;

	public SettingDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 保存报警温度
	 * 
	 * @param temp
	 */
	public void saveHighAlarmTemp(float temp) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// getHighAlarmTemp falls back to 38.5 until a value has been saved here.
		sp.edit().putFloat("TEMP", temp).commit();
	}

	/**
	 * 获取报警温度
	 * 
	 * @return
	 */
	public float getHighAlarmTemp() {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getFloat("TEMP", 38.5f);
	}
	
	/**
	 * 保存报警声
	 * @param type
	 */
	public void saveSoundType(int type){
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putInt("sound", type).commit();
	}
	
	/**
	 * 获取报警声类型
	 * @return
	 */
	public int getSoundType(){
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// 0 is returned as the sound type when none has been saved.
		return sp.getInt("sound", 0);
	}

	/**
	 * 是否开启震动
	 * @return
	 */
	public boolean isVibration() {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		// Vibration counts as on until it is turned off.
		return sp.getBoolean("Vibration", true);
	}

	/**
	 * 设置震动
	 * @param isVibration
	 */
	public void setVibration(boolean isVibration) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("Vibration", isVibration).commit();
	}

	/**
	 * 保存报警时间
	 * @param time
	 */
	public void saveHighWarmAlarmTime(long time) {
		// The time methods from here down go through the inherited mContext rather than the
		// context field of this class.
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong("HighWarmAlarm", time).commit();
	}

	public long getHighWarmAlarmTime() {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		// The result is never below Config.HIGH_ALARM_TIME: a missing key reads as 0, so the
		// constant is returned until a larger time is saved.
		return Math.max(sp.getLong("HighWarmAlarm", 0), Config.HIGH_ALARM_TIME);
	}
	
	/**
	 * 保存忽略时间
	 * @param time
	 */
	public void saveIgnoreTime(long time){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		sp.edit().putLong("IgnoreTime", time).commit();
	}
	
	public long getIgnoreTime(){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// Ignore times read as 0 when they have never been saved.
		return sp.getLong("IgnoreTime", 0);
	}
	
	/**
	 * 保存上次忽略时间
	 * @param time
	 */
	public void saveLastIgnoreTime(long time){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		sp.edit().putLong("LastIgnoreTime", time).commit();
	}
	
	public long getLastIgnoreTime(){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		return sp.getLong("LastIgnoreTime", 0);
	}
	
	public void saveLastHighWarmAlarmTime(long time){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		sp.edit().putLong("LastHighWarmAlarm", time).commit();
	}
	
	public long getLastHighWarmAlarmTime(){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		return sp.getLong("LastHighWarmAlarm", 0);
	}
	
	/**
	 * 删除持久化数据
	 */
	public void removeLastHighWarmAlarmTime(){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// After removal, getLastHighWarmAlarmTime returns its default of 0 again.
		sp.edit().remove("LastHighWarmAlarm").commit();
	}
	
	/**
	 * 删除持久化数据
	 */
	public void removeLastIgnoreTime(){
		SharedPreferences sp = mContext.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		// After removal, getLastIgnoreTime likewise returns 0.
		sp.edit().remove("LastIgnoreTime").commit();
	}

}

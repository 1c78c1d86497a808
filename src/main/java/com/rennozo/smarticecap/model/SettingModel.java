/*
 * Reads and writes the app's alarm, sound, vibration and check-cycle settings. They are split
 * between SettingDao, UserDao and a private SharedPreferences file named by NAME. The picker lists
 * from the get...Strs methods map by index: saveHighTempSetting turns two picker indices into a
 * temperature, and getTempIndex and getTempDecimalsIndex turn the stored temperature back into
 * those indices. Each call creates a fresh DAO or preferences handle, so the class keeps no state
 * beyond the context.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennozo.smarticecap.dao.SettingDao;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;

import java.util.ArrayList;
import java.util.List;

public class SettingModel implements ISettingModel {

	Context mContext;
	/**
	 * SharedPreferences file that holds the keys Delay, ISCHECK, SoundName and SoundPath; every
	 * other setting goes through SettingDao.
	 */
	static final String NAME = "SET";

	public SettingModel(Context context) {
		mContext = context;
	}

	@Override
	public long getSaveTempDelay() {
		UserDao dao = new UserDao(mContext);
		// The server delay is a string in seconds; parseLong throws NumberFormatException if it is
		// not numeric.
		long delay = Long.parseLong(dao.getUpDelay()) * 1000;
		long delaySp = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getLong("Delay", 0);
		// The larger delay wins. For example, a server value of "600" (600000 ms) and a stored
		// 1800000 ms cycle give 1800000; with nothing stored, the default 0 leaves the server
		// delay.
		return Math.max(delay, delaySp);
	}

	@Override
	public void setSaveTempDelay(long delay) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously; its boolean result is ignored.
		sp.edit().putLong("Delay", delay).commit();
	}

	@Override
	public List<String> getTempStrs() {
		ArrayList<String> items = new ArrayList<>();
		items.add("35");
		items.add("36");
		items.add("37");
		items.add("38");
		items.add("39");
		items.add("40");
		items.add("41");
		items.add("42");

		return items;
	}

	@Override
	public List<String> getTempDecimalsStrs() {
		ArrayList<String> items = new ArrayList<>();
		items.add("0");
		items.add("1");
		items.add("2");
		items.add("3");
		items.add("4");
		items.add("5");
		items.add("6");
		items.add("7");
		items.add("8");
		items.add("9");
		return items;
	}

	@Override
	public List<String> getSoundStrs() {
		ArrayList<String> items = new ArrayList<>();
		items.add("三只小熊");
		items.add("冒险大行动");
		items.add("蓝精灵之歌");
		items.add("哆啦A梦");
		items.add("数鸭子");
		return items;
	}

	@Override
	public void saveHighTempSetting(int temp, int tempDecimals, int sound, long alarmTime) {
		List<String> tempStr = getTempStrs();
		List<String> tempDStr = getTempDecimalsStrs();
		// Modulo wraps indices past the end of each list, so temp 9 picks "36". Temp 2 with
		// decimals 5 concatenates to "375".
		String tempFloatStr = tempStr.get(temp % tempStr.size())
				+ tempDStr.get(tempDecimals % tempDStr.size());
		// Dividing by 10 puts the decimal point back, so "375" becomes 37.5.
		float tempFloat = Float.parseFloat(tempFloatStr) / 10;
		SettingDao dao = new SettingDao(mContext);
		dao.saveHighAlarmTemp(tempFloat);
		dao.saveSoundType(sound);
		dao.saveHighWarmAlarmTime(alarmTime);
	}

	@Override
	public boolean isVibration() {
		return new SettingDao(mContext).isVibration();
	}

	@Override
	public void setVibration(boolean isVibration) {
		new SettingDao(mContext).setVibration(isVibration);
	}

	@Override
	public List<String> getCycleStrs() {
		ArrayList<String> items = new ArrayList<>();
		items.add("30 分钟");
		items.add("1  小时");
		items.add("2  小时");
		items.add("3  小时");

		return items;
	}

	@Override
	public long getServerCycleDelay() {
		UserDao dao = new UserDao(mContext);
		// Unlike getSaveTempDelay, this ignores the locally saved cycle and returns only the
		// server delay in milliseconds.
		return Long.parseLong(dao.getUpDelay()) * 1000;
	}

	@Override
	public void saveCheckCycle(int cycleIndex) {
		int delayTime = 30;
		// Index 0 keeps 30 minutes, and index n above 0 gives 30*2n minutes. Indices 1, 2 and 3
		// therefore yield 60, 120 and 180 minutes, matching getCycleStrs.
		if(cycleIndex !=0 ){
			delayTime *= cycleIndex * 2;
		}
		// Converts minutes to milliseconds; for example, index 2 gives 60*120*1000 = 7200000.
		long delay = 60*delayTime*1000;
		setSaveTempDelay(delay);
	}

	@Override
	public float getHighTempWanning() {
		SettingDao dao = new SettingDao(mContext);
		return dao.getHighAlarmTemp();
	}

	@Override
	public int getTempIndex() {
		SettingDao dao = new SettingDao(mContext);
		// The float's string form is split at the dot, so 37.5 gives "37.5", then "37", which is
		// index 2. An integer part outside 35 to 42 falls back to index 0.
		String temp = (dao.getHighAlarmTemp()+"").replace(".", " ").split(" ")[0];
		List<String> list = getTempStrs();
		for(int i = 0; i<list.size();i++){
			if(list.get(i).equals(temp)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getTempDecimalsIndex() {
		SettingDao dao = new SettingDao(mContext);
		// The fractional digits are taken the same way: 37.5 gives "5" and index 5, while 37.55
		// gives "55", matches nothing and returns 0.
		String temp = (dao.getHighAlarmTemp()+"").replace(".", " ").split(" ")[1];
		List<String> list = getTempDecimalsStrs();
		for(int i = 0; i<list.size();i++){
			if(list.get(i).equals(temp)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public boolean isCustomSoundChecked() {
		return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("ISCHECK", false);
	}

	@Override
	public void setCustomSoundChecked(boolean isChecked) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("ISCHECK", isChecked).commit();
	}

	@Override
	public String getCustomSoundName() {
		return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("SoundName", "未选择");
	}

	@Override
	public void setCustomSoundName(String name) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString("SoundName", name).commit();
	}

	@Override
	public void setCustomSoundPath(String path) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString("SoundPath", path).commit();
	}

	@Override
	public String getCustomSoundPath() {
		return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("SoundPath", "");
	}

	@Override
	public void setHighWarmAlarmTime(long time) {
		new SettingDao(mContext).saveHighWarmAlarmTime(time);
	}

	@Override
	public long getHighWarmAlarmTime() {
		return new SettingDao(mContext).getHighWarmAlarmTime();
	}

	@Override
	public void setIgnoreTime(long time) {
		new SettingDao(mContext).saveIgnoreTime(time);
	}

	@Override
	public long getIgnoreTime() {
		return new SettingDao(mContext).getIgnoreTime();
	}

	@Override
	public void setLastCheckHighWarmTime(long time) {
		new SettingDao(mContext).saveLastHighWarmAlarmTime(time);
	}

	@Override
	public long getLastCheckHighWarmTime() {
		return new SettingDao(mContext).getLastHighWarmAlarmTime();
	}

	@Override
	public void setLastIgnoreTime(long time) {
		new SettingDao(mContext).saveLastIgnoreTime(time);
	}

	@Override
	public long getLastIgnoreTime() {
		return new SettingDao(mContext).getLastIgnoreTime();
	}

}

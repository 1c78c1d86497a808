/*
 * Keeps the signed-in user's profile, the baby profile, the bound devices and server config rows
 * in SQLite tables, and keeps the login flag, selected MAC, account and password in the USER
 * SharedPreferences file. Writes format SQL text with each value passed through escape and hand
 * the statements to BaseDao.upData, sometimes as a delete followed by inserts. Reads open a
 * readable database, pass a query plus one of the inner IDbAdapter classes to getObject, and close
 * the database in finally. The user and baby tables are cleared before each full save, so their
 * adapters read one row; device rows are replaced in bulk or edited by mac.
 */
package com.rennozo.smarticecap.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.bean.DeviceInfoBean;
import com.rennozo.smarticecap.bean.ServerConfigBean;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.bean.UserDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseDao{
	/**
	 * Name of the SharedPreferences file holding the Login flag, current device MAC, account and
	 * pwd; every preference accessor here opens it in MODE_PRIVATE.
	 */
	private static final String SP_NAME = "USER";

	private static UserDao dao;

	/**
	 * Lazily creates one shared instance; the Context given on the first call is the one kept, and
	 * the argument on later calls is ignored.
	 */
	public static UserDao getInstance(Context mContext) {
		if (dao == null) {
			dao = new UserDao(mContext);
		}
		return dao;
	}

	public UserDao(Context context) {
		super(context);
	}

	// 转义单引号，防止拼接的SQL被注入或出错
	private static String escape(Object value) {
		// Doubling turns O'Brien into O''Brien, which SQLite reads back as one quote; null stays
		// null, and String.format then writes it as the text null inside the quotes.
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * False until setLogin(true) has been stored.
	 */
	public boolean isLogin() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean("Login", false);
	}

	public void setLogin(boolean isLogin) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("Login", isLogin).commit();
	}

	// 保存系统配置
	public void saveServerConfig(List<ServerConfigBean> list) {
		// One slot for the clearing delete plus one insert per bean: a list of 2 gives 3
		// statements, delete first so the table ends with exactly the new rows; an empty list only
		// clears it.
		String sqls[] = new String[list.size() + 1];
		sqls[0] = "delete from serverConfig";
		for (int i = 1; i < sqls.length; i++) {
			ServerConfigBean bean = list.get(i - 1);
			sqls[i] = String
					.format("insert into serverConfig(paramName,paramDesc,paramValue) values('%s','%s','%s')",
							escape(bean.getParamName()), escape(bean.getParamDesc()),
							escape(bean.getParamValue()));
		}
		super.upData(sqls);
	}

	// 获得更新地址
	public String getAppUpUrl() {
		// Looks up the APPUpUrl row; if no bean comes back, bean.getParamValue() throws inside the
		// try, the catch is reached and an empty string is returned instead of null.
		String sql = "select * from serverConfig where paramName = 'APPUpUrl'";
		SQLiteDatabase db = null;
		ServerConfigBean bean = null;
		try {
			db = getReadableDatabase();
			bean = (ServerConfigBean) super.getObject(db, sql,
					new ServerConfigAdapter());
			return bean.getParamValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.closeDb(db);
		}
		return "";
	}

	// 获得上传地址
	public String getImgUrl() {
		// Same lookup as getAppUpUrl but for the ImgUrl row, with the same empty-string result on
		// failure.
		String sql = "select * from serverConfig where paramName = 'ImgUrl'";
		SQLiteDatabase db = null;
		ServerConfigBean bean = null;
		try {
			db = getReadableDatabase();
			bean = (ServerConfigBean) super.getObject(db, sql,
					new ServerConfigAdapter());
			return bean.getParamValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.closeDb(db);
		}
		return "";
	}
	
	/**
	 * Returns the TimeInterval config value as stored text, unparsed, or an empty string when the
	 * row is absent or the read fails.
	 */
	public String getUpDelay() {
		String sql = "select * from serverConfig where paramName = 'TimeInterval'";
		SQLiteDatabase db = null;
		ServerConfigBean bean = null;
		try {
			db = getReadableDatabase();
			bean = (ServerConfigBean) super.getObject(db, sql,
					new ServerConfigAdapter());
			return bean.getParamValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.closeDb(db);
		}
		return "";
	}

	// 保存用户数据
	public void saveUser(UserBean user) {
		// Clearing before inserting keeps the user table to this one row, which UserAdapter later
		// reads as the first row.
		String delete = "delete from user";
		String sql = String.format(
				"insert into user(userId,birthday,userName,email,sex,mobPhone,userImgUrl) values('%s','%s','%s','%s','%s','%s','%s')",
				escape(user.getUserId()), escape(user.getBirthday()), escape(user.getUserName()),
				escape(user.getEmail()), escape(user.getSex()), escape(user.getMobPhone()),
				escape(user.getUserImgUrl()));
		super.upData(delete, sql);
	}

	// 保存宝宝数据
	public void saveBaby(BabyBean baby) {
		// Same clear-then-insert as saveUser; the bean's id goes into the babyId column, which the
		// saveBaby* updates match on.
		String delete = "delete from baby";
		String sql = String.format(
				"insert into baby(babyName,birthday,babyImgUrl,creator,createTime,sex,babyId) values('%s','%s','%s','%s','%s','%s','%s')",
				escape(baby.getBabyName()), escape(baby.getBirthday()), escape(baby.getBabyImgUrl()),
				escape(baby.getCreator()), escape(baby.getCreateTime()), escape(baby.getSex()),
				escape(baby.getId()));
		super.upData(delete, sql);
	}

	// 获得宝宝数据
	public BabyBean getBaby() {
		String sql = "select * from baby\t";
		// Opened outside the try, so a failure to open propagates to the caller instead of
		// returning null.
		SQLiteDatabase db = getReadableDatabase();
		try {
			// BabyAdapter reads only the first row, so an empty table also gives null here.
			return (BabyBean) super.getObject(db, sql, new BabyAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.closeDb(db);
		}
		return null;
	}

	// 获得用户数据
	public UserBean getUser() {
		String sql = "select * from user\t";
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Null when the table is empty or when reading throws; the exception is only printed.
			return (UserBean) super.getObject(db, sql, new UserAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.closeDb(db);
		}
		return null;
	}

	// 保存用户绑定的设备
	public void saveUserMac(List<UserDeviceBean> devices) {
		// Same layout as saveServerConfig: slot 0 deletes every device row, slot i+1 holds the
		// insert for devices.get(i); three devices give four statements.
		String[] sqls = new String[devices.size() + 1];
		sqls[0] = "delete from device";
		for (int i = 0; i < sqls.length - 1; i++) {
			UserDeviceBean bean = devices.get(i);
			sqls[i + 1] = String
					.format("insert into device(deviceDesc,deviceId,mac,time,creator) values('%s','%s','%s','%s','%s')",
							escape(bean.getDeviceDesc()), escape(bean.getDeviceId()),
							escape(bean.getMac()), escape(bean.getCreateTime()),
							escape(bean.getCreator()));
		}
		upData(sqls);
	}

	/**
	 * Adds one row without deleting existing ones, unlike saveUserMac(List), which replaces the
	 * whole table.
	 */
	public void addDevice(UserDeviceBean bean) {
		String sql = String
				.format("insert into device(deviceDesc,deviceId,mac,time,creator) values('%s','%s','%s','%s','%s')",
						escape(bean.getDeviceDesc()), escape(bean.getDeviceId()),
						escape(bean.getMac()), escape(bean.getCreateTime()), escape(bean.getCreator()));
		upData(sql);
	}

	/**
	 * Removes every row whose mac equals the bean's mac; no other field of the bean is used.
	 */
	public void deleteDevice(DeviceInfoBean bean) {
		String sql = String.format("delete from device where mac='%s'",
				escape(bean.getMac()));
		upData(sql);
	}

	/**
	 * Matches rows by mac, so every stored row with that mac gets the new deviceDesc.
	 */
	public void updateDeviceName(String deviceId, String mac, String deviceDesc) {
		String sql = String
				.format("update device set deviceDesc = '%s' where mac='%s'",
						escape(deviceDesc), escape(mac));
		upData(sql);
	}

	public List<UserDeviceBean> getUserDevices() {
		String sql = "select * from device";
		// A failed read is swallowed without logging and yields a new empty list; a failure to
		// open the database, outside the try, still propagates.
		SQLiteDatabase db = getReadableDatabase();
		try {
			return (List<UserDeviceBean>) super.getObject(db, sql,
					new DeviceAdapter());
		} catch (Exception e) {
		} finally {
			super.closeDb(db);
		}
		return new ArrayList<UserDeviceBean>();
	}

	// 保存当前使用设备Mac
	public void saveUserMac(String mac) {
		// Unlike the list overload, this only records the currently selected MAC in preferences
		// and leaves the device table untouched.
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString("MAC", mac).commit();
	}

	public String getUserMac() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("MAC", "");
	}

	// 更新用户名
	public void saveUserName(String name, String uID) {
		// Updates match on userId, so uID must equal the id saved by saveUser or no row changes.
		String sql = String.format(
				"update user set userName = '%s' where userId = '%s'", escape(name),
				escape(uID));
		upData(sql);
	}

	// 更新用户性别
	public void saveUserSex(String sex, String uID) {
		String sql = String.format(
				"update user set sex = '%s' where userId = '%s'", escape(sex), escape(uID));
		upData(sql);
	}
	
	/**
	 * Despite the parameter name uID, the value is compared with babyId; the same holds for the
	 * other saveBaby* updates.
	 */
	public void saveBabyName(String name, String uID) {
		String sql = String.format(
				"update baby set babyName = '%s' where babyId = '%s'", escape(name),
				escape(uID));
		upData(sql);
	}

	// 更新宝宝性别
	public void saveBabySex(String sex, String uID) {
		String sql = String.format(
				"update baby set sex = '%s' where babyId = '%s'", escape(sex), escape(uID));
		upData(sql);
	}

	// 更新宝宝生日
	public void saveBabyBirthday(String birthday, String uID) {
		String sql = String.format(
				"update baby set birthday = '%s' where babyId = '%s'", escape(birthday), escape(uID));
		upData(sql);
	}

	// 更新用户生日
	public void saveUserBirthday(String birthday, String uID) {
		String sql = String.format(
				"update user set birthday = '%s' where userId = '%s'",
				escape(birthday), escape(uID));
		upData(sql);
	}

	// 更新用户手机号
	public void saveUserPhone(String phone, String uID) {
		String sql = String.format(
				"update user set mobPhone = '%s' where userId = '%s'",
				escape(phone), escape(uID));
		upData(sql);
	}

	// 更新用户邮箱
	public void saveUserEmail(String email, String uID) {
		String sql = String.format(
				"update user set email = '%s' where userId = '%s'",
				escape(email), escape(uID));
		upData(sql);
	}

	// 更新用户头像
	public void saveUserImg(String img, String uID) {
		String sql = String.format(
				"update user set userImgUrl = '%s' where userId = '%s'",escape(img), escape(uID));
		upData(sql);
	}

	// 更新宝宝头像
	public void saveBabyImg(String img, String uID) {
		String sql = String.format(
				"update baby set babyImgUrl = '%s' where babyId = '%s'", escape(img), escape(uID));
		upData(sql);
	}

	public void saveAccount(String account) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString("account", account).commit();
	}

	public void savePwd(String pwd) {
		mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString("pwd", pwd).commit();
	}

	public String getAccount() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("account", "");
	}

	public String getPwd() {
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("pwd", "");
	}

	/**
	 * Maps only the first cursor row to a UserBean by column name, returning null if the cursor
	 * has no rows; further rows are ignored.
	 */
	private class UserAdapter implements IDbAdapter {

		@Override
		public Object getDbObject(Cursor cursor) {
			UserBean bean = null;
			if (cursor.moveToNext()) {
				bean = new UserBean();
				bean.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				bean.setMobPhone(cursor.getString(cursor
						.getColumnIndex("mobPhone")));
				bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				bean.setUserImgUrl(cursor.getString(cursor
						.getColumnIndex("userImgUrl")));
				bean.setUserName(cursor.getString(cursor
						.getColumnIndex("userName")));
			}
			return bean;
		}

	}

	/**
	 * Same single-row mapping as UserAdapter; the babyId column fills the bean's id field.
	 */
	private class BabyAdapter implements IDbAdapter {

		@Override
		public Object getDbObject(Cursor cursor) {
			BabyBean bean = null;
			if (cursor.moveToNext()) {
				bean = new BabyBean();
				bean.setBabyImgUrl(cursor.getString(cursor
						.getColumnIndex("babyImgUrl")));
				bean.setBabyName(cursor.getString(cursor
						.getColumnIndex("babyName")));
				bean.setBirthday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				bean.setCreator(cursor.getString(cursor
						.getColumnIndex("creator")));
				bean.setId(cursor.getString(cursor
						.getColumnIndex("babyId")));
				bean.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
			}
			return bean;
		}

	}
	
	/**
	 * Single-row mapping used by the three serverConfig lookups, null when no row matched the
	 * paramName filter.
	 */
	private class ServerConfigAdapter implements IDbAdapter {

		@Override
		public Object getDbObject(Cursor cursor) {
			ServerConfigBean bean = null;
			if (cursor.moveToNext()) {
				bean = new ServerConfigBean();
				bean.setParamDesc(cursor.getString(cursor
						.getColumnIndex("paramDesc")));
				bean.setParamName(cursor.getString(cursor
						.getColumnIndex("paramName")));
				bean.setParamValue(cursor.getString(cursor
						.getColumnIndex("paramValue")));
			}
			return bean;
		}

	}

	/**
	 * Unlike the other adapters it walks every row, returning a list that is empty rather than
	 * null when the table has none; the time column fills createTime.
	 */
	private class DeviceAdapter implements IDbAdapter {

		@Override
		public Object getDbObject(Cursor cursor) {
			List<UserDeviceBean> list = new ArrayList<UserDeviceBean>();
			while (cursor.moveToNext()) {
				UserDeviceBean bean = new UserDeviceBean();
				bean.setCreateTime(cursor.getString(cursor
						.getColumnIndex("time")));
				bean.setCreator(cursor.getString(cursor
						.getColumnIndex("creator")));
				bean.setDeviceDesc(cursor.getString(cursor
						.getColumnIndex("deviceDesc")));
				bean.setDeviceId(cursor.getString(cursor
						.getColumnIndex("deviceId")));
				bean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
				list.add(bean);
			}
			return list;
		}

	}

}

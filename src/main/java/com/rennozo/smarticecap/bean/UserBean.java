/*
 * Holds one user record as strings and fills itself from JSON through the JsonDecode methods. The
 * String overload parses a JSON array and passes its element 0 to the JSONObject overload. That
 * overload reads seven keys into the fields through the setters and returns this, or returns null
 * on the first missing key.
 */
package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.json.JsonDecode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息. toObject(String) takes the login "user" array text and reads its first object.
 */
public class UserBean implements JsonDecode {
	String userId;
	String birthday;
	String userName;
	String email;
	String sex;
	String mobPhone;
	String userImgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public void setMobPhone(String mobPhone) {
		this.mobPhone = mobPhone;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		try {
			JSONArray array = new JSONArray(jsonStr);
			// An empty array makes getJSONObject(0) throw JSONException, so the result is null.
			// Any users after the first are ignored.
			return toObject(array.getJSONObject(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null if any key is missing.
	 */
	@Override
	public JsonDecode toObject(JSONObject jsonObj) {
		try {
			// Keys are read in this order, and getString throws on a missing one. Fields read
			// before that key keep their new values even though the method returns null; for
			// example, a missing "MobPhone" still leaves UserID through Sex filled in.
			setUserId(jsonObj.getString("UserID"));
			setUserName(jsonObj.getString("UserName"));
			setBirthday(jsonObj.getString("Birthday"));
			setEmail(jsonObj.getString("Email"));
			setSex(jsonObj.getString("Sex"));
			setMobPhone(jsonObj.getString("MobPhone"));
			setUserImgUrl(jsonObj.getString("UserImgUrl"));
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toJson() {
		return null;
	}

}

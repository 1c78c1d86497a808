/*
 * Holds one baby record as strings and fills itself from JSON through the JsonDecode methods. The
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
 * 宝宝信息. toObject(String) takes the login "baby" array text and reads its first object.
 */
public class BabyBean implements JsonDecode {
	String id;
	String babyName;
	String birthday;
	String babyImgUrl;
	String creator;
	String createTime;
	String sex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBabyImgUrl() {
		return babyImgUrl;
	}

	public void setBabyImgUrl(String babyImgUrl) {
		this.babyImgUrl = babyImgUrl;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		try {
			JSONArray array = new JSONArray(jsonStr);
			// An empty array makes getJSONObject(0) throw JSONException, so the result is null.
			// Elements after the first are ignored.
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
			// example, a missing "Sex" still leaves ID through CreateTime filled in.
			setId(jsonObj.getString("ID"));
			setBabyName(jsonObj.getString("BabyName"));
			setBirthday(jsonObj.getString("Birthday"));
			setBabyImgUrl(jsonObj.getString("BabyImgUrl"));
			setCreator(jsonObj.getString("Creator"));
			setCreateTime(jsonObj.getString("CreateTime"));
			setSex(jsonObj.getString("Sex"));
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

/*
 * Decodes a login response whose "msg" object holds "user", "device" and "baby" arrays, keeping
 * each array as its JSON text rather than as beans. toObject(String) parses the text and delegates
 * to toObject(JSONObject); any JSONException is printed and null returned.
 */
package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.json.JsonDecode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataBean implements JsonDecode {
	String device;
	String user;
	String baby;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getBaby() {
		return baby;
	}

	public void setBaby(String baby) {
		this.baby = baby;
	}

	@Override
	public JsonDecode toObject(String j) {
		try {
			JSONObject json = new JSONObject(j);
			return toObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JsonDecode toObject(JSONObject j) {
		try {
			JSONObject msg = j.getJSONObject("msg");
			JSONArray user = msg.getJSONArray("user");
			JSONArray device = msg.getJSONArray("device");
			JSONArray baby = msg.getJSONArray("baby");
			// The setters run only after all three arrays are found, so a missing key leaves every
			// field unchanged.
			setDevice(device.toString());
			setBaby(baby.toString());
			setUser(user.toString());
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

	@Override
	public String toString() {
		// Order is baby, device, user, one per line.
		return baby + "\n" + device + "\n" + user;
	}

}

package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.json.JsonDecode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回: {"code":"0","msg":...}. msg is kept as text; an object or array msg comes back as its
 * JSON text, so callers can parse it again.
 */
public class BaseBean implements JsonDecode {
	String code;
	String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		try {
			return toObject(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when "code" or "msg" is missing.
	 */
	@Override
	public JsonDecode toObject(JSONObject jsonObj) {
		try {
			code = jsonObj.getString("code");
			msg = jsonObj.getString("msg");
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

/*
 * Decoder proxy that hands the response to its target only when the code field is "0", and
 * otherwise returns null with no other effect.
 */
package com.rennozo.smarticecap.json;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NothingJsonDecoder implements ProxyJsonDecode {
	JsonDecode mTargetDecoder;
	public NothingJsonDecoder() {
	}

	@Override
	public JsonDecode toObject(String jsonStr) {
		JsonDecode decode = null;
		try {
			decode = toObject(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return decode;
	}

	@Override
	public JsonDecode toObject(final JSONObject jsonObj) {
		try {
			// A missing code field or invalid JSON text is printed and gives null.
			String code = jsonObj.getString("code");
			if ("0".equals(code)) {
				return mTargetDecoder.toObject(jsonObj);
			}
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
	public void setContext(Context context) {

	}

	@Override
	public void setJsonDecode(JsonDecode targetJSonDecode) {
		this.mTargetDecoder = targetJSonDecode;
	}

}

/*
 * JsonDecode whose three methods return null for any input.
 */
package com.rennozo.smarticecap.json;

import org.json.JSONObject;

public class LoginJsonDecoder implements JsonDecode {


	
	@Override
	public JsonDecode toObject(String jsonStr) {
		return null;
	}

	@Override
	public JsonDecode toObject(JSONObject jsonObj) {
		return null;
	}

	@Override
	public String toJson() {
		return null;
	}

}

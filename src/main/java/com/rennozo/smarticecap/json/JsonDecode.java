/*
 * Two-way mapping between an object and JSON text or a JSONObject.
 */
package com.rennozo.smarticecap.json;

import org.json.JSONObject;

public interface JsonDecode {
	JsonDecode toObject(String jsonStr);

	JsonDecode toObject(JSONObject jsonObj);

	String toJson();

}

package com.rennozo.smarticecap.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 症状、病因、治疗方法列表: a JSON array of {"ID","ItemName"}.
 */
public class AnalysisItemJson {

	/**
	 * Returns the ItemName texts in array order. "" or any text that is not such an array gives
	 * an empty list. Each call returns a new list.
	 */
	public List<String> getList(String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(o.getString("ItemName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
		return list;
	}

}

package com.rennozo.smarticecap.json;

import com.rennozo.smarticecap.bean.TempBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一天的温度记录: a JSON array of {"ID","BodyTmp","IceTmp","CreateTime"}.
 */
public class TempDataJson {

	/**
	 * Returns the readings in array order, with the "T" of CreateTime replaced by a space
	 * (yyyy-MM-dd HH:mm:ss). Text that is not such an array, or an element missing a key, gives an
	 * empty list.
	 */
	public List<TempBean> getTemps(String json) {
		List<TempBean> list = new ArrayList<TempBean>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new TempBean(o.getString("IceTmp"), o.getString("BodyTmp"),
						o.getString("CreateTime").replace("T", " "), o.getString("ID")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<TempBean>();
		}
		return list;
	}

}

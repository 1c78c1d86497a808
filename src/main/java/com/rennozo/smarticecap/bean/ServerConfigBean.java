/*
 * Parses a JSON array of server parameters, each with "ParamName", "ParamDesc" and "ParamValue",
 * into a list held by the bean doing the parsing. toObject(String) walks the array and calls
 * toObject(JSONObject) per element, which builds a fresh bean rather than filling this one.
 */
package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.json.JsonDecode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigBean implements JsonDecode {
	String paramName;
	String paramDesc;
	String paramValue;

	/**
	 * Only the parsing instance fills this list, and repeated calls append to it; the entries
	 * inside keep their own empty lists.
	 */
	ArrayList<ServerConfigBean> mList = new ArrayList<ServerConfigBean>();

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamDesc() {
		return paramDesc;
	}

	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	@Override
	public JsonDecode toObject(String j) {
		JSONArray json;
		try {
			json = new JSONArray(j);
			// An element that is not an object throws, ending the loop and returning null while
			// earlier entries stay in the list.
			for (int i = 0; i < json.length(); i++) {
				ServerConfigBean b = (ServerConfigBean) toObject(json
						.getJSONObject(i));
				// An element missing a key yields null and is skipped, while the rest still load.
				if (b != null) {
					mList.add(b);
				}
			}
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

	public ArrayList<ServerConfigBean> getList() {
		return mList;
	}

	@Override
	public JsonDecode toObject(JSONObject json) {
		try {
			ServerConfigBean b = new ServerConfigBean();
			b.setParamDesc(json.getString("ParamDesc"));
			b.setParamName(json.getString("ParamName"));
			b.setParamValue(json.getString("ParamValue"));
			return b;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

}

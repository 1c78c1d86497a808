/*
 * Turns a server response into RemarkDataBean objects, one for each entry of the remark array.
 * Each bean gets the remark's own fields plus the matching entries of the symptoms, pathogeny and
 * therapy arrays, each joined into one string. Matching is by RemarkID equal to the remark's ID
 * read as text. Each helper reparses the full response for every remark.
 */
package com.rennozo.smarticecap.json;

import android.text.TextUtils;

import com.rennozo.smarticecap.bean.RemarkDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkDataJson {
	/**
	 * Shared by all getListBy calls on one instance, so later calls add to the same list and
	 * return it again.
	 */
	ArrayList<RemarkDataBean> mList = new ArrayList<RemarkDataBean>();

	/**
	 * A JSONException, such as a missing field, ends the loop and returns the beans built so far,
	 * without the remark being parsed.
	 */
	public ArrayList<RemarkDataBean> getListBy(String json) {
		JSONArray list;
		try {
			JSONObject obj = new JSONObject(json);
			list = obj.getJSONArray("remark");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				RemarkDataBean data = new RemarkDataBean();
				// ID is read here as an int for the bean, and below as a string to match against
				// RemarkID.
				data.setId(o.getInt("ID"));
				data.setUserId(o.getString("UserID"));
				data.setBabyName(o.getString("BabyName"));
				data.setDeviceId(o.getString("DeviceID"));
				data.setBodyTemp(o.getString("BodyTmp"));
				data.setIceTemp(o.getString("IceTmp"));
				data.setSymptoms(getSymptoms(json,o.getString("ID")));
				data.setPathogeny(getPathogeny(json,o.getString("ID")));
				data.setTherapy(getTherapy(json,o.getString("ID")));
				// Only the T separator is replaced; otherwise the time is kept as the server sent
				// it.
				data.setTime(o.getString("CreateTime").replace("T", " "));
				mList.add(data);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mList;
	}
	
	
	/**
	 * Joins the non-empty Symptoms of entries whose RemarkID equals id with |. For example, cough
	 * and fever give cough|fever, and no match gives an empty string. A JSONException ends the
	 * scan but keeps the text gathered so far.
	 */
	public String getSymptoms(String src,String id) {
		JSONArray jsons;
		StringBuffer stringBuffer=new StringBuffer();
		try {
			JSONObject obj = new JSONObject(src);
			jsons = obj.getJSONArray("symptoms");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				String remarkId = json.getString("RemarkID");
				if (!TextUtils.isEmpty(remarkId)){
					if(remarkId.equals(id)){
						String remarkMess =  json.getString("Symptoms");
						if (!TextUtils.isEmpty(remarkMess)){
							stringBuffer.append(remarkMess);
							stringBuffer.append("|");
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String text=stringBuffer.toString();
		// Drops the single | left after the last item.
		return text.endsWith("|")?stringBuffer.substring(0,stringBuffer.length()-1):text;
	}

	/**
	 * Same as getSymptoms, over the pathogeny array and its Pathogeny field.
	 */
	public String getPathogeny(String src,String id) {
		JSONArray jsons;
		StringBuffer stringBuffer=new StringBuffer();
		try {
			JSONObject obj = new JSONObject(src);
			jsons = obj.getJSONArray("pathogeny");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				String remarkId = json.getString("RemarkID");
				if (!TextUtils.isEmpty(remarkId)){
					if(remarkId.equals(id)){
						String remarkMess =  json.getString("Pathogeny");
						if (!TextUtils.isEmpty(remarkMess)){
							stringBuffer.append(remarkMess);
							stringBuffer.append("|");
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String text=stringBuffer.toString();
		return text.endsWith("|")?stringBuffer.substring(0,stringBuffer.length()-1):text;
	}

	/**
	 * Same as getSymptoms, over the therapy array and its Therapy field.
	 */
	public String getTherapy(String src,String id) {
		JSONArray jsons;
		StringBuffer stringBuffer=new StringBuffer();
		try {
			JSONObject obj = new JSONObject(src);
			jsons = obj.getJSONArray("therapy");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				String remarkId = json.getString("RemarkID");
				if (!TextUtils.isEmpty(remarkId)){
					if(remarkId.equals(id)){
						String remarkMess =  json.getString("Therapy");
						if (!TextUtils.isEmpty(remarkMess)){
							stringBuffer.append(remarkMess);
							stringBuffer.append("|");
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String text=stringBuffer.toString();
		return text.endsWith("|")?stringBuffer.substring(0,stringBuffer.length()-1):text;
	}


}

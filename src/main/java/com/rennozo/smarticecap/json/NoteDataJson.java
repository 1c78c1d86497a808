/*
 * Turns a server response into NoteBean objects, one for each entry of the top-level remark array.
 * For each remark, the pathogeny, symptoms and therapy arrays of the same response are scanned for
 * entries whose RemarkID matches that remark's ID, and their texts are added to the bean's lists.
 * The three helpers reparse the whole response string for every remark.
 */
package com.rennozo.smarticecap.json;

import android.text.TextUtils;

import com.rennozo.smarticecap.bean.NoteBean;
import com.rennozo.smarticecap.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDataJson {
	/**
	 * Shared by all getListBy calls on one instance, so a second call adds to the beans of the
	 * first and returns the same list.
	 */
	ArrayList<NoteBean> mList = new ArrayList<NoteBean>();

	/**
	 * A JSONException anywhere, such as a missing field, ends the loop and returns the beans built
	 * so far. The remark being parsed is not added.
	 */
	public ArrayList<NoteBean> getListBy(String json) {
		JSONArray list;
		try {
			JSONObject obj = new JSONObject(json);
			list = obj.getJSONArray("remark");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				NoteBean data = new NoteBean();
				data.setNoteId(o.getString("ID"));
				data.setBabyNick(o.getString("BabyName"));
				data.setBabyTemp(o.getString("BodyTmp"));
				// CreateTime has its T separator replaced by a space before TimeUtil parses it,
				// and is then formatted again as yyyy-MM-dd HH:mm:ss.
				data.setTime(TimeUtil.getTimeStrWithFormat(TimeUtil.getDate(o.getString("CreateTime").replace("T", " ")), "yyyy-MM-dd HH:mm:ss"));
				// Each helper receives the bean's own list and adds to it directly.
				getPathogeny(json,o.getString("ID"),data.getEtiologys());
				getSymptoms(json,o.getString("ID"),data.getSymptoms());
				getTherapy(json,o.getString("ID"),data.getTherapieses());
				mList.add(data);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mList;
	}


	/**
	 * Adds to list, in array order, every non-empty Pathogeny whose RemarkID equals id. A missing
	 * pathogeny array, or an entry without RemarkID or Pathogeny, ends the scan and keeps what was
	 * already added.
	 */
	public void getPathogeny(String src,String id,ArrayList<String> list) {
		JSONArray jsons;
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
							list.add(remarkMess);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same matching as getPathogeny, over the symptoms array and its Symptoms field.
	 */
	public void getSymptoms(String src,String id,ArrayList<String> list) {
		JSONArray jsons;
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
							list.add(remarkMess);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same matching as getPathogeny, over the therapy array and its Therapy field.
	 */
	public void getTherapy(String src,String id,ArrayList<String> list) {
		JSONArray jsons;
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
							list.add(remarkMess);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}

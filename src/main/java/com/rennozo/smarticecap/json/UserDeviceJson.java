package com.rennozo.smarticecap.json;

import com.rennozo.smarticecap.bean.UserDeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设备列表: a JSON array of {"DeviceID","Mac","DeviceDesc","Creator","CreateTime"}.
 */
public class UserDeviceJson {

	/**
	 * Returns the devices in array order. Text that is not such an array, or an element missing a
	 * key, gives an empty list.
	 */
	public List<UserDeviceBean> getList(String json) {
		List<UserDeviceBean> list = new ArrayList<UserDeviceBean>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				UserDeviceBean bean = new UserDeviceBean();
				bean.setDeviceId(o.getString("DeviceID"));
				bean.setMac(o.getString("Mac"));
				bean.setDeviceDesc(o.getString("DeviceDesc"));
				bean.setCreator(o.getString("Creator"));
				bean.setCreateTime(o.getString("CreateTime"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<UserDeviceBean>();
		}
		return list;
	}

}

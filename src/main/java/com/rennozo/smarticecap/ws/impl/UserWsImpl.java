/*
 * Implements the account and device calls. Profile, contact and password edits go to the UserInfo
 * endpoint; device add, delete, list and rename go to the Device endpoint. Each method builds
 * named parameters, with uID always first, and passes them with a SOAP method name to
 * BaseWs.getWsData, returning the raw reply string.
 */
package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.ws.IUserWs;
import com.rennozo.smarticecap.ws.WSException;

public class UserWsImpl extends BaseWs implements IUserWs {

	@Override
	public String upUserNick(String name, String uID) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("uName", name));
		return super.getWsData(params, "UpdateUserName", url);
	}

	@Override
	public String upUserSex(String sex, String uID) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("uSex", sex));
		// The sex update uses the SOAP method UpdateSex, not UpdateUserSex. Method names must
		// match the service exactly.
		return super.getWsData(params, "UpdateSex", url);
	}

	@Override
	public String upUserBirthday(String birthday, String uID)
			throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("uBirthday", birthday));
		return super.getWsData(params, "UpdateBirthday", url);
	}

	@Override
	public String upUserImg(String img, String uID) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		// The photo goes out as serializedData with a fixed ImageType of JPG, the same shape as
		// the baby photo call but keyed by uID.
		params.add(new Param("serializedData", img));
		params.add(new Param("ImageType", "JPG"));
		return super.getWsData(params, "UpdatePhoto", url);
	}

	@Override
	public String upPhone(String phone, String uID) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("uMobPhone", phone));
		return super.getWsData(params, "UpdateMobPhone", url);
	}

	@Override
	public String upEmail(String email, String uID) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		// The email key is uEMail, with a capital M.
		params.add(new Param("uEMail", email));
		return super.getWsData(params, "UpdateEMail", url);
	}

	@Override
	public String upDevice(String uID, String babyId, String deviceId,
			String mac, String deviceDesc) throws WSException {
		final String url = "http://api.service.example:8081/Device.asmx";
		Params params = new Params();
		// Parameters go out as uID, deviceID, mac, deviceDesc, babyID, not in signature order, and
		// the SOAP method is AddDevice.
		params.add(new Param("uID", uID));
		params.add(new Param("deviceID", deviceId));
		params.add(new Param("mac", mac));
		params.add(new Param("deviceDesc", deviceDesc));
		params.add(new Param("babyID", babyId));
		return super.getWsData(params, "AddDevice", url);
	}

	@Override
	public String upUserPassword(String oldPw, String newPw, String uID)
			throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		// oldPwd carries the current password and uPwd the new one; uPwd is the same key the login
		// and register calls use for a password.
		params.add(new Param("oldPwd", oldPw));
		params.add(new Param("uPwd", newPw));

		return super.getWsData(params, "UpdatePwd", url);
	}

	@Override
	public String delDevice(String uID, String deviceId) throws WSException {
		final String url = "http://api.service.example:8081/Device.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		// A device is deleted by user id together with device id.
		params.add(new Param("deviceID", deviceId));

		return super.getWsData(params, "DelDevice", url);
	}

	@Override
	public String getDeviceList(String uID) throws WSException {
		final String url = "http://api.service.example:8081/Device.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));

		// The device list comes back as the raw reply string, and any parsing is left to the
		// caller.
		return super.getWsData(params, "GetDeviceList", url);
	}

	@Override
	public String updateDeviceName(String uID, String deviceID,
			String deviceDesc) throws WSException {
		final String url = "http://api.service.example:8081/Device.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("deviceID", deviceID));
		params.add(new Param("deviceDesc", deviceDesc));

		return super.getWsData(params, "UpdateDeviceName", url);
	}

}

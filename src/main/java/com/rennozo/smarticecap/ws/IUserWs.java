/*
 * Declares account edits keyed by user id (nickname, sex, birthday, photo, phone, email, password)
 * and device management (add a device bound to a baby, rename, delete, list). Each method returns
 * the service's raw reply string or throws WSException, and UserWsImpl implements them.
 */
package com.rennozo.smarticecap.ws;

/**
 * 用户信息相关接口
 * 
 */
public interface IUserWs {
	String upUserNick(String name, String uID) throws WSException;

	String upUserSex(String sex, String uID) throws WSException;

	String upUserBirthday(String birthday, String uID) throws WSException;

	String upUserImg(String img, String uID) throws WSException;

	String upPhone(String phone, String uID) throws WSException;

	String upEmail(String email, String uID) throws WSException;

	String upDevice(String uID, String babyId, String deviceId, String mac,
			String deviceDesc) throws WSException;

	String upUserPassword(String oldPw, String newPw, String uID)
			throws WSException;

	String delDevice(String uID, String deviceId)
			throws WSException;

	String getDeviceList(String uID)
			throws WSException;
	
	String updateDeviceName(String uID, String deviceID,String deviceDesc)
			throws WSException;

}

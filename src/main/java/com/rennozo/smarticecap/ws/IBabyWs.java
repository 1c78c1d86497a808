package com.rennozo.smarticecap.ws;

/**
 * 宝宝信息相关接口
 * 
 */
public interface IBabyWs {
	String upUserNick(String name, String uID) throws WSException;

	String upUserSex(String sex, String uID) throws WSException;

	String upUserBirthday(String birthday, String uID)
			throws WSException;

	String upUserImg(String img, String uID) throws WSException;
}

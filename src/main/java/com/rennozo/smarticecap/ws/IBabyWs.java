/*
 * Declares updates of a baby's nickname, sex, birthday or photo by baby id, each returning the raw
 * reply string.
 */
package com.rennozo.smarticecap.ws;

/**
 * 宝宝信息相关接口
 * 
 */
public interface IBabyWs {
	String upBabyNick(String name, String babyId) throws WSException;

	String upBabySex(String sex, String babyId) throws WSException;

	String upBabyBirthday(String birthday, String babyId)
			throws WSException;

	String upBabyImg(String img, String babyId) throws WSException;
}

/*
 * Declares the temperature and remark calls: adding, editing and deleting a remark with body
 * temperature, symptoms, pathogeny and therapy, and queries by day, by year, and by year and
 * month. TempWs implements these over SOAP.
 */
package com.rennozo.smarticecap.ws;

/**
 * 体温及备注相关接口
 * 
 */
public interface ITempWs {


	String addRemark(String uID, String babyName, String deviceID, String bodyTemp, String iceTemp,String symptoms, String pathogeny, String therapy)
			throws WSException;
	String getTmpByday(String uID, String babyName, String deviceID,String date)
			throws WSException;
	
	String getAnalysisByYear(String uID, String babyName,String year)
			throws WSException;
	
	String getNoteByYearAndMonth(String uID, String babyName,String year, String month)
			throws WSException;

	String delRemark(String remarkID)
			throws WSException;
	
	String updateRemark(String remarkID,String bodyTmp, String symptoms, String pathogeny, String therapy)
			throws WSException;

}

/*
 * Implements the temperature and remark calls against the Temperature service endpoint. Each
 * method copies its arguments into named parameters and hands them, with a SOAP method name, to
 * BaseWs.getWsData, returning the raw reply. Key case differs between calls (deviceId here,
 * RemarkID for existing remarks), and the server matches keys exactly.
 */
package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.ws.ITempWs;
import com.rennozo.smarticecap.ws.WSException;

public class TempWs extends BaseWs implements ITempWs {

	@Override
	public String getAnalysisByYear(String uID, String babyName,String year)
			throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		// Parameters go out as year, babyName, uID, not in signature order. The request carries
		// them in this order.
		params.add(new Param("year", year));
		params.add(new Param("babyName", babyName));
		params.add(new Param("uID", uID));
		return super.getWsData(params, "GetAnalysisByYear", url);
	}

	@Override
	public String getNoteByYearAndMonth(String uID, String babyName,String year,
			String month) throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		params.add(new Param("year", year));
		params.add(new Param("babyName", babyName));
		params.add(new Param("uID", uID));
		params.add(new Param("month", month));
		// Notes for a month are requested under the SOAP method GetRemarkByMonth.
		return super.getWsData(params, "GetRemarkByMonth", url);
	}

	@Override
	public String addRemark(String uID, String babyName, String deviceID,
			String bodyTemp, String iceTemp, String symptoms,
			String pathogeny, String therapy) throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("babyName", babyName));
		// A new remark is sent with user, baby and device plus both temperatures and the three
		// text fields. Unlike delete and update, no remark id is sent.
		params.add(new Param("deviceId", deviceID));
		params.add(new Param("bodyTmp", bodyTemp));
		params.add(new Param("iceTmp", iceTemp));
		params.add(new Param("symptoms", symptoms));
		params.add(new Param("pathogeny", pathogeny));
		params.add(new Param("therapy", therapy));
		return super.getWsData(params, "AddRemark", url);
	}

	@Override
	public String getTmpByday(String uID, String babyName, String deviceID,String date)
			throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		params.add(new Param("date", date));
		params.add(new Param("uID", uID));
		params.add(new Param("babyName", babyName));
		return super.getWsData(params, "GetTmpByday", url);
	}

	@Override
	public String delRemark(String remarkID) throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		// Delete and update identify the remark only by RemarkID, spelled with a capital R.
		params.add(new Param("RemarkID", remarkID));
		return super.getWsData(params, "DelRemark", url);
	}

	@Override
	public String updateRemark(String remarkID, String bodyTmp,
			String symptoms, String pathogeny, String therapy)
			throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";
		Params params = new Params();
		params.add(new Param("RemarkID", remarkID));
		// An update carries the remark id, the body temperature and the three text fields.
		params.add(new Param("bodyTmp", bodyTmp));
		params.add(new Param("symptoms", symptoms));
		params.add(new Param("pathogeny", pathogeny));
		params.add(new Param("therapy", therapy));
		return super.getWsData(params, "UpdateRemark", url);
	}

}

/*
 * Implements the general calls on top of BaseWs. Login, quick registration, password reset and
 * temperature upload go to the UserInfo and Temperature endpoints. Server configuration and the
 * symptom, pathogeny and therapy lists come from the ComCfg endpoint. getInstance creates a cached
 * instance on first use, and each method only builds named parameters and forwards them with a
 * SOAP method name to getWsData.
 */
package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.ws.IWs;
import com.rennozo.smarticecap.ws.WSException;

/**
 * 通用接口Ws实现-单例
 * 
 */
public class WsImpl extends BaseWs implements IWs {
	/**
	 * Cached instance; it stays null until getInstance first runs.
	 */
	private static WsImpl wsImpl;

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static WsImpl getInstance() {
		if (wsImpl == null) {
			wsImpl = new WsImpl();
		}

		return wsImpl;
	}

	@Override
	public String login(String uKey, String uPwd, String version)
			throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";
		Params params = new Params();
		params.add(new Param("uKey", uKey));
		params.add(new Param("uPwd", uPwd));
		// The version argument is sent under the key osVersion.
		params.add(new Param("osVersion", version));
		return super.getWsData(params, "Login", url);
	}

	@Override
	public String serverConfig(String uKey, String uPwd) throws WSException {
		final String url = "http://api.service.example:8081/ComCfg.asmx";
		Params params = new Params();
		// Configuration is requested with the same uKey and uPwd keys that login uses, but from
		// the ComCfg service as GetCommonCfg.
		params.add(new Param("uKey", uKey));
		params.add(new Param("uPwd", uPwd));
		return super.getWsData(params, "GetCommonCfg", url);
	}

	@Override
	public String fastRegister(String uID, String uPwd, String uEmail)
			throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";

		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("uPwd", uPwd));
		params.add(new Param("uEmail", uEmail));
		return super.getWsData(params, "RegUserFast", url);
	}

	@Override
	public String resetPwdByEmailCode(String uID, String uEmail)
			throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";

		Params params = new Params();
		// The email reset, code check and password reset calls all target UserInfo. Of these,
		// resetPassword alone names its user key id rather than uID.
		params.add(new Param("uID", uID));
		params.add(new Param("uEmail", uEmail));
		return super.getWsData(params, "ResetPwdByEmailCode", url);
	}

	@Override
	public String checkVerCode(String uID, String verCode) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";

		Params params = new Params();
		params.add(new Param("uID", uID));
		params.add(new Param("verCode", verCode));
		return super.getWsData(params, "CheckVerCode", url);
	}

	@Override
	public String resetPassword(String id, String password) throws WSException {
		final String url = "http://api.service.example:8081/UserInfo.asmx";

		Params params = new Params();
		params.add(new Param("id", id));
		params.add(new Param("uPwd", password));
		return super.getWsData(params, "ResetPwd", url);
	}

	@Override
	public String upTemp(String uID, String babyName, String deviceId,
			String bodyTmp, String iceTmp) throws WSException {
		final String url = "http://api.service.example:8081/Temperature.asmx";

		Params params = new Params();
		// The upload sends babyName, deviceId, iceTmp, bodyTmp and uID in that order, which
		// differs from the signature.
		params.add(new Param("babyName", babyName));
		params.add(new Param("deviceId", deviceId));
		params.add(new Param("iceTmp", iceTmp));
		params.add(new Param("bodyTmp", bodyTmp));
		params.add(new Param("uID", uID));
		return super.getWsData(params, "UpTemperature", url);
	}

	@Override
	public String getSymptomsList(String userName, String pwd)
			throws WSException {
		final String url = "http://api.service.example:8081/ComCfg.asmx";
		Params params = new Params();
		// These list calls pass credentials as body parameters named UserName and PassWord,
		// separate from the SOAP header that BaseWs adds.
		params.add(new Param("UserName", userName));
		params.add(new Param("PassWord", pwd));
		return super.getWsData(params, "GetSymptomsList", url);
	}

	@Override
	public String getPathogenyList(String userName, String pwd)
			throws WSException {
		final String url = "http://api.service.example:8081/ComCfg.asmx";
		Params params = new Params();
		params.add(new Param("UserName", userName));
		params.add(new Param("PassWord", pwd));
		return super.getWsData(params, "GetPathogenyList", url);
	}

	@Override
	public String getTherapyList(String userName, String pwd)
			throws WSException {
		final String url = "http://api.service.example:8081/ComCfg.asmx";
		Params params = new Params();
		params.add(new Param("UserName", userName));
		params.add(new Param("PassWord", pwd));
		return super.getWsData(params, "GetTherapyList", url);
	}

}

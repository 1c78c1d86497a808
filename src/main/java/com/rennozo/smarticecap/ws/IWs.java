/*
 * Declares the general calls: login, reading the common server configuration, quick registration,
 * the email-code password reset calls, uploading a temperature reading, and fetching the symptom,
 * pathogeny and therapy lists. WsImpl implements them and hands out a cached instance.
 */
package com.rennozo.smarticecap.ws;

/**
 * 通用Ws接口：登录、注册、配置等
 * 
 */
public interface IWs {
	String login(String uKey, String uPwd, String version) throws WSException;
	String serverConfig(String uKey, String uPwd) throws WSException;
	String fastRegister(String uID, String uPwd, String uEmail) throws WSException;
	String resetPwdByEmailCode(String uID, String uEmail) throws WSException;
	String checkVerCode(String uID, String verCode) throws WSException;
	String resetPassword(String id, String uPwd) throws WSException;
	String upTemp(String uID,String babyName,String deviceId,String  bodyTmp, String iceTmp)throws WSException;
	String getSymptomsList(String UserName, String PassWord) throws WSException;
	String getPathogenyList(String UserName, String PassWord) throws WSException;
	String getTherapyList(String UserName, String PassWord) throws WSException;

}

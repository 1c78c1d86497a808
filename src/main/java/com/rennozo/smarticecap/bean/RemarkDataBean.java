/*
 * Carries one remark record: ids, baby name, device id, two temperatures, three joined texts and a
 * time, each set one by one from outside. Only the body temperature, the joined texts and the time
 * have getters.
 */
package com.rennozo.smarticecap.bean;

/**
 * One note from GetRemarkByMonth. symptoms, pathogeny and therapy are joined with "|"; time is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class RemarkDataBean {
	int id;
	String userId;
	String babyName;
	String deviceId;
	String bodyTemp;
	String iceTemp;
	/**
	 * The items stay joined; a reader splits on "|" to get them back, so "a|b" holds two items.
	 */
	String symptoms;
	String pathogeny;
	String therapy;
	/**
	 * Kept as the server's text; no date parsing happens here.
	 */
	String time;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBodyTemp() {
		return bodyTemp;
	}

	public void setBodyTemp(String bodyTemp) {
		this.bodyTemp = bodyTemp;
	}

	public void setIceTemp(String iceTemp) {
		this.iceTemp = iceTemp;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public String getPathogeny() {
		return pathogeny;
	}

	public void setPathogeny(String pathogeny) {
		this.pathogeny = pathogeny;
	}

	public String getTherapy() {
		return therapy;
	}

	public void setTherapy(String therapy) {
		this.therapy = therapy;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}

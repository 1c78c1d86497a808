/*
 * Holds a nickname with a baby temperature and an ice temperature, all kept as strings exactly as
 * passed to the constructor or setters, with no parsing or checks.
 */
package com.rennozo.smarticecap.bean;

public class BabyTempBean {

	String nickname;
	String babytemp;
	String icetemp;

	public BabyTempBean(String n, String b, String i) {
		nickname = n;
		babytemp = b;
		icetemp = i;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBabytemp() {
		return babytemp;
	}

	public void setBabytemp(String babytemp) {
		this.babytemp = babytemp;
	}

	public String getIcetemp() {
		return icetemp;
	}

	public void setIcetemp(String icetemp) {
		this.icetemp = icetemp;
	}
}

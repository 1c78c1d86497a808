/*
 * Plain holder for one bound device. Each field is a string that is set and read as given,
 * including createTime, which is never parsed.
 */
package com.rennozo.smarticecap.bean;

/**
 * 用户绑定的设备, as the server lists it and as table device keeps it.
 */
public class UserDeviceBean {
	String createTime;
	String creator;
	String deviceDesc;
	String deviceId;
	/**
	 * The MAC address text as stored; its format is not checked here.
	 */
	String mac;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

}

package com.rennozo.smarticecap.bean;

import com.rennozo.smarticecap.bean.enums.DeviceState;

/**
 * 设备列表中的一项: name, MAC and connection state. state stays null until set.
 */
public class DeviceInfoBean {
	String name;
	String mac;
	DeviceState state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public DeviceState getState() {
		return state;
	}

	public void setState(DeviceState state) {
		this.state = state;
	}

}

/*
 * Holds one temperature reading as strings: ice and body temperature, a time, and an id that
 * starts as the empty string when the no-arg constructor is used.
 */
package com.rennozo.smarticecap.bean;

public class TempBean {

	private String iceTemp;

	private String bodyTemp;
	private String time;
	private String id="";
	public TempBean() {

	}

	public TempBean(String i,String b,String t,String id) {
		this.iceTemp = i;
		this.bodyTemp = b;
		this.time = t;
		this.id = id;
	}

	public String getIceTemp() {
		return iceTemp;
	}

	public void setIceTemp(String iceTemp) {
		this.iceTemp = iceTemp;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBodyTemp() {
		return bodyTemp;
	}

	public void setBodyTemp(String bodyTemp) {
		this.bodyTemp = bodyTemp;
	}

	/**
	 * A reading counts as empty when either temperature is null; time and id are not checked.
	 */
	public boolean isEmpty() {
		if (iceTemp == null || bodyTemp == null) {
			return true;
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "ice = " + iceTemp + " , body = " + bodyTemp
				+ " id = " + id + " time= " + time;
	}
	
}

/*
 * Holds the display data for one detailed-symptoms row: temperature, symptoms, cause, therapy and
 * day as text, plus an image id and a text colour, all set and read through plain accessors.
 */
package com.rennozo.smarticecap.bean;

/**
 * One row of the detailed symptoms list. textColor is an ARGB colour value, not a resource id.
 */
public class DetailedSymptomsBean {
	/**
	 * Every text field is stored exactly as given; nothing here checks or parses it, so a null
	 * stays null.
	 */
	String temp;
	String symptoms;
	String pathogeny;
	String therapy;
	String day;
	int drawableId;
	int textColor;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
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

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

}

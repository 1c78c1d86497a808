package com.rennozo.smarticecap.bean;

/**
 * Filled by AnlysisBean from one "symptoms" element: its "Symptoms" text and its RCount.
 */
public class SymptomsBean {
	String symptoms;
	int count;

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

/*
 * Pairs a therapy name with its count, filled from the "Therapy" and "RCount" keys during analysis
 * parsing.
 */
package com.rennozo.smarticecap.bean;

public class TherapyBean {
	String therapy;
	int count;

	public String getTherapy() {
		return therapy;
	}

	public void setTherapy(String therapy) {
		this.therapy = therapy;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

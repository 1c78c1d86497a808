package com.rennozo.smarticecap.bean;

/**
 * Filled by AnlysisBean from one "year" element: its 1-based MonthNo and its RCount.
 */
public class FeverOfYearBean {
	int count;
	int monthNo;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMonthNo() {
		return monthNo;
	}

	public void setMonthNo(int monthNo) {
		this.monthNo = monthNo;
	}

}

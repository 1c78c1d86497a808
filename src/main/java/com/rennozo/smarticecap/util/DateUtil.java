package com.rennozo.smarticecap.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 当前月, zero-based like Calendar.MONTH and DatePicker: January is 0.
	 */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * Parses "yyyy-MM" text such as "2015-02" into the first day of that month. Unparsable text is
	 * printed and gives null.
	 */
	public static Date getDateYearMonth(String yearMonth) {
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM").parse(yearMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}

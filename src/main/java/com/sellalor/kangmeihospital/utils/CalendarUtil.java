/*
 * Names the weekday of a yyyy-MM-dd string; unparseable text throws.
 */
package com.sellalor.kangmeihospital.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class CalendarUtil {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	// yyyy-MM-dd 日期是星期几
	public static String dayForWeek(String pTime) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(pTime));
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK, which starts at
		// Sunday.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}

/*
 * Gregorian calendar helpers used by CalendarAdapter to lay out a month grid.
 */
package com.talmeren.clander;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几
 */
public class SpecialCalendar {

	/**
	 * 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 某月的天数，month从1开始
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		// Any month number other than 2, 4, 6, 9 and 11, including ones outside 1 to 12, returns
		// 31.
		switch (month) {
			case 2:
				return isLeapyear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	/**
	 * 某月第一天是星期几：0为星期日，6为星期六（即以星期日开头的日历中第一天前的空格数）
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear resets every field so only the given date counts. The month is shifted to
		// Calendar's zero-based numbering, and DAY_OF_WEEK, 1 for Sunday, is shifted to 0.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}

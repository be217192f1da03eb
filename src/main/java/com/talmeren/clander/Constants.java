/*
 * Static fields shared between the calendar classes: ScrollableLayout reads scale when measuring,
 * and CalendarAdapter reads the three date strings.
 */
package com.talmeren.clander;

/**
 * 日历共用的状态
 */
public class Constants {

	/** 日历每行的位置比例：5行的月份为0.25，6行的月份为0.2 */
	public static float scale;

	/** 最近一次点击或选择的日期（年、月、日，不补零） */
	public static String zYear = "";
	public static String zMonth = "";
	public static String zDay = "";
}

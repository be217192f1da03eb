/*
 * Static helpers for the app's text and number handling: a phone-number check, formatting of
 * decimal strings as percentages, two-decimal numbers or ten-thousand units, and conversions
 * between "yyyy-MM-dd HH:mm:ss" strings, milliseconds and readable durations. The methods are
 * independent and share no state.
 */
package com.rensavia.umidai.manage;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字金额处理类
 * 
 */
public class DigitalManage {

	/**
	 * 验证手机号
	 * 
	 * @param tel
	 * @return
	 */
	public static boolean isTelNumberCheck(String tel) {
		// Accepts 11 digits: 13 followed by any digit, 15 or 18 followed by a listed digit, or
		// 147. For example, 13812345678 matches and 14012345678 does not.
		String str = "^((13\\d{9}$)|(15[0,1,2,3,5,6,7,8,9]\\d{8}$)|(18[0,2,3,5,6,7,8,9]\\d{8}$)|(147\\d{8})$)";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(tel);
		return m.matches();

	}

	/**
	 * 转换百分比
	 * 
	 * @param number 初始数据
	 * @return
	 */
	public static String toPercent(String number) {
		// The % pattern multiplies by 100, so "0.125" gives "12.50%". Non-numeric input throws
		// NumberFormatException from parseDouble.
		DecimalFormat df1 = new DecimalFormat("0.00%");
		return df1.format(Double.parseDouble(number));
	}

	/**
	 * 转换两个小数
	 * 
	 * @param number 初始数据
	 * @return
	 */
	public static String toTwoDecimal(String number) {
		// The ## part drops a zero integer part, so "0.5" gives ".50", while "12.3" gives "12.30".
		DecimalFormat df1 = new DecimalFormat("##.00");
		return df1.format(Double.parseDouble(number));
	}

	/**
	 * 转换为万为单位并两位小数
	 * 
	 * @param number 需要处理的金额
	 */
	public static String toWan(String number) {
		// Divides before formatting, so "123456" becomes 12.3456 and then "12.35"; "5000" gives
		// ".50", because the integer part is dropped.
		double money = Double.parseDouble(number) / 10000;
		DecimalFormat df1 = new DecimalFormat("##.00");
		return df1.format(money);
	}

	/**
	 * 计算从time1到time2的间隔，格式为"x天x小时x分"，解析失败返回空串
	 */
	public static String leadTime(String time1, String time2) {
		// Subtracts time1 from time2 and splits the result into whole days, hours and minutes,
		// dropping the seconds. For example, 90,061,000 ms gives "1天1小时1分". If time2 is earlier,
		// the parts come out negative.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = "";
		try {
			Date d1 = df.parse(time2);
			Date d2 = df.parse(time1);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
			s = "" + days + "天" + hours + "小时" + minutes + "分";
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 把时间字符串转换为毫秒数，解析失败返回0
	 * 
	 * @param time
	 */
	public static long getDate_Millisecond(String time) {
		// Parsed in the device's default time zone, so the same string yields different
		// milliseconds on devices set to different zones.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 初始化Formatter的转换格式
		Date dateTime;
		long time1 = 0;
		try {
			dateTime = format.parse(time);
			time1 = dateTime.getTime();
			System.out.println("Time:" + time);
		} catch (ParseException e) {
			time1 = 0;
		}
		return time1;
	}

	/**
	 * 把毫秒数转换为天、小时、分、秒的文字
	 * @param ms 毫秒
	 * @return
	 */
	public static String getMillisecond_Date(long ms) {
		// Units that are zero are skipped, so 3,601,000 ms gives "1小时1秒", and input under 1000 or
		// negative gives an empty string.
		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		StringBuffer sb = new StringBuffer();
		if (day > 0) {
			sb.append(day + "天");
		}
		if (hour > 0) {
			sb.append(hour + "小时");
		}
		if (minute > 0) {
			sb.append(minute + "分");
		}
		if (second > 0) {
			sb.append(second + "秒");
		}
		return sb.toString();
	}
}

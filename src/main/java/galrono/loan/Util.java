/*
 * Holds a Context for short toasts and offers a static parser from month-name date strings to
 * year-month-day strings.
 */
package galrono.loan;

import java.util.HashMap;

import android.content.Context;
import android.widget.Toast;

/**
 * 工具类：提示信息与日期格式转换
 */
public class Util {

	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	private static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	private Context mContext;

	public Util(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示短提示
	 */
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 日期格式转换："Mar 5, 2015 10:30:00 AM" 转为 "2015-3-5"
	 */
	public static String getFormatDate(String date) {
		for (int i = 1; i <= 12; i++) {
			// The static month map is refilled on each call; repeated puts leave the same twelve
			// entries.
			map.put(months[i - 1], i);
		}
		String[] strs = date.split(" ");
		// The second token loses its trailing comma, so input starting Jul 9, Y gives Y-7-9
		// without zero padding. An unknown month name puts null in the result, and fewer than
		// three tokens throws.
		strs[1] = strs[1].substring(0, strs[1].length() - 1);
		return strs[2] + "-" + map.get(strs[0]) + "-" + strs[1];
	}
}

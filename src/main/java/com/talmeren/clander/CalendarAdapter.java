/*
 * Builds one month of day cells for a calendar grid and renders each cell. The constructor turns
 * today plus a month offset into the shown year and month. getCalendar fills dayNumber with
 * trailing days of the previous month, the month itself and leading days of the next. getView
 * styles each cell from that layout, the selection rule in getSelectedDay and the date map of the
 * attached CalendarActivity; the position and date getters expose the same layout to callers.
 */
package com.talmeren.clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavia.umidai.R;

/**
 * 日历网格适配器：以星期日开头，显示一个月的日期（5行或6行），
 * 前后空出的格子显示上月、下月的日期（灰色）。
 * 标出有回款的日期、今天和选中的日期。
 */
public class CalendarAdapter extends BaseAdapter {
	private Context mContext;
	private CalendarActivity mAct;
	private SpecialCalendar sc = new SpecialCalendar();

	private int showYear;//显示的年
	private int showMonth;//显示的月，从1开始
	private int daysOfMonth;//当月天数
	private int dayOfWeek;//当月第一天前的空格数
	private String[] dayNumber;//每个格子的日期
	private int daySelected = -1;//指定选中的日

	private int year_c;
	private int month_c;
	private int day_c;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this.mContext = context;
		this.year_c = year_c;
		this.month_c = month_c;
		this.day_c = day_c;
		// 跨年的月数已经算在jumpMonth里，jumpYear不再使用
		int total = year_c * 12 + month_c - 1 + jumpMonth;
		// Month arithmetic works on a single count: with today in month 11 of year Y and jumpMonth
		// 3, total is 12Y + 13, giving year Y + 1 and month 2. Negative offsets work the same way
		// while total stays non-negative.
		showYear = total / 12;
		showMonth = total % 12 + 1;
		getCalendar();
	}

	public CalendarAdapter(Context context, Resources rs, String daySelected, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
		// daySelected must be a decimal integer string, or parseInt throws; values of zero or less
		// leave no explicit selection.
		this.daySelected = Integer.parseInt(daySelected);
	}

	/**
	 * 计算当月的格子：空格数、天数、上月和下月补齐的日期
	 */
	private void getCalendar() {
		boolean isLeapyear = sc.isLeapYear(showYear);
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, showMonth);
		dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
		int lastDaysOfMonth;//上个月的天数
		// January's previous month lies in the prior year, so that year's leap status is checked;
		// for other months the shown year applies.
		if (showMonth == 1) {
			lastDaysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear - 1), 12);
		} else {
			lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, showMonth - 1);
		}
		// Five rows are used when the blanks plus the days fit in 35 cells, otherwise six: a
		// 31-day month after 5 blanks needs 36 cells, so it gets 42.
		dayNumber = new String[dayOfWeek + daysOfMonth <= 35 ? 35 : 42];
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				// Leading cells count up to the previous month's last day: with 5 blanks after a
				// 30-day month, cells 0 to 4 show 26 to 30.
				dayNumber[i] = String.valueOf(lastDaysOfMonth - dayOfWeek + 1 + i);
			} else if (i < dayOfWeek + daysOfMonth) {
				dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
			} else {
				// Trailing cells restart at 1; in the 42-cell case above, cell 36 shows 1.
				dayNumber[i] = String.valueOf(i - dayOfWeek - daysOfMonth + 1);
			}
		}
	}

	public void setAct(CalendarActivity act) {
		this.mAct = act;
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		ImageView ivRed = (ImageView) convertView.findViewById(R.id.calendar_item_iv_red);
		ImageView ivWhite = (ImageView) convertView.findViewById(R.id.calendar_item_iv_white);
		textView.setText(dayNumber[position]);
		// Recycled cells keep the background and dot state of the date they showed before, so
		// every cell is reset first.
		textView.setBackgroundResource(0);
		ivRed.setVisibility(View.GONE);
		ivWhite.setVisibility(View.GONE);

		if (position < dayOfWeek || position >= dayOfWeek + daysOfMonth) {
			// 上月、下月的日期
			textView.setTextColor(Color.LTGRAY);
			return convertView;
		}
		int day = position - dayOfWeek + 1;
		// Keys are yyyy-MM-dd strings built by formatDate; without an attached activity no dot is
		// shown.
		boolean hasReturn = mAct != null && mAct.getJsonMap().containsKey(formatDate(day));//有回款
		// The selected style wins over the today marker, since the today background is only set in
		// the other branch.
		if (day == getSelectedDay()) {
			// 选中的日期
			textView.setBackgroundResource(R.drawable.select_day_bg);
			textView.setTextColor(Color.WHITE);
			ivWhite.setVisibility(hasReturn ? View.VISIBLE : View.GONE);
		} else {
			if (showYear == year_c && showMonth == month_c && day == day_c) {
				// 今天
				textView.setBackgroundResource(R.drawable.today_bg);
			}
			textView.setTextColor(Color.BLACK);
			ivRed.setVisibility(hasReturn ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/**
	 * 当月选中的日：最近点击或选择的日期在当月则取它，否则取指定的日，
	 * 都没有时当月取今天，其他月取1号
	 */
	private int getSelectedDay() {
		int day;
		// The check compares strings, so the Constants fields must hold unpadded numbers such as
		// 3, not 03, to match.
		if (String.valueOf(showYear).equals(Constants.zYear) && String.valueOf(showMonth).equals(Constants.zMonth)) {
			day = Integer.parseInt(Constants.zDay);
		} else if (daySelected > 0) {
			day = daySelected;
		} else if (showYear == year_c && showMonth == month_c) {
			day = day_c;
		} else {
			day = 1;
		}
		// The result is clamped to the month's length: a selected day 31 viewed in a 30-day month
		// becomes 30.
		return day > daysOfMonth ? daysOfMonth : day;
	}

	private String formatDate(int day) {
		// Month and day are zero-padded to two digits, so month 3, day 7 of year Y becomes
		// Y-03-07.
		return showYear + "-" + (showMonth < 10 ? "0" + showMonth : showMonth) + "-" + (day < 10 ? "0" + day : day);
	}

	/**
	 * 选中的日期，格式yyyy-MM-dd
	 */
	public String getSelectedDate() {
		return formatDate(getSelectedDay());
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/**
	 * 当月第一天的位置（加7）
	 */
	public int getStartPosition() {
		return dayOfWeek + 7;
	}

	/**
	 * 当月最后一天的位置（加7）
	 */
	public int getEndPosition() {
		// With 3 blanks and 30 days, the start position is 10 and this end position is 39.
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	/**
	 * 点击的格子对应的日期
	 */
	public String getDateByClickItem(int position) {
		// Only the day number is returned, so a grey cell of the previous or next month yields its
		// own day with no month information.
		return dayNumber[position];
	}
}

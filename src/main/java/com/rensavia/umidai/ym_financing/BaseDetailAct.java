/*
 * Base activity for date-ranged detail lists. onCreate inflates the shared layout into
 * contextLayout, binds the header text views, list and empty view, and only then calls
 * onCreateLate so subclasses can wire their own loading. Tapping the start or end row opens a date
 * picker. Once both dates are set, they are stored in startTime and endTime and handed to
 * selectDate. Subclasses advance pager and pageSize when they page, and pageBack rolls pager back.
 */
package com.rensavia.umidai.ym_financing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.view.CustomListView;

import java.util.Calendar;

/**
 * 
 * 流水明细 - 基类
 */
public abstract class BaseDetailAct extends BaseActivity {

	protected TextView tv_notice;
	protected TextView tv_start;
	protected TextView tv_end;
	protected TextView tv_one;
	protected TextView tv_two;
	protected TextView tv_three;
	protected TextView tv_four;
	protected TextView tv_five;
	protected CustomListView mCustomListView;
	protected TextView tv_emptyMy;

	/**
	 * 1-based page number shared with subclasses; pageBack never lowers it below 1.
	 */
	protected int pager = 1;
	protected int pageSize = 20;
	/**
	 * Stays empty until both dates are picked, so a subclass's first query goes out with an empty
	 * range.
	 */
	protected String startTime = "";
	protected String endTime = "";

	private Calendar mCalendar;
	/**
	 * Kept as a field so onDestroy can dismiss the most recently opened picker.
	 */
	private DatePickerDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView = inflater.inflate(R.layout.give_back_detail_act, null);
		contextLayout.addView(mView);

		initWidget(mView);

		// Runs after initWidget, so tv_* and mCustomListView are already bound when subclasses use
		// them.
		onCreateLate(savedInstanceState);
	}

	private void initWidget(View mView) {

		tv_notice = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_notice);

		LinearLayout linear_start = (LinearLayout) mView.findViewById(R.id.give_dack_detail_act_linear_start);
		tv_start = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_start);

		LinearLayout linear_end = (LinearLayout) mView.findViewById(R.id.give_dack_detail_act_linear_end);
		tv_end = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_end);

		tv_one = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_one);
		tv_two = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_two);
		tv_three = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_three);
		tv_four = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_four);
		tv_five = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_five);

		mCustomListView = (CustomListView) mView.findViewById(R.id.give_dack_detail_act_CustomListView);
		tv_emptyMy = (TextView) mView.findViewById(R.id.give_dack_detail_act_tv_empty);

		mCalendar = Calendar.getInstance();

		linear_start.setOnClickListener(this);
		linear_end.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.give_dack_detail_act_linear_start:
			// The start picker pre-selects the month before the current one, and the end picker
			// pre-selects the current month.
			createDateDialog(tv_start, mCalendar.get(Calendar.MONTH) - 1,"开始日期");
			break;
		case R.id.give_dack_detail_act_linear_end:
			createDateDialog(tv_end, mCalendar.get(Calendar.MONTH),"结束日期");
			break;
		default:
			break;
		}
	}

	private void createDateDialog(final TextView tv, int month,String title) {
		dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based, so 1 is added and no zero padding is applied:
						// day 5 of month index 2 gives "year-3-5".
						String date = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
						tv.setText(date);
						// The tag, not the displayed text, is what the check below reads back for
						// both dates.
						tv.setTag(date);

						String startTag = (String) tv_start.getTag();
						String endTag = (String) tv_end.getTag();
						// No query runs until both dates are set; the user is told to pick the missing one.
						if (endTag == null || "".equals(endTag)) {
							showToast(getString(R.string.give_back_detail_act_toast_select_end_date));
							return;
						}
						if (startTag == null || "".equals(startTag)) {
							showToast("请选择开始日期");
							return;
						}

						startTime = startTag;
						endTime = endTag;
						selectDate(startTag, endTag);
					}
				}, mCalendar.get(Calendar.YEAR), month,
				mCalendar.get(Calendar.DAY_OF_MONTH),title);
		dialog.show();
	}

	/**
	 * Called only after both tags are set, with the same values just copied into startTime and
	 * endTime.
	 */
	protected abstract void selectDate(String start, String end);

	/**
	 * 这一页没有拿到 (无网络或请求失败): 收起下拉刷新与加载更多, 页码退回, 下次加载更多再请求这一页
	 */
	protected void pageBack() {
		mCustomListView.onRefreshComplete();
		mCustomListView.onLoadMoreComplete();
		if (pager > 1) {
			pager--;
		}
	}

	@Override
	protected void getData(String link) {
	}

	protected abstract void onCreateLate(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a picker that is still showing so it is not left attached to the destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

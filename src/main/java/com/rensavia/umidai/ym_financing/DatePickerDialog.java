/*
 * Shows a DatePicker under a title line inside an AlertDialog. When the positive button is
 * pressed, it hands the picked year, zero-based month and day to the caller's listener; the
 * negative button only closes the dialog.
 */
package com.rensavia.umidai.ym_financing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rensavia.umidai.R;

/**
 * 带标题的日期选择对话框
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;

	public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, String title) {
		super(context, theme);
		mCallBack = callBack;
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
		((TextView) view.findViewById(R.id.date_pick_dialog_tv)).setText(title);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePickerStart);
		// A null change listener means the picker reports nothing until the positive button is
		// pressed.
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing focus first makes the picker take any value still being typed into its fields
		// before they are read. This class is registered only for the positive button.
		mDatePicker.clearFocus();
		mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
	}
}

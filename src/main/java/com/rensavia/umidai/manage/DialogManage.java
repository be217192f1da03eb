/*
 * Shows the app's standard message dialogs, built from the dialog_layout resource, on one shared
 * Dialog. getInstance returns the single DialogManage but replaces the static Dialog and Context
 * on every call, so callers call it just before a show method. Each show method fills the inflated
 * view, makes an outside touch cancel it, sets it as content and shows it. Apart from the exit
 * dialog, the show methods return the buttons without attaching listeners, so the caller wires the
 * clicks and dismisses through getDialog.
 */
package com.rensavia.umidai.manage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;

import java.util.ArrayList;
import java.util.List;

public class DialogManage {
	/**
	 * Replaced by a fresh Dialog on each getInstance call; every show method fills and shows this
	 * one, and getDialog returns it.
	 */
	private static Dialog dialog;
	private static Context mContext;
	/**
	 * Created lazily and never reset, so all callers share one object while dialog and mContext
	 * change with each call.
	 */
	private static DialogManage instance = null;

	private DialogManage() {
		super();
	}

	/**
	 * Always rebinds dialog and mContext to the given context, even when the instance already
	 * exists, so the dialog belongs to the caller's current screen.
	 */
	public static DialogManage getInstance(Context context) {
		if (instance == null) {
			instance = new DialogManage();
		}
		dialog = new Dialog(context, R.style.dialog);
		mContext = context;
		return instance;
	}

	/**
	 * Returns the Dialog from the latest getInstance call; callers use it to dismiss after
	 * handling a button they received.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 程序退出框
	 */
	public void showExitDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		Button dialog_exitbutton2 = (Button) view
				.findViewById(R.id.dialog_layoutButton2);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		// Only the message is set, from the exit string resource; both buttons keep the labels in
		// the layout.
		dialog_layoutContext.setText(R.string.exit);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// Confirm dismisses and then finishes through ActivityManage. Both listeners read the
		// static dialog when clicked, so a later getInstance call points them at the newer Dialog.
		dialog_exitbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ActivityManage.getInstance().finishActivity();
			}
		});
		// Cancel only dismisses.
		dialog_exitbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 两个选择重载
	 * 
	 * @param button1
	 * @param button2
	 * @param msg
	 * @return
	 */
	public List<Button> showDialogTwoBut(String button1, String button2,
			String msg) {
		// Only the texts are filled in; the caller must attach click listeners, including
		// dismissal through getDialog.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		Button dialog_exitbutton2 = (Button) view
				.findViewById(R.id.dialog_layoutButton2);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		dialog_layoutContext.setText(msg);
		dialog_exitbutton1.setText(button1);
		dialog_exitbutton2.setText(button2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// Index 0 holds the first button and index 1 the second, matching the button1 and button2
		// arguments.
		List<Button> buttons = new ArrayList<Button>();
		buttons.add(dialog_exitbutton1);
		buttons.add(dialog_exitbutton2);
		return buttons;
	}

	/**
	 * 两个选择重载
	 * 
	 * @param button1
	 * @param button2
	 * @param msg
	 * @param bg
	 * @return
	 */
	public List<Button> showDialogTwoBut(String button1, String button2,
			String msg, int bg) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		// bg is a drawable resource id applied to the whole inflated view, and the message text is
		// then set to the black colour resource.
		view.setBackgroundResource(bg);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		Button dialog_exitbutton2 = (Button) view
				.findViewById(R.id.dialog_layoutButton2);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		dialog_layoutContext.setText(msg);
		dialog_layoutContext.setTextColor(mContext.getResources().getColor(
				R.color.black));
		dialog_exitbutton1.setText(button1);
		dialog_exitbutton2.setText(button2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		List<Button> buttons = new ArrayList<Button>();
		buttons.add(dialog_exitbutton1);
		buttons.add(dialog_exitbutton2);
		return buttons;
	}

	/**
	 * 一个选择重载
	 * 
	 * @param msg
	 * @return
	 */
	public Button showDialogOneBut(String msg) {
		// Hides the dialog_layoutLayout2 container so only the first button shows; its label stays
		// as the layout defines it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		LinearLayout dialog_layoutLayout2 = (LinearLayout) view
				.findViewById(R.id.dialog_layoutLayout2);
		dialog_layoutLayout2.setVisibility(View.GONE);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		dialog_layoutContext.setText(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog_exitbutton1;
	}

	/**
	 * 一个选择重载
	 * 
	 * @param button
	 * @param msg
	 * @return
	 */
	public Button showDialogOneBut(String button, String msg) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		LinearLayout dialog_layoutLayout2 = (LinearLayout) view
				.findViewById(R.id.dialog_layoutLayout2);
		dialog_layoutLayout2.setVisibility(View.GONE);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		// Same as the one-argument form, except that the button label is replaced.
		dialog_exitbutton1.setText(button);
		dialog_layoutContext.setText(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog_exitbutton1;
	}

	/**
	 * 一个选择重载
	 * 
	 * @param button
	 * @param msg
	 * @param bg
	 * @return
	 */
	public Button showDialogOneBut(String button, String msg, int bg) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		// Like the two-button bg overload: background from bg and message text in black.
		view.setBackgroundResource(bg);
		Button dialog_exitbutton1 = (Button) view
				.findViewById(R.id.dialog_layoutButton1);
		LinearLayout dialog_layoutLayout2 = (LinearLayout) view
				.findViewById(R.id.dialog_layoutLayout2);
		dialog_layoutLayout2.setVisibility(View.GONE);
		TextView dialog_layoutContext = (TextView) view
				.findViewById(R.id.dialog_layoutContext);
		dialog_exitbutton1.setText(button);
		dialog_layoutContext.setTextColor(mContext.getResources().getColor(
				R.color.black));
		dialog_layoutContext.setText(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog_exitbutton1;
	}
}

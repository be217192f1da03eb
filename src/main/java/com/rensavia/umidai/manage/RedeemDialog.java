/*
 * Shows a dimmed modal that displays the redeemable amount given at construction and takes an
 * amount to redeem. Close and cancel dismiss it. OK passes the raw text and the EditText to
 * OnRedeemListener without validating or dismissing, which leaves both to the listener.
 */
package com.rensavia.umidai.manage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavia.umidai.R;

public class RedeemDialog extends Dialog implements View.OnClickListener {

	private OnRedeemListener listener;
	private EditText et_shuhui;
	/**
	 * Shown through "" + value, which is Double.toString, so 1000 appears as "1000.0".
	 */
	private double kshje;

	public RedeemDialog(Context context, double keshje,
			OnRedeemListener listener) {
		super(context, R.style.alert);
		this.kshje = keshje;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_dialog);
		ImageView iv_close = (ImageView) findViewById(R.id.redeem_dialog_iv_close);
		TextView tv_kshje = (TextView) findViewById(R.id.redeem_dialog_tv_kshje);
		et_shuhui = (EditText) findViewById(R.id.redeem_dialog_et_shuhui);
		tv_kshje.setText("" + kshje);
		Button btn_ok = (Button) findViewById(R.id.redeem_dialog_btn_ok);
		Button btn_cancle = (Button) findViewById(R.id.redeem_dialog_btn_cancle);
		iv_close.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

		// 调整背景阴影程度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// dimAmount 0.7 darkens the content behind the dialog, and FLAG_DIM_BEHIND makes the
		// window apply that dimming.
		lp.dimAmount = 0.7f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redeem_dialog_iv_close:
		case R.id.redeem_dialog_btn_cancle:
			dismiss();
			break;
		case R.id.redeem_dialog_btn_ok:
			// The text goes out unparsed and may be empty. The dialog stays open, so the listener
			// must dismiss it once it accepts the amount.
			String money = et_shuhui.getText().toString();
			if (listener != null) {
				listener.onRedeemClick(money, et_shuhui);
			}
			break;

		default:
			break;
		}
	}

	public interface OnRedeemListener {
		public void onRedeemClick(String money, EditText et);
	}
}

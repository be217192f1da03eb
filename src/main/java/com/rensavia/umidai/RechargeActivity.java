/*
 * Takes a recharge amount, checks it locally, posts it to the charge endpoint and hands the
 * returned order to MobileSecurePayer. submitPayData rejects empty or unparsable text with the
 * field's hint as a toast, and amounts outside 10 to 200000 with a dialog. The server code then
 * picks the path: "000000" starts payment, "000035" offers to bind a bank card, and anything else
 * shows a toast. mHandler takes messages with what 1, the same value passed to pay together with
 * it, and may close the screen with RESULT_OK.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.RechargeModel;
import com.rensavia.umidai.utils.BaseHelper;
import com.rensavia.umidai.utils.MobileSecurePayer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

	private View view;

	private EditText recharge_editText;

	private Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.rechargeTitle);
		view = inflater.inflate(R.layout.activity_recharge, null);
		contextLayout.addView(view);
		// initListener also looks up the views, so it must run after the layout is added; onClick
		// relies on the fields it sets.
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_button:
			submitPayData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initListener() {
		recharge_editText = (EditText) view
				.findViewById(R.id.recharge_editText);
		btn_recharge = (Button) view.findViewById(R.id.recharge_button);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {

	}

	private void submitPayData() {
		String moneyStr = recharge_editText.getText().toString();
		// An empty field and an unparsable one get the same feedback: the field's hint text as a
		// toast.
		if("".equals(moneyStr)){
			showToast(recharge_editText.getHint().toString());
		} else {
			double money;
			try {
				money = Double.parseDouble(moneyStr);
			} catch (NumberFormatException e) {
				showToast(recharge_editText.getHint().toString());
				return;
			}
			// Both bounds are accepted: 10 and 200000 pass, while 9.99 or 200000.01 show the limit
			// dialog and send nothing.
			if (money < 10 || money > 200000) {
				DialogManage dialogManage = DialogManage.getInstance(this);
				final Dialog dialog = dialogManage.getDialog();
				Button mButton = dialogManage.showDialogOneBut(getString(R.string.Recharge_hit));
				mButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

					}
				});
			} else {
				// This flag is set before the request is sent, so it stays set whether the charge
				// later succeeds or fails.
				mUserManage.setReLandingTabAsset(true);
				RequestParams params = new RequestParams();
				// The raw text is posted, not the parsed double, so "10.50" is sent exactly as
				// typed.
				params.put("amount", recharge_editText.getText().toString());
				params.put("chargeType", "android");
				AsyncHttpClient client = getAsyncHttpClient();
				client.post(ConstantManage.LINK_CHARGE_SDK, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The loading dialog opened here is dismissed in both onSuccess
								// and onFailure, and only if it is still showing.
								showLoadingDialog("");
							}
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								if (loadDialog != null && loadDialog.isShowing()) {
									loadDialog.dismiss();
								}
								try {
									String code = response.getString("code");
									if ("000000".equals(code)) {
										Gson gson = new Gson();
										// The data field is parsed into RechargeModel and then
										// turned back into JSON text by BaseHelper, which is the
										// form the payer receives.
										RechargeModel mRecharge = gson.fromJson(
												response.getString("data"),
												RechargeModel.class);
										String content4Pay = BaseHelper
												.toJSONString(mRecharge);
										MobileSecurePayer msp = new MobileSecurePayer();
										// The 1 here is the message code that mHandler's case 1
										// handles.
										msp.pay(content4Pay, mHandler, 1,
												RechargeActivity.this, false);
									} else if ("000035".equals(code)) {
										DialogManage dialogManage = DialogManage
												.getInstance(RechargeActivity.this);
										final Dialog dialog = dialogManage
												.getDialog();
										List<Button> buttons = dialogManage
												.showDialogTwoBut(
														getResources()
																.getString(
																		R.string.cancel),
														getResources()
																.getString(
																		R.string.binding_first),
														getResources()
																.getString(
																		R.string.noBoundBankCard));
										// The first button only closes the dialog; the second
										// leaves for bank card binding.
										Button button1 = buttons.get(0);
										Button button2 = buttons.get(1);
										button1.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (dialog.isShowing()) {
													dialog.dismiss();
												}
											}
										});
										button2.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Navigation to the bank card screen is requested
												// first, then the dialog is dismissed and this
												// activity finished.
												setIntentClass(BoundBankCardActivity.class);
												if (dialog.isShowing()) {
													dialog.dismiss();
												}
												finish();
											}
										});
									} else {
										showToast("支付失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								if (loadDialog != null && loadDialog.isShowing()) {
									loadDialog.dismiss();
								}
							}
						});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After closeActivity the key event is still passed on to super.
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	// ====================================连连支付

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String strRet = (String) msg.obj;
				// optString gives an empty string when a key is missing, so a reply without
				// ret_code matches no case and nothing is shown.
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				// Only these three codes produce a dialog; any other result is dropped without
				// feedback.
				if (("0000".equals(retCode))
						|| ("2008".equals(retCode))
						|| ("1006".equals(retCode))) {
					DialogManage mDialogManage = DialogManage
							.getInstance(RechargeActivity.this);
					final Dialog dialog = mDialogManage.getDialog();
					Button mButton = mDialogManage.showDialogOneBut(retMsg);
					mButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// RESULT_OK is set only when the user taps the dialog button, just
							// before the screen closes.
							RechargeActivity.this.setResult(RESULT_OK);
							RechargeActivity.this.closeActivity();
						}
					});
				}
			}
				break;
			default:
				break;
			}
		}
	};
}

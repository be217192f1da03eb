/*
 * Registers a new account by phone number in three server steps that share the mobileRight and
 * YZMsg fields. When the phone field loses focus, its format is checked locally and then by the
 * server. That check sets mobileRight and keeps the server's description in YZMsg. Both the code
 * button and the register button refuse to continue until mobileRight is true. The code button
 * asks the server to send a code and starts a 60-second countdown driven by handler and runnable.
 * The register button checks the code and both passwords, posts them and, on success, saves the
 * login, broadcasts an auto-login action and offers two follow-up screens.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.DigitalManage;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {

	// 手机号码输入框
	private EditText activityRegisterPhoneNum;

	// 验证码输入框
	private EditText activityRegisterMobileCode;

	// 密码输入框
	private EditText activityRegisterPassWard;

	// 再次密码输入框
	private EditText activityRegisterPassWardAgain;

	// 获取验证码按钮
	private Button activityRegisterButCode;

	// 注册按钮
	private Button activityRegisterBut;

	// 界面内容
	private View view;

	// 计时
	private int recLen = 60;

	// 判断手机号码是否正确
	private boolean mobileRight = false;

	// 定时器
	private Handler handler = new Handler();

	/**
	 * Ticks once a second while the code button is locked: it counts recLen down, shows it on the
	 * button and reposts itself. Started one second after a code request, the button shows 59, 58
	 * and so on, and after 60 ticks it is usable again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			activityRegisterButCode.setText(recLen + "");
			handler.postDelayed(this, 1000);
			if (recLen == 0) {
				activityRegisterButCode
						.setBackgroundResource(R.drawable.register_verification_btn);
				activityRegisterButCode.setClickable(true);
				recLen = 60;
				activityRegisterButCode.setText(R.string.getVerificationCode);
				// This removes the post made just above, so it must stay after postDelayed; recLen
				// is already back at 60 for the next request.
				handler.removeCallbacks(runnable);
			}

		}
	};

	// 手机号验证提示信息
	private String YZMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseactivity_title.setText(R.string.register);

		view = inflater.inflate(R.layout.activity_register, null);
		contextLayout.addView(view);

		activityRegisterPhoneNum = (EditText) view
				.findViewById(R.id.activityRegisterPhoneNum);
		activityRegisterMobileCode = (EditText) view
				.findViewById(R.id.activityRegisterMobileCode);
		activityRegisterPassWard = (EditText) view
				.findViewById(R.id.activityRegisterPassWard);
		activityRegisterPassWardAgain = (EditText) view
				.findViewById(R.id.activityRegisterPassWardAgain);
		activityRegisterButCode = (Button) view
				.findViewById(R.id.activityRegisterButCode);
		activityRegisterBut = (Button) view
				.findViewById(R.id.activityRegisterBut);

		// Listeners are attached only after every widget field is found, since initListener uses
		// them.
		initListener();

	}

	@Override
	protected void initListener() {
		activityRegisterButCode.setOnClickListener(this);
		activityRegisterBut.setOnClickListener(this);
		view.findViewById(R.id.activityRegisterZhucexieyi).setOnClickListener(this);
		// Back goes to the login screen rather than the previous one, then closes this page.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setIntentClass(LoginActivity.class);
				finish();
			}
		});
		
		/**
		 * 点击手机号码输入框时聚焦
		 */
		activityRegisterPhoneNum.setOnClickListener(this);

		/**
		 * 手机号码输入框失去焦点时验证号码
		 */
		activityRegisterPhoneNum
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining and losing focus both clear the previous result, so mobileRight
						// stays false while the number is being edited and until a new server
						// check succeeds.
						YZMsg = "";
						mobileRight = false;
						if (!hasFocus) {
							String mobile = activityRegisterPhoneNum.getText()
									.toString();
							boolean mobileFlag = DigitalManage
									.isTelNumberCheck(mobile);
							// Only a number that passes the local format check goes to the server;
							// any other number gets an error marker on the field and no request.
							if (mobileFlag) {
								// The check is asynchronous, so mobileRight stays false and YZMsg
								// empty until its reply arrives.
								checkMobileNumber(mobile);
							} else {
								mobileRight = false;
								activityRegisterPhoneNum
										.setError(getString(R.string.input_right_moblie_number));
							}
						}
					}
				});

	}

	/**
	 * 手机号码验证
	 * 
	 */
	private void checkMobileNumber(String mobile) {

		// 配置参数
		RequestParams params = new RequestParams();
		params.put("accountName", mobile);

		// 创建对象
		AsyncHttpClient client = getAsyncHttpClient();
		client.post(ConstantManage.LINK_USER_CHECK, params,
				new JsonHttpResponseHandler() {

					// 请求成功
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (statusCode == 200) {
							try {
								// YZMsg keeps the server's description for any code, so both
								// buttons can show why a number was refused.
								YZMsg = response.getString("description");
								if (response.getString("code").contains(
										"000000")) {
									// This is the only place mobileRight becomes true.
									mobileRight = true;
								} else {
									mobileRight = false;
									activityRegisterPhoneNum.setError(YZMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// A failed request leaves the number unverified; focusing and leaving the
						// field again sends a new check.
						mobileRight = false;
						showToast(getString(R.string.moblie_number_proving_fail));
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 设置MoblieNumber聚焦
		case R.id.activityRegisterPhoneNum:
			// Undoes the setFocusable(false) from the code button branch and moves focus back to
			// the field so typing can resume.
			activityRegisterPhoneNum.setFocusable(true);
			activityRegisterPhoneNum.setFocusableInTouchMode(true);
			activityRegisterPhoneNum.requestFocus();
			activityRegisterPhoneNum.findFocus();
			break;

		// 获取验证码
		case R.id.activityRegisterButCode:
			// Making the focused field unfocusable drops its focus, which runs the focus listener.
			// That listener resets mobileRight and starts a fresh server check of the current text
			// before the checks below run.
			activityRegisterPhoneNum.setFocusable(false);
			boolean flag = DigitalManage
					.isTelNumberCheck(activityRegisterPhoneNum.getText()
							.toString());
			if (!flag) {
				showToast(getString(R.string.input_right_moblie_number));
			} else {
				if (mobileRight) {
					// 配置参数
					RequestParams params = new RequestParams();
					params.put("phone", activityRegisterPhoneNum.getText()
							.toString());
					params.put("type", "RZ");

					// 创建对象
					AsyncHttpClient client = getAsyncHttpClient();
					client.post(ConstantManage.LINK_MOBILECODE, params,
							new JsonHttpResponseHandler() {

								// 请求成功
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									if (statusCode == 200) {
										try {
											String description = response
													.getString("description");
											// A refused request shows the description as an error
											// on the phone field; a success changes nothing on
											// screen because the countdown is already running.
											if (!response.getString("code")
													.contains("000000")) {
												activityRegisterPhoneNum
														.setError(description);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// 请求失败
								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers,
											responseString, throwable);
									showToast(getResources().getString(
											R.string.registerFailure));
								}
							});
					// The countdown and button lock start as soon as the request is sent, not when
					// it is answered, so a failed send still locks the button for the full 60
					// seconds.
					handler.postDelayed(runnable, 1000);
					activityRegisterButCode
							.setBackgroundResource(R.drawable.register_verification_btn_unavailable);
					activityRegisterButCode.setClickable(false);
				} else {
					// An empty YZMsg means no server reply has come back yet, so a fixed
					// please-wait message is shown instead.
					if (YZMsg != null && !"".equals(YZMsg)) {
						showOneBtnDialog(false, YZMsg);
					} else {
						showOneBtnDialog(false, "手机号码正在验证，请稍后…");
					}
				}

			}

			break;

		// 注册服务协议
		case R.id.activityRegisterZhucexieyi:
			setIntentWebView(WebviewActivity.class,
					getResources().getString(R.string.register_xieyi), ConstantManage.LINK_TERM_ZCXY);
			break;

		// 注册
		case R.id.activityRegisterBut:
			// Checks run in this order: phone format, server approval, code present, password
			// present, repeat present, passwords equal. The first one that fails shows its toast
			// and nothing is sent.
			boolean isMobile = DigitalManage
					.isTelNumberCheck(activityRegisterPhoneNum.getText()
							.toString());
			if (!isMobile) {
				showToast(getString(R.string.input_right_moblie_number));
				return;
			}
			if (!mobileRight) {
				// A stored server description explains the refusal; an empty one means no check
				// has finished, so the general phone-number prompt is shown.
				if (YZMsg != null && !"".equals(YZMsg)) {
					showToast(YZMsg);
				} else {
					showToast(getString(R.string.input_right_moblie_number));
				}
				return;
			}
			if (activityRegisterMobileCode.getText().toString() != null
					&& !activityRegisterMobileCode.getText().toString()
							.equals("")) {
				if (activityRegisterPassWard.getText().toString() != null
						&& !activityRegisterPassWard.getText().toString()
								.equals("")) {
					if (activityRegisterPassWardAgain.getText().toString() != null
							&& !activityRegisterPassWardAgain.getText()
									.toString().equals("")) {
						if (activityRegisterPassWard
								.getText()
								.toString()
								.equals(activityRegisterPassWardAgain.getText()
										.toString())) {
							
							// 配置参数
							RequestParams params = new RequestParams();
							// Both password fields are sent, as password and newPassword, with the
							// typed SMS code as phoneInput.
							params.put("accountName", activityRegisterPhoneNum.getText().toString());
							params.put("password", activityRegisterPassWard.getText().toString());
							params.put("phoneInput", activityRegisterMobileCode.getText().toString());
							params.put("newPassword", activityRegisterPassWardAgain.getText().toString());
							params.put("code", "");
							
							// 创建对象
							AsyncHttpClient client = getAsyncHttpClient();
							client.post(ConstantManage.LINK_REGISTER, params, new JsonHttpResponseHandler(){
								
								// 请求成功
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
									if (statusCode == 200){
										try {
											String description = response.getString("description");
											if (response.getString("code").contains("000000")){
												
												// A success code is not enough; the description must
												// also contain success before any login state is
												// saved.
												if (description.contains("success")){
													
													// Reading data.id here means a success reply without
													// it throws, and ends in the failure toast before
													// anything is stored.
													response.getJSONObject("data").getInt("id");
													UserManage mUserManage = UserManage.getInstance(RegisterActivity.this);
													mUserManage.setUserRealName("");
													// The user is marked logged in with auto login and
													// saved credentials before the broadcast, so that
													// state is already in place when the broadcast goes
													// out.
													mUserManage.setLoginState(true);
													mUserManage.setAutoLogin(true);
													mUserManage.setUserData(activityRegisterPhoneNum.getText().toString(), 
															activityRegisterPassWard.getText().toString());
													sendBroadcast(new Intent(Constants.AUTO_LOGIN_ACTION));
													DialogManage dialogManage = DialogManage.getInstance(RegisterActivity.this);
													
													// The dialog is fetched before the buttons are shown
													// so both handlers can dismiss the same instance.
													// Button 0 opens identity verification and closes
													// this page, and button 1 calls
													// setIntentMainActivity with 0.
													final Dialog dialog = dialogManage.getDialog();
													List<Button> buttons = dialogManage.showDialogTwoBut(
															getResources().getString(R.string.verify_first),
															getResources().getString(R.string.have_a_look_first),
															getResources().getString(R.string.hint_identity_realname));
													Button button1 = buttons.get(0);
													Button button2 = buttons.get(1);
													
													button1.setOnClickListener(new View.OnClickListener() {
														
														@Override
														public void onClick(View v) {
															if (dialog.isShowing()){
																dialog.dismiss();
															}
															setIntentClass(IdentityVerificationActivity.class);
															finish();
														}
													});
													
													button2.setOnClickListener(new View.OnClickListener() {
														
														@Override
														public void onClick(View v) {
															if (dialog.isShowing()){
																dialog.dismiss();
															}
															setIntentMainActivity(0);
														}
													});
													
												} else {
													showToast(getResources().getString(
															R.string.loginFailure));
												}
												
											}else {
												showOneBtnDialog(false, description);
											}
										} catch (JSONException e) {
											// A malformed success reply gets the same failure
											// toast as a network failure.
											showToast(getResources().getString(
													R.string.loginFailure));
										}
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									super.onFailure(statusCode, headers, responseString, throwable);
									showToast(getResources().getString(
											R.string.loginFailure));
								}
							});
						
							
						} else {
							showToast(getResources().getString(
									R.string.hintPassWardDifferent));
						}
					} else {
						showToast(getResources().getString(
								R.string.hintPassWardAgain));
					}
				} else {
					showToast(getResources().getString(R.string.hintPassWard));
				}
			} else {
				// When the code field is empty, its own hint text is used as the message.
				showToast(activityRegisterMobileCode.getHint().toString());
			}
			break;
		}
	}

	@Override
	protected void getData(String link) {
		
	}

}

/*
 * Runs the login screen: it shows a captcha image, checks the three input fields, posts the
 * credentials and stores the returned user profile through the shared UserManage. onCreate
 * inflates the layout into the base screen's content area and wires up the click handlers. It
 * fills in the saved credentials when auto-login is on, then fetches a first captcha. A successful
 * login also starts a separate finance lookup, whose callback saves its result into the same
 * UserManage, and then returns RESULT_OK to the caller.
 */
package com.rensavia.umidai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.UserModel;
import com.rensavia.umidai.model.finance.FinanceModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 * 
 */
public class LoginActivity extends BaseActivity {
	private Button activityloginBtn;
	private TextView activityloginRegister, activityloginForgetpasswo;
	private ImageView activity_loginVerify;
	private EditText activity_loginEdit1, activity_loginEdit2,
			activity_loginEdit3;
	/**
	 * Root of the inflated login layout; the auto-login checkbox is looked up through it each time
	 * it is needed.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.login);
		back.setVisibility(View.INVISIBLE);
		
		
		
		// The layout is inflated without a parent and then added to contextLayout, so it sits
		// below the base screen's title bar.
		view = inflater.inflate(R.layout.activity_login, null);
		contextLayout.addView(view);

		activityloginBtn = (Button) view.findViewById(R.id.activityloginBtn);
		activityloginRegister = (TextView) view
				.findViewById(R.id.activityloginRegister);
		activity_loginVerify = (ImageView) view
				.findViewById(R.id.activity_loginVerify);
		activityloginForgetpasswo = (TextView) view
				.findViewById(R.id.activityloginForgetpasswo);

		activity_loginEdit1 = (EditText) view
				.findViewById(R.id.activity_loginEdit1);
		activity_loginEdit2 = (EditText) view
				.findViewById(R.id.activity_loginEdit2);
		activity_loginEdit3 = (EditText) view
				.findViewById(R.id.activity_loginEdit3);

		initListener();

		mUserManage = UserManage.getInstance(LoginActivity.this);
		// When auto-login was saved, the stored account name and password are pre-filled and the
		// checkbox is ticked; the captcha field always stays empty.
		if (mUserManage.getAutoLogin()) {
			activity_loginEdit1.setText(mUserManage.getUserName() + "");

			activity_loginEdit2
					.setText(mUserManage.getUserPassword() + "");
			CheckBox activity_loginCheckBox = (CheckBox) view
					.findViewById(R.id.activity_loginCheckBox);
			activity_loginCheckBox.setChecked(true);
		}

		// A captcha image is requested each time the screen is created, because a login always
		// needs a fresh code.
		getVerify();
	}

	@Override
	protected void initListener() {
		activityloginBtn.setOnClickListener(this);
		activityloginRegister.setOnClickListener(this);
		activityloginForgetpasswo.setOnClickListener(this);
		activity_loginVerify.setOnClickListener(this);

		// Keeps the checkbox in step with the saved auto-login flag.
		if (mUserManage.getAutoLogin()) {
			CheckBox v = (CheckBox) view
					.findViewById(R.id.activity_loginCheckBox);
			v.setChecked(true);
		} else {
			CheckBox v = (CheckBox) view
					.findViewById(R.id.activity_loginCheckBox);
			v.setChecked(false);
		}

	}

	@Override
	protected void getData(String link) {
	}

	// 点击处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityloginBtn:
			// Fields are checked in order (account, password, code); the first empty one shows its
			// hint as a toast, and the request is sent only when all three are filled.
			if (activity_loginEdit1.getText().toString() == null || activity_loginEdit1.getText().toString().equals("")) {
				showToast(activity_loginEdit1.getHint().toString());
			} else if (activity_loginEdit2.getText().toString() == null || activity_loginEdit2.getText().toString().equals("")) {
				showToast(activity_loginEdit2.getHint().toString());
			} else if (activity_loginEdit3.getText().toString() == null || activity_loginEdit3.getText().toString().equals("")) {
				showToast(activity_loginEdit3.getHint().toString());
			} else {
				RequestParams params = new RequestParams();
				params.put("accountName", activity_loginEdit1.getText()
						.toString());
				params.put("password", activity_loginEdit2.getText()
						.toString());
				params.put("verCode", activity_loginEdit3.getText()
						.toString());
				// A fixed "weixin" value goes with every login request alongside the three typed
				// fields.
				params.put("weixin", "weixin");

				AsyncHttpClient client = getAsyncHttpClient();
				client.post(ConstantManage.LINK_LOGIN, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								showLoadingDialog("登录中…");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								// Closes the loading dialog opened in onStart before the response
								// is handled.
								if (loadDialog != null) {
									loadDialog.dismiss();
								}
								try {
									// Only status 200 is processed; other success codes leave the
									// screen unchanged.
									if (statusCode == 200) {
										String description = response.getString("description");
										String code = response.getString("code");
										// A login counts as successful only when code contains
										// "000000" and description contains "success". For
										// example, code "000000" with description "fail" takes the
										// else branch at 202.
										boolean isTrue = code.contains("000000");
										if (isTrue) {
											Gson gson = new Gson();
											Type type = new TypeToken<UserModel>() {
											}.getType();
											UserModel userModel = gson.fromJson(
													response.toString(), type);
											
											if (description != null && description.contains("success")) {
												//查询理财标
												getMyFinance();
												
												mUserManage.setLoginState(true);
												mUserManage.setUserData(
														activity_loginEdit1.getText().toString(),
														activity_loginEdit2.getText().toString());
												
												UserModel.UserModelData mUser = userModel.getData();
												String realName = mUser.getRealName();
												String idCard = mUser.getIdCard();
												int bankCount = mUser.getBankCount();

												//若实名制  设置sf实名制
												boolean idcardVerified = mUser.isIdcardVerified();
												// When the ID card is not verified, the name and ID
												// card are reset to empty strings, so values saved
												// by an earlier account do not linger.
												if (idcardVerified) {
													mUserManage.setIdcardVerified(idcardVerified);
													mUserManage.setUserRealName(realName);
													mUserManage.setIdCard(idCard);
												}else {
													mUserManage.setIdcardVerified(idcardVerified);
													mUserManage.setUserRealName("");
													mUserManage.setIdCard("");
												}
												
												//是否有银行卡
												mUserManage.setBankCount(bankCount);
												//是否有理财标
												mUserManage.setYMFinancial(mUser.isIslcs());
												
												//用户手机号
												mUserManage.setUserPhone(mUser.getPhone());
												
												//判断是否自动登录
												if (((CheckBox)view.findViewById(R.id.activity_loginCheckBox)).isChecked())
													mUserManage.setAutoLogin(true);
												else 
													mUserManage.setAutoLogin(false);
												
												// RESULT_OK lets the launching screen know that the
												// login went through.
												setResult(RESULT_OK);
												finish();
											} else {
												// Clears the code field and loads a new captcha,
												// shows the server's description, and marks the user
												// logged out.
												onClick(activity_loginVerify);
												showToast(description);
												getVerify();
												mUserManage.setLoginState(false);
											}
											
										} else {
											// A code without "000000" also refreshes the captcha,
											// then shows the description in a dialog.
											onClick(activity_loginVerify);
											showOneBtnDialog(false, description);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								if (loadDialog != null) {
									loadDialog.dismiss();
								}
								// A null response body is treated as a timeout and shown in a
								// dialog; any other failure gets a toast. In both cases a new
								// captcha is loaded.
								if (responseString == null) {
									showOneBtnDialog(false, getString(R.string.dialog_network_timeOut));
								} else {
									showToast(getString(R.string.dialog_network_message));
								}
								onClick(activity_loginVerify);
							}

						});
			}
			break;
		case R.id.activityloginRegister:
			// Registering replaces this screen, while forgotten-password (245) leaves it open
			// underneath.
			setIntentClass(RegisterActivity.class);
			finish();
			break;
		case R.id.activity_loginVerify:
			// The old code belongs to the previous image, so it is cleared before the new one
			// loads.
			activity_loginEdit3.setText("");
			getVerify();
			break;
		case R.id.activityloginForgetpasswo:
			setIntentClass(ForgetPasswordActivity.class);
			break;
		}
	}

	// 获取验证码
	private void getVerify() {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_LOGIN_VERIFY, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				showToast("获取验证码失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					// The response bytes are decoded straight into the captcha image, and only
					// when the status is 200.
					Bitmap image = BitmapFactory.decodeByteArray(responseBody,
							0, responseBody.length);
					activity_loginVerify.setImageBitmap(image);
				}
			}
		});
	}

	//重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and returns true to consume the key; all other keys use the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogManage mDialog = DialogManage.getInstance(LoginActivity.this);
			mDialog.showExitDialog();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void getMyFinance(){
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_MY_FINANCE, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						// Only the "data" member of the response is turned into a FinanceModel and
						// saved.
						FinanceModel mFinance = gson.fromJson(response.getString("data"),FinanceModel.class);
						mUserManage.saveMyFinance(mFinance);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						
						// A malformed or missing "data" member still stores a placeholder model,
						// so a finance record is saved either way.
						setFinanceModel();
					} catch (JSONException e) {
						e.printStackTrace();
						
						setFinanceModel();
					}
					
				}
			}
		});
	}

	private void setFinanceModel(){
		// The placeholder fills every field with an empty string, including the nested info
		// object, so code that reads it later gets no null strings.
		FinanceModel mFinance = new FinanceModel();
		mFinance.setIsbind("");
		
		FinanceModel.FinanceInfo info = new FinanceModel.FinanceInfo();
		info.setId("");
		info.setName("");
		info.setPhone("");
		info.setToCheckVideo("");
		
		mFinance.setLcs(info);
		mUserManage.saveMyFinance(mFinance);
	}
	
	
}

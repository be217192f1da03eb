/*
 * Checks the old, new and confirmation passwords entered on the screen and posts them to the
 * password-change link. onCreate puts the layout into the base activity's content area, and
 * initListener binds the three fields and the button. The button calls getData, which does both
 * the checks and the request; on a success code a one-button dialog appears, and tapping it opens
 * LoginActivity and closes this screen.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangePswActivity extends BaseActivity {
	private View view;
	private EditText changepsw_editText1;//旧密码
	private EditText changepsw_editText2;//新密码
	private EditText changepsw_editText3;//确认密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.changepsw_title);
		view = inflater.inflate(R.layout.activity_changepsw, null);
		contextLayout.addView(view);
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepsw_button://确认修改
			getData(ConstantManage.LINK_UPDATEPWD);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.changepsw_button).setOnClickListener(this);//修改按钮
		changepsw_editText1 = (EditText) view.findViewById(R.id.changepsw_editText1);
		changepsw_editText2 = (EditText) view.findViewById(R.id.changepsw_editText2);
		changepsw_editText3 = (EditText) view.findViewById(R.id.changepsw_editText3);
	}

	@Override
	protected void getData(String link) {
		String oldPass = changepsw_editText1.getText().toString();//旧密码
		String newPass = changepsw_editText2.getText().toString();//新密码
		String confirmPass = changepsw_editText3.getText().toString();//确认密码
		// Checks run in order and stop at the first failure: old empty, new empty, new shorter
		// than 6, confirm empty, new and confirm different.
		if(oldPass.equals("")){
			showToast(getString(R.string.old_password_not_empty));
		}else if(newPass.equals("")){
			showToast(getString(R.string.new_password_not_empty));
		}else if(newPass.length() < 6){
			// A new password that is too short is cleared, e.g. "abc12" with length 5 is rejected
			// and erased.
			changepsw_editText2.setText("");
			showToast(getString(R.string.modify_password_lenght_6));
		}else if(confirmPass.equals("")){
			showToast(getString(R.string.confirm_password_not_empty));
		}else if(!newPass.equals(confirmPass)){
			// Only the confirmation is cleared on a mismatch; the new password stays.
			changepsw_editText3.setText("");
			showToast(getString(R.string.modify_password_diff));
		}else{
			RequestParams params = new RequestParams();
			params.put("pwd", oldPass);
			params.put("onePwd", newPass);
			// The confirmation is sent as well, although it already equals the new password at
			// this point.
			params.put("twoPwd", confirmPass);
			
			AsyncHttpClient client = ChangePswActivity.this.getAsyncHttpClient();
			client.post(link, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String code = response.getString("code");	
						String description = response.getString("description");
						// Success is exactly code "000000"; any other code shows the server's
						// description in a dialog.
						if("000000".equals(code)){
							final DialogManage mDialogManage = DialogManage.getInstance(ChangePswActivity.this);
							final Dialog dialog = mDialogManage.getDialog();
							Button mButton = mDialogManage.showDialogOneBut(ChangePswActivity.this.getString(R.string.changePasswordSuccess));
							mButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									// The login screen opens only after the user taps the dialog
									// button, not right after the response.
									ChangePswActivity.this.setIntentClass(LoginActivity.class);
									ChangePswActivity.this.finish();
								}
							});
						}else{
							showOneBtnDialog(false,description);	
						}
					} catch (JSONException e) {
					}
				}
			});
		}
	}
}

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

public class ResetPasswordActivity extends BaseActivity{
	
	private View view;
	
	private EditText forgetpassword_editText1;
	
	private EditText forgetpassword_editText2;
	
	private EditText forgetpassword_editText3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.resetPassword);
		
		view = inflater.inflate(R.layout.activity_resetpassword, null);
		contextLayout.addView(view);
		
		initListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpassword_button:
			
			getData(ConstantManage.LINK_RESET_LOGINPWD);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void initListener() {
		forgetpassword_editText1 = (EditText)view.findViewById(R.id.forgetpassword_editText1);
		forgetpassword_editText2 = (EditText)view.findViewById(R.id.forgetpassword_editText2);
		forgetpassword_editText3 = (EditText)view.findViewById(R.id.fresetpassword_editText3);
		
		view.findViewById(R.id.resetpassword_button).setOnClickListener(this);
	}
	
	@Override
	protected void getData(String link) {
		String yzCode = forgetpassword_editText1.getText().toString();
		String newPass = forgetpassword_editText2.getText().toString();
		String confirmPass = forgetpassword_editText3.getText().toString();

		if ("".toString().equals(yzCode)) {

			showToast(forgetpassword_editText1.getHint().toString());

		} else if ("".equals(newPass)) {

			showToast(forgetpassword_editText2.getHint().toString());

		} else if ("".equals(confirmPass)) {

			showToast(forgetpassword_editText3.getHint().toString());
			
		} else {
			
			RequestParams params = new RequestParams();
			params.put("password", newPass);
			params.put("rePassword", confirmPass);
			params.put("code", yzCode);
			
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(link, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							if(description.contains(getResources().getString(R.string.resetPasswordSuccess))){
								
								DialogManage mDialogManage = DialogManage.getInstance(ResetPasswordActivity.this);
								final Dialog dialog = mDialogManage.getDialog();
								Button mButton = mDialogManage.showDialogOneBut(description);
								mButton.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										setIntentMainActivity(0);
										if(dialog.isShowing()){
											dialog.dismiss();
										}
										finish();
									}
								});
								
							}else{
								showOneBtnDialog(false, description);
							}
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						
					}
				}
			});
			
		}
		
	}
	
	
}

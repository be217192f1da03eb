/*
 * Lets the user submit a real name and ID card number for identity verification. If a real name is
 * already stored, the screen shows the stored name and a masked ID as hints, makes both fields
 * read-only and hides the submit button. Submitting validates network and fields, then posts both
 * values. An accepted reply records the verified state, name and ID in UserManage. If no bank card
 * is bound, a two-button dialog then offers to bind one or to continue to the main screen. The
 * skip button is hidden when the caller passes "moreIoto" or the user is already verified.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.UserManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityVerificationActivity extends BaseActivity {
	
	private View view;
	private EditText mEditText1;
	private EditText mEditText2;
	private UserManage mUserManage;
	/**
	 * The message code handled by mHandler.
	 */
	protected static final int UPDATE_INFO = 0;
	private String userName;
	private String idCard;
	
	/**
	 * Applies the same three UserManage writes as the success callback, so an accepted reply
	 * records them twice.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				mUserManage.setIdcardVerified(true);
				mUserManage.setUserRealName(userName);
				mUserManage.setIdCard(idCard);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.identityverification);
		view = inflater.inflate(R.layout.activity_identityverification, null);
		contextLayout.addView(view);
		
		mEditText1 = (EditText)view.findViewById(R.id.identityverificationEditText1);
		mEditText2 = (EditText)view.findViewById(R.id.identityverificationEditText2);
		
		 // The "intentTag" extra is read as a String; only the value "moreIoto" hides the skip
		 // button this way.
		 String moreIoto =(String) getIntent().getSerializableExtra("intentTag");
		mUserManage = UserManage.getInstance(this);
		if(moreIoto!=null&&moreIoto.equals("moreIoto")){
			view.findViewById(R.id.identityverificationButton2).setVisibility(View.GONE);
		}else if(mUserManage.getIdcardVerified()){
			view.findViewById(R.id.identityverificationButton2).setVisibility(View.GONE);
		}
		initListener();
	}

	@Override
	protected void initListener() {
		// When a real name is stored, the ID card must also be stored with at least three
		// characters, or substring throws; e.g. "ABC123" becomes "ABC" followed by 16 asterisks.
		if(mUserManage.getUserRealName()!=null&&!mUserManage.getUserRealName().equals("")){
			mEditText1.setHint(mUserManage.getUserRealName());
			// show only the first three characters of the ID card number
			String idcard = mUserManage.getIdCard().substring(0, 3)+"****************";
			mEditText2.setHint(idcard);
			
			// Without focus, the fields cannot be edited, so they only display the stored hints.
			mEditText1.setFocusable(false);
			mEditText2.setFocusable(false);
			
			view.findViewById(R.id.identityverificationButton1).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.identityverificationButton1).setOnClickListener(this);
		}
		
		// The skip button always gets the listener, even when it has been hidden above.
		view.findViewById(R.id.identityverificationButton2).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		// Stored in fields before validation so that mHandler and the success callback record
		// exactly what was submitted.
		userName = mEditText1.getText().toString();
		idCard =mEditText2.getText().toString();
		// Checks run in order: network, then name, then ID, and only the first failing one is
		// reported.
		if(!NetWorkState.isNetworkAvailable(this)){
			showBadnetworkLayout();
		}
		else if(userName.equals("")){
			showToast(mEditText1.getHint().toString());
		}
		else if(idCard.equals("")){
			showToast(mEditText2.getHint().toString());
		}else{
			RequestParams params = new RequestParams();
			params.put("name", mEditText1.getText().toString());
			params.put("idCard", mEditText2.getText().toString());
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(link, params,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode,org.apache.http.Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						try {
							String code = response.getString("code");
							String description = response.getString("description");
							// The description is toasted for every parsed reply, accepted or not.
							showToast(description);
							// The check is reversed compared with the other screens: it passes
							// when code is a substring of "000000", e.g. "000000" or "00", but not
							// "000001".
							if("000000".contains(code)){
								mHandler.sendEmptyMessage(UPDATE_INFO);
								mUserManage.setIdcardVerified(true);
								mUserManage.setUserRealName(userName);
								mUserManage.setIdCard(idCard);
								
								// A zero bank count triggers the binding prompt; otherwise only a
								// success toast is shown.
								if(mUserManage.getBankCount() == 0){
									final DialogManage mDialogManage = DialogManage
											.getInstance(IdentityVerificationActivity.this);
									final Dialog dialog = mDialogManage.getDialog();
									List<Button> buttonList = mDialogManage.showDialogTwoBut(
											getResources().getString(R.string.have_a_look_first),
											getResources().getString(R.string.binding_first),
											getResources().getString(R.string.hint_bin_bank));
									// Indexes 0 and 1 are the two buttons returned by
									// showDialogTwoBut.
									Button button1 = buttonList.get(0);
									Button button2 = buttonList.get(1);
									
									// Closes the dialog and moves to the main screen on tab 0
									// without binding a card.
									button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											if (dialog.isShowing()){
												dialog.dismiss();
											}
											setIntentMainActivity(0);
										}
									});
									
									// Opens bank-card binding, then finishes this screen so Back
									// does not return to the finished verification.
									button2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											setIntentClass(BoundBankCardActivity.class);
											if (dialog.isShowing()){
												dialog.dismiss();
											}
											finish();
										}
									});
								}else{
									showToast(getResources().getString(R.string.identitySuccess));
								}
							}
						} catch (JSONException e) {
							// A reply missing code or description shows the failure toast instead.
							showToast(getResources().getString(R.string.identityFailure));
						}
					}
				}
				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					showBadnetworkLayout();
				}
			});
		}
		
	}

	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.identityverificationButton1:
			getData(ConstantManage.LINK_USER_IDENTIFY);
			break;
		case R.id.identityverificationButton2:
			setIntentMainActivity(0);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// closeActivity runs first, then the key still goes to the default handling below.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Runs the forgot-password step that pairs a phone number with a code read from a server image.
 * The image is fetched on creation and again whenever it is tapped, and its bytes are decoded into
 * forgetpasswordImg. Submitting checks that both fields are filled, disables the button and posts
 * phone and verifyCode. An accepted reply with description "success" opens ResetPasswordActivity.
 * Any other reply shows the description and fetches a new image.
 */
package com.rensavia.umidai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	
	private ImageView forgetpasswordImg;
	/**
	 * forgetpassword_editText holds the phone number; forgetpasswordVerify holds the code typed
	 * from the image.
	 */
	private EditText forgetpassword_editText,forgetpasswordVerify;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.forgetPassword);
		view = inflater.inflate(R.layout.activity_forgetpassword, null);
		contextLayout.addView(view);
		initListener();
		// Must follow initListener, because the success callback writes into forgetpasswordImg,
		// which initListener assigns.
		getData(ConstantManage.LINK_FORGETPASS_VERIFY);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.forgetpasswordImg:
			getData(ConstantManage.LINK_FORGETPASS_VERIFY);
			break;
		case R.id.forgetpassword_button:
			getData(ConstantManage.LINK_FORGETPASS_PASS);
			break;
		}
	}

	@Override
	protected void initListener() {
		forgetpasswordImg = (ImageView)view.findViewById(R.id.forgetpasswordImg);
		forgetpassword_editText=(EditText)view.findViewById(R.id.forgetpassword_editText);
		forgetpasswordVerify=(EditText)view.findViewById(R.id.forgetpasswordVerify);
		forgetpasswordImg.setOnClickListener(this);
		view.findViewById(R.id.forgetpassword_button).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		if(link.equals(ConstantManage.LINK_FORGETPASS_VERIFY)){
			AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
			mAsyncHttpClient.get(link,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					// the response body is the verification code image
					Bitmap img = BitmapFactory.decodeByteArray(response, 0, response.length);
					// BitmapFactory returns null for bytes that are not a decodable image, which
					// clears the ImageView.
					forgetpasswordImg.setImageBitmap(img);
				}
				// A failed image request leaves the previous image on screen.
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				
				}
			});
		}else if(link.equals(ConstantManage.LINK_FORGETPASS_PASS)){
			// toString never returns null here, so in effect each field only has to be non-empty.
			if(forgetpassword_editText.getText().toString()!=null&&!forgetpassword_editText.getText().toString().equals("")){
				if(forgetpasswordVerify.getText().toString()!=null&&!forgetpasswordVerify.getText().toString().equals("")){
					
					RequestParams params = new RequestParams();
					params.put("phone", forgetpassword_editText.getText().toString());
					params.put("verifyCode", forgetpasswordVerify.getText().toString());
					// Blocks a second submission while the post is in flight; both callbacks make
					// the button clickable again.
					view.findViewById(R.id.forgetpassword_button).setClickable(false);
					AsyncHttpClient client = getAsyncHttpClient();
					client.post(link, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(final int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// Re-enabled before parsing, so a malformed reply still leaves the
								// button usable.
								view.findViewById(R.id.forgetpassword_button).setClickable(true);
								String description = response.getString("description");
								if(response.getString("code").contains("000000")){
									// Moving on needs both an accepted code and a description
									// equal to "success"; anything else counts as a refusal.
									if(description.equals("success")){
										setIntentClass(ResetPasswordActivity.class);
									}else{
										showOneBtnDialog(false, description);
										// A new image is requested after each refused attempt, so
										// the next try uses a fresh code.
										getData(ConstantManage.LINK_FORGETPASS_VERIFY);
									}
								}else{
									getData(ConstantManage.LINK_FORGETPASS_VERIFY);
									showOneBtnDialog(false, description);
								}
							} catch (JSONException e) {
							
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							view.findViewById(R.id.forgetpassword_button).setClickable(true);
						}
					});
						
				}else{
					// The field's hint text doubles as the toast prompt, so the message matches
					// the empty field.
					showToast(forgetpasswordVerify.getHint().toString());
				}
			}else{
				showToast(forgetpassword_editText.getHint().toString());
			}
		}
		
	}


}

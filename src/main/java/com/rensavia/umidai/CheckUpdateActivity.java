/*
 * Shows the installed version name and asks the server for the newest version. onCreate builds the
 * layout, sends a GET carrying the current version code, and wires the update button. When the
 * reply is accepted, the success callback fills verNO and url, shows the release notes and keeps
 * the button. If the server version does not count as newer, the button is hidden instead. Tapping
 * the button opens UpdateProgressActivity with whatever url holds at that moment.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.VersionManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateActivity extends  BaseActivity{
	
	private View view;
	/**
	 * Placeholder until a successful reply replaces it with the server's verNO.
	 */
	private String verNO = "0.0.0";
	/**
	 * Set only inside onSuccess when the code check passes, so it stays null until then.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.checkUpdate);
		view = inflater.inflate(R.layout.activity_checkupdate, null);
		contextLayout.addView(view);
		// The query sends verType=1 plus the installed version code, so the server can answer for
		// this build.
		getData(ConstantManage.LINK_VERSIONINFO + "?verType=1&verNO="+VersionManage.getVersionCode(CheckUpdateActivity.this));
		initListener();
		((TextView)view.findViewById(R.id.activity_checkupdateText1)).setText(VersionManage.getVersionName(this));
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.activity_checkupdateBtu:
			
			setIntentClass(UpdateProgressActivity.class,url);
			
			break;
		}
		
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.activity_checkupdateBtu).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
		mAsyncHttpClient.get(link,new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				showBadnetworkLayout();
			};
			public void onStart() {
				super.onStart();
				showLoadingLayout();
			}
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				// Switches from the loading layout to the content layout for every success
				// callback, before the status and code are checked.
				showContextLayout();
				if (statusCode == 200) {
					showContextLayout();
					try {
						String description = response.getString("description");
						// Uses contains, so any code string holding "000000" counts as accepted.
						if(response.getString("code").contains("000000")){
							
							JSONObject data = response.getJSONObject("data");
							JSONObject version = data.getJSONObject("version");
							
							verNO = version.getString("verNO");
							String mark = version.getString("mark");
							url = version.getString("url");
							
							((TextView)view.findViewById(R.id.activity_checkupdateText1)).setText(verNO);
							// A true result from compareVersion shows the server's mark text;
							// otherwise the up-to-date message is shown.
							if(VersionManage.compareVersion(verNO, CheckUpdateActivity.this)){
								((TextView)view.findViewById(R.id.activity_checkupdateText2)).setText(mark);
							}else{
								((TextView)view.findViewById(R.id.activity_checkupdateText2)).setText("当前已经是最新版本");
								// Hiding the button means UpdateProgressActivity cannot be
								// launched when there is nothing newer.
								view.findViewById(R.id.activity_checkupdateBtu).setVisibility(View.GONE);
							}
							
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						// A reply missing any expected key is only printed; the content layout
						// stays showing the installed version.
						e.printStackTrace();
					}
				}
			}
		});
		
	}

}

/*
 * Shows the experience bid screen and sends two kinds of request through getData, chosen by the
 * link. On creation, if the device is online, it fetches LINK_EXP_GOLDINFO with loading and
 * bad-network layouts. Otherwise it shows the bad-network layout. Tapping the button sends
 * LINK_BUY_EXPBID and shows the server's description in a dialog. Any other link passed to getData
 * sends nothing.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.view.View;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceBidActivity extends BaseActivity {
	
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeGridItemModel mHomeGridItemModel =(HomeGridItemModel) getIntent().getSerializableExtra("intentTag");
		baseactivity_title.setText(mHomeGridItemModel.getTitle1());
		view = inflater.inflate(R.layout.activity_experiencebid, null);
		contextLayout.addView(view);
		initListener();
		if(NetWorkState.isNetworkAvailable(this)){
			getData(ConstantManage.LINK_EXP_GOLDINFO);
		}else{
			showBadnetworkLayout();
		}
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.experiencebidButton).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
		// Links are matched with equals, so the argument must be exactly one of the two constants.
		if(link.equals(ConstantManage.LINK_EXP_GOLDINFO)){
			
			AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
			mAsyncHttpClient.get(link,new JsonHttpResponseHandler(){
				
				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					showBadnetworkLayout();
				}
				@Override
				public void onStart() {
					super.onStart();
					showLoadingLayout();
				}
				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The content layout is shown before parsing, for every success callback
					// regardless of the code.
					showContextLayout();
					try {
						String description = response.getString("description");
						if(response.getString("code").contains("000000")){
							JSONObject data = response.getJSONObject("data");
							data.getInt("expGoldBalance");
						}else{
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						
					}
				}
			});
		}else if(link.equals(ConstantManage.LINK_BUY_EXPBID)){
			AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
			// This request sets no loading or failure layout; only a parsed success reply produces
			// visible output.
			mAsyncHttpClient.get(link,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String description = response.getString("description");
						// The description is shown whatever the code is, so success and refusal
						// both appear in the same dialog.
						showOneBtnDialog(false, description);
					} catch (JSONException e) {
						
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.experiencebidButton:
			// The button is never disabled, so each tap sends a new purchase request.
			getData(ConstantManage.LINK_BUY_EXPBID);
			break;
		}
	}

}

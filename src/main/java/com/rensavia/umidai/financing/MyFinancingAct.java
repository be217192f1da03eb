/*
 * Shows the user's bound financial planner and lets them call the planner or switch to choosing
 * another one. onCreate inflates the layout into the base container, then initListener finds the
 * views, and only then does getMyFinance send its GET request, because the response handler writes
 * into those view fields. On a "000000" code, Gson turns "data" into a FinanceModel: isbind
 * decides whether the change button shows, and the planner's name and phone fill the text views.
 * The phone is also stored as tv_tel's tag, which onClick reads to open the dialer.
 */
package com.rensavia.umidai.financing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.finance.FinanceModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的理财师
 */
public class MyFinancingAct extends BaseActivity {
	/**
	 * Inflated content view; every findViewById in initListener searches it, so it must be set
	 * before initListener runs.
	 */
	private View mView;
	private TextView tv_name,tv_tel;
	private Button btn_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 填充自己布局
		baseactivity_title.setText(R.string.more_my_financing_tv_title);
		mView = inflater.inflate(R.layout.my_financing_act, null);
		contextLayout.addView(mView);
		
		// 初始化控件
		initListener();
		// Called after initListener because the callback sets text on tv_name and tv_tel and
		// visibility on btn_change.
		getMyFinance();
	}
	

	@Override
	protected void initListener() {
		tv_name = (TextView) mView.findViewById(R.id.my_financing_act_tv_name);
		tv_tel = (TextView) mView.findViewById(R.id.my_financing_act_tv_tel);
		TextView tv_ansTel = (TextView) mView.findViewById(R.id.my_financing_act_tv_ansTel);
		btn_change = (Button)mView.findViewById(R.id.my_financing_act_btn_change);
		CharSequence notice  = Html.fromHtml ("若有疑问，请致电<font size='3' color =#18b4ef>400-000-0000</font>联系客服咨询");  
		tv_ansTel.setText(notice);
		tv_tel.setOnClickListener(this);
		tv_ansTel.setOnClickListener(this);
		btn_change.setOnClickListener(this);
	}
	
	
	private void getMyFinance(){
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(ConstantManage.LINK_MY_FINANCE, new JsonHttpResponseHandler(){
			public void onStart() {
				showLoadingLayout();
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The loading dialog is dismissed only when it exists, then the bad-network layout
				// takes over.
				if(loadDialog!=null){
					loadDialog.dismiss();
				}
				showBadnetworkLayout();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The content layout is shown for any successful HTTP reply, even one whose code
				// is not "000000", which then shows a one-button dialog with the server's
				// description.
				showContextLayout();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						String code = response.getString("code");
						// 请求成功
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							FinanceModel mFinance = gson.fromJson(response.getString("data"), FinanceModel.class);
							if(mFinance!=null){
								String isbind = mFinance.getIsbind();
								// Only the exact string "1" (the user may choose a planner) shows
								// the change button. A null or any other value hides it.
								if(isbind!=null && "1".equals(isbind)){	//是否绑定理财师  1 是
									btn_change.setVisibility(View.VISIBLE);
								}else{
									btn_change.setVisibility(View.GONE);
								}
								
								FinanceModel.FinanceInfo info = mFinance.getLcs();
								if(info!=null){
									tv_name.setText("我的理财师："+info.getName());
									tv_tel.setText("手机："+info.getPhone());
									// The tag keeps the bare number without the "手机：" prefix, so
									// onClick can dial it directly.
									tv_tel.setTag(info.getPhone());
								}
								
							}
						}else{
							showOneBtnDialog(false, response.getString("description"));
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_financing_act_tv_tel:
		case R.id.my_financing_act_tv_ansTel:
			// Both text views share this branch and dial from the view's tag. A null or empty tag
			// shows a toast instead, while a tag of "13800000000" becomes the URI
			// "tel:13800000000".
			String tel = (String)v.getTag();
			if(tel!=null && !"".equals(tel)){
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+tel));
				// resolveActivity returns null when no installed app handles ACTION_DIAL, so the
				// intent is dropped instead of throwing ActivityNotFoundException.
				if(intent.resolveActivity(getPackageManager()) != null){
					startActivity(intent);
				}
			}else{
				showToast("电话号码不能为空");
			}
			break;
		case R.id.my_financing_act_btn_change:
			// finish() only schedules the close, so the setIntentClass call after it still runs.
			finish();
			setIntentClass(NoFinancingAct.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Required override; this screen loads through getMyFinance instead.
	 */
	@Override
	protected void getData(String link) {
		
	}
}

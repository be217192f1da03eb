/*
 * Shows the detail screen for one debt-transfer item passed in the launching Intent under
 * "intentTag". onCreate inflates a header layout and four page layouts into a ViewPager, adds the
 * item's getF24 value to the intro link as bId, starts the request and wires the listeners. A
 * successful response is parsed into the shared field data, and the first page's text is filled
 * from its description. The "original bid" click handler reads data to open one of two detail
 * screens, and it does nothing while data is still null.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.BidModelDetail;
import com.rensavia.umidai.model.DebtTransferModel;
import com.rensavia.umidai.model.TransferProjectDetailIntroModel;
import com.rensavia.umidai.regular.UmiRegularDetailAct;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import galrono.loan.TransferProjectIntroAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetailActivity extends BaseActivity {

	/**
	 * The launching Intent must carry this under "intentTag", because onCreate reads the title and
	 * the bId query value from it without a null check.
	 */
	private DebtTransferModel.DebtTransferModelData debtTransferModelData;
	private LinearLayout layout; // 填充借款详情的layout

	/**
	 * 用于填充借款描述====项目介绍
	 */
	private LinearLayout[] linearLayout; // 借款描述
	private List<View> viewList;
	private ViewPager viewPager; // 页卡内容
	private TextView tv1;// 项目介绍

	private TransferProjectIntroAdapter adapter;
	private TransferProjectDetailIntroModel project_intro;
	
	private TextView intro;//介绍说明
	private TextView orgin_detail;//原始标详情
	private BidModelDetail.BidModelDetailData bidModelDetailData;
	/**
	 * Holds the base URL until onCreate appends "?bId=" plus the item value once, after which it
	 * holds the full request URL.
	 */
	private String link = ConstantManage.LINK_TRANSFER_PROJECT_INTRO;//详情页面的连接
	
	private boolean refresh = false; //是否下拉刷新
	private int page = 1; 
	/**
	 * Lets only the first request's onStart swap in the full-screen loading layout, so later
	 * requests keep the content visible.
	 */
	private boolean loadFirstTime = true;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewList = new ArrayList<View>();
		
		debtTransferModelData = (DebtTransferModel.DebtTransferModelData) getIntent().getSerializableExtra("intentTag");
		
		layout = (LinearLayout) inflater.inflate(R.layout.transfer_detail, null);
		
		tv1 = (TextView) layout.findViewById(R.id.transfer_detail_project_intro);
		
		linearLayout = new LinearLayout[4];
		
		int[] resId = new int[] { R.layout.transfer_detail_project_intro, R.layout.transfer_detail_transferor,
				R.layout.transfer_detail_invest_record,  R.layout.transfer_detail_repayment_plan };
		// Page order is fixed: intro, transferor, invest record, repayment plan. Index 0 is the
		// intro page, which the lookups below and the tv1 click rely on.
		for (int i = 0; i < 4; i++) {
			linearLayout[i] = (LinearLayout) inflater.inflate(resId[i], null);
			viewList.add(linearLayout[i]);
		}
		
		
		// Looked up inside page 0, not in the header layout, even though tv1 uses the same id in
		// the other view tree.
		intro = (TextView) linearLayout[0].findViewById(R.id.transfer_detail_project_intro);
		orgin_detail = (TextView) linearLayout[0].findViewById(R.id.orgin_detail);
		
		baseactivity_title.setText(debtTransferModelData.getF12());
		contextLayout.addView(layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new TransferProjectIntroAdapter();// 绑定适配器
		adapter.setViewList(viewList);
		viewPager.setAdapter(adapter);
		
		// For example, a value of 57 makes the request URL LINK_TRANSFER_PROJECT_INTRO +
		// "?bId=57".
		link += "?bId=" + debtTransferModelData.getF24();
		getData(link);
		
		initListener();
		
		showContextLayout();
		
		viewPager.setCurrentItem(0);
	}
	
	@Override
	protected void initListener() {
		/* 各个项目 */
		
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		orgin_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 详情尚未加载成功
				if (data == null) {
					return;
				}
				//标的id
				if(data.isIsdq()){
					Intent intent = new  Intent(TransferDetailActivity.this,UmiRegularDetailAct.class);
					intent.putExtra("intentTag", Integer.valueOf(data.getYbid()));
					intent.putExtra("gone",View.GONE );
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
				else{
					Intent intent = new Intent(TransferDetailActivity.this,BidDetailActivity.class);
					intent.putExtra("bidId", data.getYbid());
					intent.putExtra("gone",View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
				
			}
		});
		
	}
	/**
	 * Stays null until a response with code "000000" is parsed. Later parse failures leave the
	 * previous value in place.
	 */
	TransferProjectDetailIntroModel.Data data;
	@Override
	protected void getData(String link) {
		// 请求服务器
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link,
				new JsonHttpResponseHandler() {
					
					public void onStart() {
						super.onStart();
						
						if (loadFirstTime) {
							showLoadingLayout();
							loadFirstTime = false;
						}
					}

					@Override
					public void onFailure(int statusCode,
								Header[] headers,
								String responseString,
								Throwable throwable) {
						// 请求失败
						showBadnetworkLayout();
					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						// 请求成功
						showContextLayout();
						if (statusCode == 200) {
							String code = null;
							try {
								code = response.getString("code");
								// Only code "000000" is parsed into the model. Any other code
								// shows the server's description as a toast, and JSON errors are
								// only printed.
								if ("000000".equals(code)) {
									Gson gson = new Gson();
									TransferProjectDetailIntroModel mainModel = gson.fromJson(response.toString(),
										new TypeToken<TransferProjectDetailIntroModel>(){}.getType());
									data = mainModel.getData();
									intro.setText(data.getDescribe());
								} else {
									showToast(response.getString("description"));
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
}

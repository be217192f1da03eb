/*
 * Shows the details of one bid. It takes a bid id from whichever of three list-item models
 * launched it, inflates the detail layout into the base activity's content area and, when the
 * network is up, sends two GET requests for that id. Both requests go through getData, whose
 * handler switches between the loading, content and bad-network layouts. On a success code it
 * parses the reply with Gson and writes each field into the inflated view. The view field must be
 * set in onCreate before either request starts, because the handler finds its widgets through it.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.ReditorRightsDetailModel;
import com.rensavia.umidai.model.ReditorRightsModel1;
import com.rensavia.umidai.model.ReditorRightsModel2;
import com.rensavia.umidai.model.ReditorRightsModel3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权详情页面
 * 
 */
public class ReditorRightsDetailActivity extends BaseActivity {
	
	// 标示Id
	private int bidId;
	
	// 页面内容
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 获取传过来的Id
		Serializable intentId = getIntent().getSerializableExtra("intentTag");
		// bidId keeps its default of 0 when the extra is missing or is none of these three types,
		// and the requests below then ask for bidId=0.
		if (intentId instanceof ReditorRightsModel1.ReditorRightsModel1Data){
			bidId = ((ReditorRightsModel1.ReditorRightsModel1Data)intentId).getBidId();
		} else if (intentId instanceof ReditorRightsModel2.ReditorRightsModel2Data) {
			bidId = ((ReditorRightsModel2.ReditorRightsModel2Data)intentId).getBidId();
		} else if (intentId instanceof ReditorRightsModel3.ReditorRightsModel3Data) {
			bidId = ((ReditorRightsModel3.ReditorRightsModel3Data)intentId).getBidId();
		}
		
		// 横幅Title
		baseactivity_title.setText(R.string.reditorrightsTitle);
		
		// 添加Layout
		view = inflater.inflate(R.layout.activity_reditorrightsdetail, null);
		contextLayout.addView(view);
		
		// Both requests start together and nothing orders their replies; each reply runs the same
		// handler and fills the same views from whatever detail data it carries.
		if (NetWorkState.isNetworkAvailable(this)){
			
			// 获取第一个Layout数据
			getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
			
			// 获取第二个Layout数据
			getData(ConstantManage.LINK_BINDETAIL_BORROWER + "?bidId=" + bidId);
			
		} else {
			showBadnetworkLayout();
		}
		
	}

	@Override
	protected void initListener() {
		
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			
			// 开始加载
			@Override
			public void onStart() {
				super.onStart();
				
				// Each of the two requests calls this, so the loading layout is shown once per
				// request start.
				showLoadingLayout();
			}
			
			// 请求成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Replies with any other status leave the loading layout on screen and touch
				// nothing else.
				if (statusCode == 200) {
					showContextLayout();
					String description ;
					try {
						// description is read before the code check so it is ready for the dialog
						// on a non-success code; a missing key throws JSONException and ends in
						// the catch below.
						description = response.getString("description");
						// contains, not equals, so any code string holding 000000 takes the
						// success path.
						if (response.getString("code").contains("000000")) {
							
							Gson gson = new Gson();
							Type type = new TypeToken<ReditorRightsDetailModel>() {}.getType();
							// The whole reply, not just its data object, is mapped onto the model,
							// and the fields are then read from its getData.
							ReditorRightsDetailModel detailModel = gson.fromJson(response.toString(), type);
							ReditorRightsDetailModel.ReditorRightsDetailModelData data = detailModel.getData();
							// When data is present each field is written to its view. Amounts get
							// the yuan suffix, and the term gets the month unit when isDay is F
							// and the day unit otherwise. The numeric credit rating is shifted by
							// 64 into a letter, so a rating of 3 becomes 'C'. A null data object
							// leaves the view as it was inflated.
							if (data != null) {
								
								// title
								((TextView)view.findViewById(R.id.reditorrightsdetail_title)).setText(data.getBidTitle());
								
								// status
								String status = data.getStatus();
								Button statusBtu = (Button) view.findViewById(R.id.reditorrightsdetail_status);
								// Each listed status code maps to its own string resource; a code
								// not in this chain leaves the button with its layout text.
								if (status.equals("SQZ")){
									statusBtu.setText(getResources().getString(R.string.SQZ));
								} else if (status.equals("DSH")) {
									statusBtu.setText(getResources().getString(R.string.DSH));
								} else if (status.equals("DFB")) {
									statusBtu.setText(getResources().getString(R.string.DFB));
								} else if (status.equals("YFB")) {
									statusBtu.setText(getResources().getString(R.string.YFB));
								} else if (status.equals("TBZ")) {
									statusBtu.setText(getResources().getString(R.string.TBZ));
								} else if (status.equals("DFK")) {
									statusBtu.setText(getResources().getString(R.string.DFK));
								} else if (status.equals("HKZ")) {
									statusBtu.setText(getResources().getString(R.string.HKZ));
								} else if (status.equals("YJQ")) {
									statusBtu.setText(getResources().getString(R.string.YJQ));
								} else if (status.equals("YLB")) {
									statusBtu.setText(getResources().getString(R.string.YLB));
								} else if (status.equals("YDF")) {
									statusBtu.setText(getResources().getString(R.string.YDF));
								} else if (status.equals("YZF")) {
									statusBtu.setText(getResources().getString(R.string.YZF));
								}
								
								// yearEarnings
								((TextView)view.findViewById(R.id.reditorrightsdetail_yearEarnings)).setText(data.getYearEarnings());
								
								// serialNumber
								((TextView)view.findViewById(R.id.reditorrightsdetail_serialNumber)).setText(data.getSerialNumber());
								
								// 判断是否以“月”为单位，以及天数
								if (data.getIsDay().equals("F")) {
								    
									// term 月
									((TextView)view.findViewById(R.id.reditorrightsdetail_term)).setText(data.getTerm() + getResources().getString(R.string.geyue));
								
								} else {
									
									// term 天
									((TextView)view.findViewById(R.id.reditorrightsdetail_term)).setText(data.getTerm() + getResources().getString(R.string.day));
								
								}
								
								// minInvestment
								((TextView)view.findViewById(R.id.reditorrightsdetail_minInvestment)).setText(data.getMinInvestment() + getResources().getString(R.string.yuan));
								
								// maxInvestment
								((TextView)view.findViewById(R.id.reditorrightsdetail_maxInvestment)).setText(data.getMaxInvestment() + getResources().getString(R.string.yuan));
								
								// amount
								((TextView)view.findViewById(R.id.reditorrightsdetail_amount)).setText(data.getAmount() + getResources().getString(R.string.yuan));
								
								// publishTime
								((TextView)view.findViewById(R.id.reditorrightsdetail_publishTime)).setText(data.getPublishTime());
								
								// endTime
								((TextView)view.findViewById(R.id.reditorrightsdetail_endTime)).setText(data.getEndTime());
								
								// peopleNum
								((TextView)view.findViewById(R.id.reditorrightsdetail_peopleNum)).setText(data.getPeopleNum()+"");
								
								// tzze
								((TextView)view.findViewById(R.id.reditorrightsdetail_tzze)).setText(data.getTzze()+"");
								
								// creditRating：数字等级转换为字母（1 -> A）
								String creditRatingChar = (char) (Integer.parseInt(data.getCreditRating())+64) + "";
								((TextView)view.findViewById(R.id.reditorrightsdetail_creditRating)).setText(creditRatingChar);
								
								// paymentType
								((TextView)view.findViewById(R.id.reditorrightsdetail_paymentType)).setText(data.getPaymentType());
								
							}
							
						} else {
							// A non-success code keeps the content layout shown and reports the
							// server's description in a one-button dialog.
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						// A JSON error is only logged, so the content layout keeps whatever it
						// already showed.
						e.printStackTrace();
					}
				}
			}
			
			// 请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
				// Either request failing switches the page to the bad-network layout, even if the
				// other request has already filled the views.
				showBadnetworkLayout();
			}
		});
	}
	
}

/*
 * Shows the user's investment summary and credit-plan list, and lets the user redeem part of the
 * redeemable amount. onCreate sends two GET requests, LINK_MYINVEST and LINK_PROJECT_PLAN, through
 * the same getData. Its handler tells them apart by the captured link and fills either the summary
 * fields or the list. The summary response also sets redmoney: the redeem button checks it before
 * opening RedeemDialog, and it caps the amount accepted there. A successful redeem through
 * submitRedeemData reloads both requests, so the screen shows the new figures.
 */
package com.rensavia.umidai.umiCurrent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.WebviewActivity;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.RedeemDialog;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.umiCurrent.CreditPlanModel;
import com.rensavia.umidai.model.umiCurrent.MyInvestModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的投资
 * 
 */
public class MyInvestAct extends BaseActivity {
	private View view;
	/**
	 * Shared by both first requests: whichever starts first shows the loading layout and clears
	 * this flag, so the second does not show it again.
	 */
	private boolean loadFirstTime = true;

	// 顶部textview
	private TextView tv_tzje, tv_kshje, tv_djje, tv_nll, tv_yhdsy, tv_tzje2,tv_nhsyl2,tv_yjrtzr;
	private MyListView mMyListView;
	private RedeemDialog mRedeemDialog;
	/**
	 * Redeemable amount from the last successful summary load; it is 0 until then, which keeps the
	 * redeem dialog from opening.
	 */
	private double redmoney = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.ummi_current_title_tv_right_name);
		baseactivity_rightLayout.setVisibility(View.VISIBLE);
		baseactivity_rightLayout.setOnClickListener(this);
		baseactivity_rightText.setVisibility(View.VISIBLE);
		baseactivity_rightImg.setVisibility(View.VISIBLE);
		baseactivity_rightImg.setImageResource(R.drawable.my_invest_sy_detail_image);
		baseactivity_rightText.setText(R.string.ummi_current_my_invest_tv_right_symx);
		view = inflater.inflate(R.layout.activity_my_invest, null);
		contextLayout.addView(view);
		initWidget();
		if (NetWorkState.isNetworkAvailable(MyInvestAct.this)) {
			// The two requests run at the same time and may finish in either order; each success
			// calls showContextLayout, and a failure of either shows the bad-network layout.
			getData(ConstantManage.LINK_MYINVEST);
			getData(ConstantManage.LINK_PROJECT_PLAN);
		} else {
			showBadnetworkLayout();
		}
	}

	private void initWidget() {
		tv_tzje = (TextView) view.findViewById(R.id.activity_my_invest_tv_tzje);// 投资金额
		tv_kshje = (TextView) view.findViewById(R.id.activity_my_invest_tv_kshje);// 可赎回金额
		tv_djje = (TextView) view.findViewById(R.id.activity_my_invest_tv_djje);// 冻结金额
		tv_nll = (TextView) view.findViewById(R.id.activity_my_invest_tv_nll);// 年利率
		tv_yhdsy = (TextView) view.findViewById(R.id.activity_my_invest_tv_yhdsy);// 已获得收益

		Button btn_tz = (Button) view.findViewById(R.id.activity_my_invest_btn_tz);
		Button btn_sh = (Button) view.findViewById(R.id.activity_my_invest_btn_sh);
		
		TextView tv_ymht = (TextView) view.findViewById(R.id.activity_my_invest_tv_ymht);
		
		tv_tzje2 = (TextView) view.findViewById(R.id.activity_my_invest_tv_tzje2);
		tv_nhsyl2 = (TextView) view.findViewById(R.id.activity_my_invest_tv_nhsyl2);
		tv_yjrtzr = (TextView) view.findViewById(R.id.activity_my_invest_tv_yjrtzr);
		
		mMyListView = (MyListView) view.findViewById(R.id.activity_my_invest_MyListView);
		mMyListView.setFocusable(false);
		
		btn_tz.setOnClickListener(this);
		btn_sh.setOnClickListener(this);
		tv_ymht.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's right area opens the income detail screen only for a logged-in user;
		// otherwise the toast is shown and this screen closes.
		case R.id.baseactivity_rightLayout:
			if (UserManage.getInstance(MyInvestAct.this).isLoginState()) {
				setIntentClass(IncomeDetailAct.class);
			} else {
				showToast("请先登录…");
				finish();
			}
			break;
		case R.id.activity_my_invest_btn_tz:// 零钱罐投资
			// The invest button does nothing here but close this screen.
			finish();
			break;
		case R.id.activity_my_invest_btn_sh:// 零钱罐赎回
			// A redmoney of exactly 0 shows a toast instead of the dialog; this includes the time
			// before the summary has loaded.
			if(redmoney!=0){
				mRedeemDialog = new RedeemDialog(MyInvestAct.this, redmoney, new RedeemDialog.OnRedeemListener() {
					@Override
					public void onRedeemClick(String money,EditText et_shuhui) {
						// The checks run in this order: text not empty, network up,
						// isEditPositiveInteger accepts the text, value above 0, value at most
						// redmoney.
						if(!"".equals(money)){
							if(NetWorkState.isNetworkAvailable(MyInvestAct.this)){
								
								if(!isEditPositiveInteger(money)){
									showToast(getResources().getString(R.string.bin_momey_input_error));
									et_shuhui.setText("");
								}else {
									Integer sh = Integer.valueOf(money);
									if(sh<=0){
										showToast("赎回金额不能为0");
									}else{
										// The integer is compared with the double redmoney: with
										// 150.5 redeemable, 150 is sent and 151 is refused.
										if(sh<=redmoney){
											// The dialog closes only for a value that passes every
											// check; a refused value leaves it open for another
											// try.
											mRedeemDialog.dismiss();
											submitRedeemData(ConstantManage.LINK_REDEEM + "?redmoney="+sh);
										}else{
											showToast("超出了可赎回金额");
										}
									}
								}
								
							}else{
								showToast("请检查您的网络");
							}
						}else{
							showToast("可赎回金额为空");
						}
					}
				});
				mRedeemDialog.setCanceledOnTouchOutside(false);
				mRedeemDialog.show();
			}else{
				showToast("可赎回金额为0");
			}
			
			break;
		case R.id.activity_my_invest_tv_ymht:// 零钱罐合同
			// Opens the contract page, passing a label under intentTag and the link under
			// intentTag2.
			Intent intent = new Intent(MyInvestAct.this, WebviewActivity.class);
			intent.putExtra("intentTag", "示例零钱罐合同");
			intent.putExtra("intentTag2", ConstantManage.LINK_YMHT);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void getData(final String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure of either request shows the bad-network layout, even if the other
				// request has already filled the screen; a later success of the other calls
				// showContextLayout again.
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				showContextLayout();
				if (statusCode == 200) {
					try {
						String code = response.getString("code");
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							// Only the summary response updates redmoney; a null parse result
							// leaves the previous values on screen.
							if (ConstantManage.LINK_MYINVEST.equals(link)) {
								MyInvestModel myInvest = gson.fromJson(response.getString("data"),MyInvestModel.class);
								if (myInvest != null) {
									redmoney = myInvest.getRedmoney();
									tv_tzje.setText(myInvest.getBidmoney()+"元");
									tv_kshje.setText(redmoney+"元");
									tv_djje.setText(myInvest.getFreezeFunds()+"元");
									tv_nll.setText(myInvest.getHqbYearRate());
									tv_yhdsy.setText(myInvest.getEarnings() + "元");
									tv_tzje2.setText(getString(R.string.ummi_current_my_invest_tv_tzje_2)+myInvest.getBidmoney()+"元");
									tv_nhsyl2.setText(getString(R.string.ummi_current_my_invest_tv_nhsyl)+myInvest.getHqbYearRate());
									tv_yjrtzr.setText(getString(R.string.ummi_current_my_invest_tv_yjrtzr)+myInvest.getInvestor());
								}
							}else if (link.equals(ConstantManage.LINK_PROJECT_PLAN)) {
								List<CreditPlanModel> listData = gson.fromJson(
										response.getString("data"),new TypeToken<List<CreditPlanModel>>() {}.getType());
								// Each non-empty plan list gets a new adapter that replaces the
								// old one; an empty or null list leaves the current adapter and
								// its rows in place.
								if (listData != null&& !listData.isEmpty()) {
									CreditPlanAdapter mCreditPlanAdapter = new CreditPlanAdapter(
													MyInvestAct.this, listData);
									mMyListView.setAdapter(mCreditPlanAdapter);
									
								}
							}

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
	/**
	 * Sends the redeem request with the amount as the redmoney query parameter; unlike getData, it
	 * shows a loading dialog rather than the loading layout.
	 */
	private void submitRedeemData(String uri) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(uri, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("赎回中…");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The loading dialog is closed on both outcomes before any toast is shown.
				if(loadDialog!=null&&loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				showToast("赎回失败");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(loadDialog!=null&&loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				if(statusCode == 200){
					try {
						String code = response.getString("code");
						if("000000".equals(code)){
							// Reloads both sections. The first load that set a non-zero redmoney
							// has already cleared loadFirstTime, so this reload does not show the
							// loading layout.
							getData(ConstantManage.LINK_MYINVEST);
							getData(ConstantManage.LINK_PROJECT_PLAN);
							showToast("赎回成功");
						}else{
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

	/**
	 * listview适配器
	 * 
	 */
	private class CreditPlanAdapter extends CommonAdapter<CreditPlanModel> {

		public CreditPlanAdapter(Context context, List<CreditPlanModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.my_invest_list_item, position);
			TextView tv_name = viewHolder.getView(R.id.my_invest_list_item_tv_name);
			TextView tv_bdje = viewHolder.getView(R.id.my_invest_list_item_tv_bdje);
			TextView tv_state = viewHolder.getView(R.id.my_invest_list_item_tv_state);
			
			CreditPlanModel model = getItem(position);
			tv_name.setText(model.getProjectname());
			tv_bdje.setText(model.getAmount()+"元");
			tv_state.setText(model.getState());
			return viewHolder.getConvertView();
		}

	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			closeActivity();
		}
		// Every key event, back included, is still passed to super after closeActivity.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a redeem dialog that is still open, so its window is not left attached to the
		// destroyed activity.
		if(mRedeemDialog!=null&&mRedeemDialog.isShowing()){
			mRedeemDialog.dismiss();
		}
	}
	
	
}

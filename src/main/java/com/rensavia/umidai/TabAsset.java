/*
 * Shows the signed-in user's asset summary tab and routes taps on its entries to other screens.
 * onActivityCreated builds the view, wires clicks and registers a broadcast receiver. onResume and
 * that receiver both call getData for the account link and the my-invest link, and the shared
 * response handler picks what to fill by comparing the link. The account response is also kept in
 * accountModelData, which the withdrawal tap needs before it will open its screen. onDestroy
 * removes the receiver that onActivityCreated registered.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.model.umiCurrent.MyInvestModel;
import com.rensavia.umidai.regular.UmiRightListAct;
import com.rensavia.umidai.umiCurrent.UmiCurrentAct;
import com.rensavia.umidai.utils.Constants;
import com.rensavia.umidai.view.rise.RiseNumberTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmeren.clander.CalendarActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TabAsset extends BaseFragment {
	private View view;
	private LinearLayout linear_out_asset;
	private RiseNumberTextView riseTv_asset;
	private TextView tabasset_asset2,tabasset_dongjie,tabasset_zongshouyi,tabasset_Layout_jiajiangquan,tabasset_hongbao;
	private TextView tv_tzje,tv_yhdsy;
	private TextView tv_umi_yyy_tzje;
	private AccountModel.AccountModelData accountModelData;
	private UpdateReceiver mUpdateReceiver;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout is inflated with no parent and then added to contextLayout, which this
		// fragment inherits from BaseFragment along with the title bar views.
		view=inflater.inflate(R.layout.tabasset, null);
		contextLayout.addView(view);
		basefragment_title.setText(R.string.tab_asset);
		basefragment_rightLayout.setVisibility(View.VISIBLE);
		basefragment_btnright.setImageResource(R.drawable.member_signed);
		basefragment_btnright.setVisibility(View.VISIBLE);//签到
		basefragment_btnrightOther.setVisibility(View.VISIBLE);//回款日程表
		basefragment_btnrightOther.setText("回款日程表");
		linear_out_asset = (LinearLayout) view.findViewById(R.id.tabasset_linear_out_asset);
		riseTv_asset=(RiseNumberTextView) view.findViewById(R.id.tabasset_tv_asset);
		tabasset_asset2=(TextView) view.findViewById(R.id.tabasset_asset2);
		tabasset_dongjie=(TextView) view.findViewById(R.id.tabasset_dongjie);
		tabasset_zongshouyi=(TextView) view.findViewById(R.id.tabasset_zongshouyi);
		tabasset_Layout_jiajiangquan=(TextView) view.findViewById(R.id.tabasset_Layout_jiajiangquan);
		tabasset_hongbao=(TextView) view.findViewById(R.id.tabasset_hongbao);
		
		// These rows open screens through onClick, so each must have this fragment set as its
		// listener.
		LinearLayout linear_umiCurrent = (LinearLayout) view.findViewById(R.id.tabasset_linear_umiCurrent_detail);
		tv_tzje = (TextView) view.findViewById(R.id.tabasset_tv_tzje);
		tv_yhdsy = (TextView) view.findViewById(R.id.tabasset_tv_yhdsy);
		linear_umiCurrent.setOnClickListener(this);
		
		TextView tv_umi_yyy = (TextView) view.findViewById(R.id.tabasset_tv_umi_yyy);
		tv_umi_yyy_tzje = (TextView) view.findViewById(R.id.tabasset_tv_umi_yyy_tzje);
		LinearLayout linear_umi_yyy_zq = (LinearLayout) view.findViewById(R.id.tabasset_linear_umi_yyy_zq);
		tv_umi_yyy.setOnClickListener(this);
		linear_umi_yyy_zq.setOnClickListener(this);
		
		// Must run after the views above are looked up, because initListener sets listeners on
		// linear_out_asset and on views found through view.
		initListener();
		
		// The receiver is registered on the host activity, not the fragment, so onDestroy must
		// unregister it on that same activity.
		mUpdateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.UPDATE_ASSET_VIEW);
		getActivity().registerReceiver(mUpdateReceiver, intentFilter);
	}
	
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
	@Override
	public void onResume() {
		super.onResume();
		// Data is only requested when logged in; otherwise the labels keep whatever text they
		// already had.
		if(mUserManage.isLoginState()){
			getData(ConstantManage.LINK_ACCOUNT);
			getData(ConstantManage.LINK_MYINVEST);
		}
	}
	
	@Override
	protected void initListener() {
		linear_out_asset.setOnClickListener(this);
		view.findViewById(R.id.tabasset_Layout_quanxian).setOnClickListener(this);
		view.findViewById(R.id.tabasset_Layout_chongzhi).setOnClickListener(this);
		view.findViewById(R.id.tabasset_Layout_tixian).setOnClickListener(this);
		view.findViewById(R.id.tabasset_Layout_jiajiangqian).setOnClickListener(this);
		view.findViewById(R.id.tabasset_Layout_hongbao).setOnClickListener(this);
		// The right-side layout and the icon button inside it each get their own listener, and
		// both open the calendar, so a tap on either does the same thing.
		basefragment_rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), CalendarActivity.class);
				startActivity(intent);
			}
		});
		basefragment_btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), CalendarActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void getData(final String link) {
		AsyncHttpClient client=getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Only the default handling runs on failure, so the views are left unchanged.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode==200){
					try {
						String code=response.getString("code");
						// Any code other than "000000" is a server-side error, and its description
						// field is shown in a one-button dialog.
						if("000000".equals(code)){
							if(ConstantManage.LINK_ACCOUNT.equals(link)){
								Gson gson=new Gson();
								// The whole response is parsed here, while the my-invest branch
								// parses only its data field.
								AccountModel mAccountModel=gson.fromJson(response.toString(),new TypeToken<AccountModel>() {}.getType());
								accountModelData=mAccountModel.getData();
								// If data is null the account views are not touched, and
								// accountModelData stays null, so a later withdrawal tap shows the
								// wait toast.
								if(accountModelData!=null){
									// Counts the total up to its value with a duration of 2000,
									// each time this response arrives.
									riseTv_asset.withNumber(accountModelData.getTotalAmount());
									riseTv_asset.setDuration(2000);
									riseTv_asset.start();
									tabasset_asset2.setText("投资金额："+accountModelData.getSbinvestAmount()+"元");
									((TextView)view.findViewById(R.id.tabasset_yue)).setText("可用余额："+accountModelData.getOverAmount());
									tabasset_dongjie.setText("冻结金额："+accountModelData.getFreezeAmount());
									// The font tag colours only the amount and its unit, not the
									// label before it.
									tabasset_zongshouyi.setText(Html.fromHtml("历史总收益："+"<font size='3' color =#ff7630>"+accountModelData.getEarnAmount()+"元"+"</font>"));
									tabasset_Layout_jiajiangquan.setText(accountModelData.getIVCouponNum() + "个");
									tabasset_hongbao.setText(accountModelData.getRedPacketNum() + "个");
									tv_umi_yyy_tzje.setText("投资金额：" + accountModelData.getYmyyyinvestAmount() + "元");
								}
								
							}else if(ConstantManage.LINK_MYINVEST.equals(link)){
								Gson gson=new Gson();
								// getString throws JSONException if data is missing; that is
								// caught below and nothing is updated.
								MyInvestModel myInvest=gson.fromJson(response.getString("data"), MyInvestModel.class);
								if(myInvest!=null){
									tv_tzje.setText("投资金额：" + myInvest.getBidmoney() + "元");
									tv_yhdsy.setText("已获得收益：" + myInvest.getEarnings() + "元");
								}
							}
						}else{
							showOneBtnDialog(response.getString("description"));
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
	 * Builds one badge TextView per character of monthArr inside linear and then adds a final "元"
	 * badge after them.
	 */
	private void createNumView(char[] monthArr,LinearLayout linear){
		// All the badges share this one params object, so they all get the same right margin of 6.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin=6;
		
		// The pattern is checked against one character at a time, so it matches only a single
		// digit.
		Pattern pattern = Pattern.compile("[0-9]*");  
		for(int i=0;i<monthArr.length;i++){
			// tv is final so the update listener can write each animated value into its own badge.
			final TextView tv = new TextView(getActivity());
			tv.setBackgroundResource(R.drawable.number_blue_bg);
			tv.setPadding(6, 6, 6, 6);
			tv.setTextColor(Color.rgb(255, 255, 255));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
			String numText=monthArr[i]+"";
			Matcher matcher = pattern.matcher(numText);
			// A digit animates from 0 up to its value over 3000; for '7', the text steps through
			// the values from 0 to 7. Any other character, such as '.', is shown as it is.
			if(matcher.matches()){
				int num=Integer.valueOf(numText);
				ValueAnimator valueAnimator = ValueAnimator.ofInt(0, num); //动画参数
				valueAnimator.setDuration(3000);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						tv.setText(animation.getAnimatedValue()+"");
					}
				});
				valueAnimator.start();
			}else{
				tv.setText(numText);
			}
			linear.addView(tv);
		}
		TextView tv = new TextView(getActivity());
		tv.setBackgroundResource(R.drawable.number_blue_bg);
		tv.setPadding(6, 6, 6, 6);
		tv.setText("元");
		tv.setTextColor(Color.rgb(255, 255, 255));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		linear.addView(tv);
	}
	
	@Override
	public void onClick(View v) {
		// When logged out the tap is ignored for every entry.
		if(mUserManage.isLoginState()){
			switch (v.getId()) {
				case R.id.tabasset_linear_out_asset:
					setIntentClass(MyAccountActivity.class);
					break;
				case R.id.tabasset_Layout_chongzhi:
					setIntentClass(RechargeActivity.class);
					break;
				case R.id.tabasset_Layout_tixian:
					// Withdrawal needs at least one bound bank card and an account response
					// already loaded, because the loaded account data is passed to the next
					// screen.
					if(mUserManage.getBankCount()>0){
						if(accountModelData!=null){
							setIntentClass(WithdrawalsActivity.class,accountModelData);
						}else{
							showToast("正在获取数据，请稍后……");
						}
					}else{
						// With no bank card, a two-button dialog offers to open the card binding
						// screen.
						final DialogManage dialogManage =DialogManage.getInstance(getActivity());
						final Dialog dialog = dialogManage.getDialog();
						List<Button> buttons=dialogManage.showDialogTwoBut(getResources().getString(R.string.ok), getResources().getString(R.string.cancel), getResources().getString(R.string.noBoundBankCard));
						// The buttons are taken by position, matching the order of the labels
						// passed in: ok first, then cancel.
						Button btn_ok=buttons.get(0);
						Button btn_cancel =buttons.get(1);
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setIntentClass(BoundBankCardActivity.class);
								// The dialog is closed after the card binding screen is launched,
								// and only if it is still showing.
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
					}
					break;
				case R.id.tabasset_Layout_quanxian:
					setIntentClass(ReditorRightsActivity.class);
					break;
				case R.id.tabasset_linear_umiCurrent_detail:
					// The current-product screen gets a fixed model holding its icon, title and
					// subtitle.
					HomeGridItemModel itemModel = new HomeGridItemModel(R.drawable.home_grid_img1, "优米零钱罐", "灵活的活期理财");
					setIntentClass(UmiCurrentAct.class, itemModel);
					break;
				// Both the label and the row fall through to the same list screen.
				case R.id.tabasset_tv_umi_yyy:
				case R.id.tabasset_linear_umi_yyy_zq:
					setIntentClass(UmiRightListAct.class);
					break;
				case R.id.tabasset_Layout_jiajiangqian://加息券
					setIntentClass(MyJiaXiQuanActivity.class);
					break;
				case R.id.tabasset_Layout_hongbao://红包
					setIntentClass(RedPacketActivity.class);
					break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onActivityCreated has created the
		// receiver.
		if(mUpdateReceiver!=null){
			getActivity().unregisterReceiver(mUpdateReceiver);
		}
	}
	
	/**
	 * Refreshes both figures when another part of the app broadcasts Constants.UPDATE_ASSET_VIEW.
	 * Unlike onResume, it does not check the login state first.
	 */
	private class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Constants.UPDATE_ASSET_VIEW.equalsIgnoreCase(intent.getAction())){
				getData(ConstantManage.LINK_ACCOUNT);
				getData(ConstantManage.LINK_MYINVEST);
			}
		}
	}
	
}

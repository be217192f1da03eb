/*
 * Lets a user invest in one bid: it shows the bid's details, estimates interest as the amount is
 * typed, and lets the user pick an optional rate coupon, a red packet and one or more payment
 * sources before submitting. onCreate reads the bid from the Intent and starts five getData
 * requests, which fill the coupon and red packet lists, the account balance (overAmount), the bank
 * cards and bidmoney. The payment popup records the chosen sources in isSelected, and
 * calculatePayWay turns them into payType, paymentMethod and the shortfall hxzfMoney. The submit
 * button then posts the bid directly, or first pays the shortfall through MobileSecurePayer, whose
 * result comes back through mHandler and then triggers submitBidData.
 */
package com.rensavia.umidai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavia.umidai.adapter.BidCouponAdapter;
import com.rensavia.umidai.adapter.BinRedPacketAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.model.BidCouponModel;
import com.rensavia.umidai.model.BidModelDetail;
import com.rensavia.umidai.model.BinRedPacketModel;
import com.rensavia.umidai.model.MyBankModel;
import com.rensavia.umidai.model.PaymentModel;
import com.rensavia.umidai.model.RechargeModel;
import com.rensavia.umidai.model.umiCurrent.MyInvestModel;
import com.rensavia.umidai.utils.BaseHelper;
import com.rensavia.umidai.utils.Constants;
import com.rensavia.umidai.utils.MobileSecurePayer;
import com.rensavia.umidai.utils.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标Activity
 */
public class BidActivity extends BaseActivity{
	private BidModelDetail.BidModelDetailData bidModelDetailData;
	private String bidId;
	private View view;
	/**
	 * Account balance from the LINK_ACCOUNT response; it stays 0 until that response arrives, so
	 * payment calculations made earlier treat the balance as empty.
	 */
	private double overAmount = 0;
	private EditText activity_binEdit;
	private List<BidCouponModel.BidCouponModelData> dataBidCoupon;
	private List<BinRedPacketModel.BinRedPacketModelData> dataBinRedPacket; 
	private BidCouponAdapter bidCouponAdapter ;
	private BinRedPacketAdapter binRedPacketAdapter;
	private AlertDialog alertDialog;
	private long endTime;
	private TextView tv_yqshy;
	/**
	 * Sum of all percentages in the yield text, as a fraction, set once in onCreate and used by
	 * the interest estimate in afterTextChanged.
	 */
	private double yearRate;
	private List<MyBankModel.MyBankListData> myBankList = null;
	private String payName = "";
	/**
	 * Raw text of the amount field, captured in onTextChanged and read in afterTextChanged.
	 */
	private String inputStr = "";
	/**
	 * Display names of the three payment sources; their positions 0, 1 and 2 are the digits that
	 * make up payType and the flags in calculatePayWay.
	 */
	private static String[] payArr = { "账号余额", "优米零钱罐", "快捷支付" };//支付方式名称
	/**
	 * Checked state of each payment row, keyed by list position; rebuilt with every position set
	 * to false each time the payment popup opens.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private ArrayList<PaymentModel> listPay;
	/**
	 * Available amount of the second payment source, taken from the LINK_MYINVEST response; it is
	 * 0 until loaded.
	 */
	private double bidmoney;
	// 充值界面的请求码
	private final int RECHARGE_REQUEST_CODE = 10;

	/**
	 * Receives the result of MobileSecurePayer.pay, which getShortcutPay starts with what = 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = null;
			JSONObject objContent;
			switch (msg.what) {
				case 1: {
					strRet = (String) msg.obj;
					objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// A ret_code of "0000" goes straight on to submit the bid, so the bid is
					// posted only after this payment step returns that code.
					if("0000".equals(retCode)){
						submitBidData();//提交投标
					}else{
						// Only these two codes show ret_msg in a one-button dialog; any other
						// non-"0000" code is ignored with no feedback.
						if("2008".equals(retCode) || "1006".equals(retCode)){
							DialogManage mDialogManage = DialogManage.getInstance(BidActivity.this);
							final Dialog dialog = mDialogManage.getDialog();
							Button mButton = mDialogManage.showDialogOneBut(retMsg);
							mButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
						}
					}
					break;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标信息获取
		bidModelDetailData = (BidModelDetail.BidModelDetailData) getIntent().getSerializableExtra("intentTag");
		bidId = getIntent().getStringExtra("intentTag2");
		endTime = getIntent().getLongExtra("endTime", 0);
		
		baseactivity_title.setText(R.string.bin_title);
		view = inflater.inflate(R.layout.activity_bin, null);
		contextLayout.addView(view);
		
		//标信息显示
		String yearStr = bidModelDetailData.getYearEarnings();
		((TextView)view.findViewById(R.id.activity_binTitle)).setText(bidModelDetailData.getBidTitle());
		((TextView)view.findViewById(R.id.activity_binShengyujine)).setText(bidModelDetailData.getRemainAmount());
		((TextView)view.findViewById(R.id.activity_binNianshouyi)).setText(yearStr);//年收益/月收益
		TextView time_unit = (TextView)view.findViewById(R.id.time_unit);//周期单位
		// Any value other than "F" switches the period unit label to days.
		if(!bidModelDetailData.getIsDay().equals("F")){
			time_unit.setText("天");
		}
		((TextView)view.findViewById(R.id.activity_binTouziqixian)).setText(bidModelDetailData.getCycle()+"");//投资期限-等还
		// Yield text may be a sum such as "8%+2%": each part with a percent sign is parsed and
		// added, giving 0.08 + 0.02 = 0.10. yearRate is added to rather than assigned here, so it
		// relies on starting at 0.
		if(yearStr.contains("+")){
			String[] arr = yearStr.split("\\+");
			for (String str : arr) {
				if(str.contains("%")){
					String perStr = str.replaceAll("%", "");
					double percent = Double.valueOf(perStr)/100;
					yearRate += percent;
				}
			}
		}else if(yearStr.contains("%")){
			yearRate = Double.valueOf(yearStr.replaceAll("%", ""))/100;
		}
		//预期收益信息显示
		activity_binEdit = (EditText)view.findViewById(R.id.activity_binEdit);
		activity_binEdit.setHint("最低投资金额"+bidModelDetailData.getMinInvestment()+"元");
		// The watcher recalculates the expected interest after each edit of the amount.
		activity_binEdit.addTextChangedListener(getEditTextWatcher());
		tv_yqshy = (TextView)view.findViewById(R.id.activity_tv_yqshy);
		initListener();
		/****************提交后台的基本数据获取******************/
		getData(ConstantManage.LINK_BIN_USER_IRCOUPON);//加息券
		getData(ConstantManage.LINK_BIN_USER_REDPACKET);//红包
		getData(ConstantManage.LINK_ACCOUNT);//余额
		getData(ConstantManage.LINK_MY_BANK_LIST);//银行卡
		getData(ConstantManage.LINK_MYINVEST);
	}
	
	/**
	 * Builds the watcher that turns the typed amount into the expected interest shown in tv_yqshy.
	 */
	private TextWatcher getEditTextWatcher(){
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputStr = s.toString();//输入的购买金额
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!"".equals(inputStr)){
					double temp = Double.valueOf(inputStr);
					int cycle = bidModelDetailData.getCycle();
					// Treats cycle as a number of months; yearRate 0.12 gives monthRate 0.01.
					double monthRate = yearRate/12;
					// 获取还款方式
					String paymentType = bidModelDetailData.getPaymentType().trim();
					if (getString(R.string.DEBX).equals(paymentType)) { // 判断是否是等额本息
						// Equal-installment case: the monthly payment times cycle, minus
						// principal. For 10000 at monthRate 0.01 over 12 periods, 1.01^12 ≈
						// 1.126825, the payment ≈ 888.49, and 888.49 × 12 − 10000 ≈ 661.85.
						double shouyi = (temp * monthRate * Math.pow(1 + monthRate, cycle)
								/ (Math.pow(1 + monthRate, cycle) - 1))
								* cycle - temp;
						tv_yqshy.setText(new StringBuilder(String.valueOf
								(new BigDecimal(shouyi).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue())).toString());
					} else {
						// Any other repayment type uses simple interest, so 12 × 10000 × 0.01 =
						// 1200.
						double shouyi = cycle * temp * monthRate;
						tv_yqshy.setText(new StringBuilder(String.valueOf
								(new BigDecimal(shouyi).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue())).toString());
					}
				}else{
					tv_yqshy.setText("0");
				}
				// Clearing payName forces the user to pick the payment sources again, because
				// hxzfMoney and payType were worked out from the previous amount and the submit
				// button refuses to proceed while payName is empty.
				payName = "";
				((TextView)view.findViewById(R.id.activity_bin_tv_payment)).setText("请选择支付方式");
			}
		};
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_binChongzhi:
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivityForResult(intent, RECHARGE_REQUEST_CODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.activity_binLayoutJiaxiquan:
			if (dataBidCoupon != null) {
				if (dataBidCoupon.size() > 0) {
					showPopup(1);
				}
			}
			break;
		case R.id.activity_binLayoutHongBao:
			if(dataBinRedPacket != null){
				if (dataBinRedPacket.size() > 0) {
					showPopup(2);
				}
			}
			break;
		// The payment popup opens only once an amount is entered and is at least the bid's minimum
		// investment, because calculatePayWay later parses that same field.
		case R.id.activity_bin_linear_payment:
			String gmje = activity_binEdit.getText().toString();
			if ("".equals(gmje)) {
				showToast("请输入购买金额");
				return;
			}
			int input = Integer.valueOf(gmje);
			String minInvestStr = bidModelDetailData.getMinInvestment();
			double minInvest = Double.valueOf(minInvestStr);
			if (input < minInvest) {
				showToast(getString(R.string.ummi_month_month_detail_pop_pay_tv_sub_bid));
				return;
			}
			showPopup(3);
			break;
		// Submit flow: the amount must be present and pass isEditPositiveInteger, and a payment
		// choice must exist, before payType decides how to pay.
		case R.id.activity_binButton:
			inputAmount = activity_binEdit.getText().toString();//输入金额
			if (inputAmount.equals("")) {
				showToast(getResources().getString(R.string.bin_hint));
			} else if (!isEditPositiveInteger(inputAmount)) {
				showToast(getResources().getString(R.string.bin_momey_input_error));
				activity_binEdit.setText("");
			} else {
				if("".equals(payName)){
					showToast("请选择付款方式");
				}else{
					// Choices without quick payment (balance, second source, or both) cannot cover
					// a shortfall, so any remaining hxzfMoney shows the insufficient-balance
					// dialog instead of submitting.
					if ("0".equals(payType) ||"1".equals(payType) || "01".equals(payType)) {
						if(hxzfMoney > 0){
							showOneBtnDialog(false, "可用余额不足，请充值!");
						}else{
							submitBidData();//提交投标
						}
					}else if("2".equals(payType)){//快捷支付
						getShortcutPay();//快捷支付充值
					}else if("02".equals(payType) || "12".equals(payType) || "012".equals(payType)){
						if(hxzfMoney > 0){
							getShortcutPay();//快捷支付充值
						}else {
							submitBidData();//提交投标
						}
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void initListener() {
		view.findViewById(R.id.activity_binChongzhi).setOnClickListener(this);
		view.findViewById(R.id.activity_binLayoutJiaxiquan).setOnClickListener(this);
		view.findViewById(R.id.activity_binLayoutHongBao).setOnClickListener(this);
		view.findViewById(R.id.activity_bin_linear_payment).setOnClickListener(this);
		view.findViewById(R.id.activity_binButton).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// After the recharge screen returns RESULT_OK, only the balance is reloaded, which updates
		// overAmount for the next payment calculation.
		if (RECHARGE_REQUEST_CODE == arg0 && RESULT_OK == arg1) {
			getData(ConstantManage.LINK_ACCOUNT);
		}
	}

	/**
	 * Sends the GET request for one link and handles its JSON in a callback; each branch stores
	 * its result in a field that the popups and payment calculation read later. A link that
	 * matches no branch, including LINK_BIN_USER_BUYBIN, sends nothing.
	 */
	@Override
	protected synchronized void getData(final String link) {
		if(link.equals(ConstantManage.LINK_BIN_USER_IRCOUPON)) { 
			AsyncHttpClient client = getAsyncHttpClient();//获取自动登陆的异步HTTP
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
					if(statusCode == 200) { 
						try {
							String description = response.getString("description");
							// The code check uses contains, so any code string holding "000000"
							// counts as success.
							if(response.getString("code").contains("000000")) {
								Gson gson = new Gson();
								BidCouponModel model = gson.fromJson(response.toString(), new TypeToken<BidCouponModel>(){}.getType());
								dataBidCoupon = model.getData();// 加息券
								if(dataBidCoupon != null && dataBidCoupon.size() > 0){
									((TextView)view.findViewById(R.id.activity_binJiaxiquangeshu)).setText(dataBidCoupon.size()+"个");
								}else {
									// With no coupons the whole coupon row is hidden, so
									// showPopup(1) cannot be reached from it.
									view.findViewById(R.id.activity_binLayoutJiaxiquan).setVisibility(View.GONE);
								}
							}else {
								showOneBtnDialog(false, description);//code不正确
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}else if(link.equals(ConstantManage.LINK_BIN_USER_REDPACKET)) {
			AsyncHttpClient client = getAsyncHttpClient();// 获取自动登陆的异步HTTP
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						try {
							String description = response.getString("description");
							if (response.getString("code").contains("000000")) {
								Gson gson = new Gson();
								BinRedPacketModel model = gson.fromJson(response.toString(), new TypeToken<BinRedPacketModel>() {}.getType());
								dataBinRedPacket = model.getData();
								if (dataBinRedPacket != null && dataBinRedPacket.size() > 0) {
									((TextView) view.findViewById(R.id.activity_binHongBaogeshu)).setText(dataBinRedPacket.size()+"个");
								} else {
									// With no red packets the red packet row is hidden in the same
									// way.
									view.findViewById(R.id.activity_binLayoutHongBao).setVisibility(View.GONE);
								}
							} else {
								showOneBtnDialog(true, description);//code不正确
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}else if(link.equals(ConstantManage.LINK_BIN_USER_BUYBIN)){
			// 此链接不在这里请求
		}else if (link.equals(ConstantManage.LINK_ACCOUNT)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Unlike the other branches, this one does not check for status 200 before
					// parsing.
					super.onSuccess(statusCode, headers, response);
					try {
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							AccountModel mAccountModel = gson.fromJson(response.toString(), new TypeToken<AccountModel>() {}.getType());
							AccountModel.AccountModelData accountModelData = mAccountModel.getData();
							if (accountModelData != null) {
								String amount = accountModelData.getOverAmount();
								((TextView) view.findViewById(R.id.activity_binYu_e)).setText(amount);
								double remainAmount = Double.parseDouble(bidModelDetailData.getRemainAmount());
								overAmount = Double.parseDouble(amount);
								// The purchasable amount shown is the smaller of balance and
								// remaining bid amount: a balance of 500 against 2000 remaining
								// shows 500.
								if (overAmount < remainAmount) {
									((TextView) view.findViewById(R.id.activity_keyiGoumai)).setText(amount);
								} else {
									((TextView) view.findViewById(R.id.activity_keyiGoumai)).setText(bidModelDetailData.getRemainAmount());
								}
							}
						} else {
							showOneBtnDialog(false, description);// code不正确
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (link.contains(ConstantManage.LINK_MY_BANK_LIST)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
					if(statusCode == 200) { 
						Gson gson = new Gson();
						MyBankModel myBankModel = gson.fromJson(response.toString(), new TypeToken<MyBankModel>(){}.getType());
						if(myBankModel == null){
							return;
						}
						String code = myBankModel.getCode();
						if("000000".equals(code)){
							if(myBankModel.getData() != null){
								// Only the first card of this list is used, as the quick payment
								// row in the payment popup.
								myBankList = myBankModel.getData().getMyBankList();
							}
						}
					}
				}
			});
		}else if (ConstantManage.LINK_MYINVEST.equals(link)) {
			AsyncHttpClient client = getAsyncHttpClient();//获取自动登陆的异步HTTP
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
					if(statusCode == 200) { 
						try {
							Gson gson = new Gson();
							// Only the "data" object is parsed here; its bidmoney becomes the
							// second payment source's available amount.
							MyInvestModel myInvest = gson.fromJson(response.getString("data"), MyInvestModel.class);
							if(myInvest != null){
								bidmoney = myInvest.getBidmoney();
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
	
	/**提交投标信息到服务器*/
	private void submitBidData(){
		RequestParams params = new RequestParams();
		params.put("bidId", bidId);
		// A coupon or red packet id is sent only when the user picked one; -1 means none was
		// chosen.
		if(indexJiaXiQuang != -1){
			params.put("rateId", String.valueOf(dataBidCoupon.get(indexJiaXiQuang).getId()));
		}
		if(indexHongBao != -1){
			params.put("redPacketId", String.valueOf(dataBinRedPacket.get(indexHongBao).getId()));
		}
		// The amount is the one checked by the submit button, and paymentMethod is the code chosen
		// in calculatePayWay.
		params.put("amount", inputAmount);
		params.put("paymentMethod",paymentMethod);
		
		AsyncHttpClient client = getAsyncHttpClient();//获取自动登陆的异步HTTP
		client.post(ConstantManage.LINK_MONTH_MONTH_SUB_BID, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("投标中…");//加载提示语
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(loadDialog != null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				try {
					String description = response.getString("description");
					if(response.getString("code").contains("000000")){
						// Success needs both a code holding "000000" and a description holding
						// either success text; only then is UPDATE_ASSET_VIEW broadcast so other
						// screens reload asset data.
						if(description.contains("投标成功") || description.contains("success")){
							sendBroadcast(new Intent(Constants.UPDATE_ASSET_VIEW));
							showOneBtnDialog(true,description);
						}else{
							showOneBtnDialog(false, description);//code不正确
						}
					}else{
						showOneBtnDialog(false, description);//code不正确
					}
				} catch (JSONException e) {}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(loadDialog != null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
			}
		});
	}
	
	/**快捷支付，获取支付信息后调起支付*/
	private void getShortcutPay(){
		RequestParams params = new RequestParams();
		params.put("amount", hxzfMoney+"");
		params.put("chargeType", "android");
		
		AsyncHttpClient client = getAsyncHttpClient();//获取自动登陆的异步HTTP
		client.post(ConstantManage.LINK_CHARGE_SDK, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("投标中…");//加载提示语
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(loadDialog != null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				try {
					String code = response.getString("code");
					if("000000".equals(code)){
						Gson gson = new Gson();
						// The "data" object is read into RechargeModel and serialized again, so
						// content4Pay contains only the fields RechargeModel defines.
						RechargeModel mRecharge = gson.fromJson(response.getString("data"), RechargeModel.class);
						String content4Pay = BaseHelper.toJSONString(mRecharge);
						MobileSecurePayer msp = new MobileSecurePayer();
						msp.pay(content4Pay, mHandler, 1, BidActivity.this, false);
					}else if("000035".equals(code)){
						DialogManage dialogManage = DialogManage.getInstance(BidActivity.this);
						final Dialog dialog = dialogManage.getDialog();
						List<Button> buttons = dialogManage.showDialogTwoBut(getResources().getString(R.string.cancel),
								getResources().getString(R.string.binding_first),
								getResources().getString(R.string.noBoundBankCard));
						Button button1 = buttons.get(0);
						Button button2 = buttons.get(1);
						button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
						button2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								setIntentClass(BoundBankCardActivity.class);
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						});
					}else{
						showToast("支付失败");// code不正确
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(loadDialog != null && loadDialog.isShowing()){
					loadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Code sent as paymentMethod with the bid, set by calculatePayWay from the chosen sources.
	 */
	private String paymentMethod = "";
	/**
	 * Sorted indices of the chosen payment sources joined without separators, such as "02"; the
	 * submit button routes on it.
	 */
	private String payType = "";
	/**
	 * Amount text read when the submit button is pressed and sent with the bid.
	 */
	private String inputAmount;
	/**
	 * Part of the amount the chosen non-quick sources cannot cover, rounded to 2 decimals; it is
	 * the amount charged by getShortcutPay.
	 */
	private double hxzfMoney = 0;
	/**
	 * Opens one list dialog: 1 lists coupons, 2 lists red packets, and 3 lists payment sources
	 * with a confirm button. alertDialog always holds the latest dialog so the click handlers can
	 * dismiss it.
	 */
	private void showPopup(final int index) {
		View popupView = inflater.inflate(R.layout.boundbankcard_popup, null);
		popupView.setBackgroundColor(getResources().getColor(R.color.black));
		popupView.getBackground().setAlpha(90);
		TextView boundbankcard_popupTitle = (TextView) popupView.findViewById(R.id.boundbankcard_popupTitle);
		ListView mListView = (ListView) popupView.findViewById(R.id.boundbankcard_popup_ListView);
		Button btn_ok = (Button)popupView.findViewById(R.id.boundbankcard_popup_btn_ok);
		if (index == 1) {
			boundbankcard_popupTitle.setText(R.string.choice_jiaxiquang);
			bidCouponAdapter  =new BidCouponAdapter<BidCouponModel.BidCouponModelData>(BidActivity.this, dataBidCoupon);
			mListView.setAdapter(bidCouponAdapter);
		} else if (index == 2) {
			boundbankcard_popupTitle.setText(R.string.choice_red_packet);
			binRedPacketAdapter = new BinRedPacketAdapter<BinRedPacketModel.BinRedPacketModelData>(BidActivity.this, dataBinRedPacket);
			mListView.setAdapter(binRedPacketAdapter);
		}else if(index == 3){
			btn_ok.setVisibility(View.VISIBLE);
			isSelected = new HashMap<Integer, Boolean>();
			boundbankcard_popupTitle.setText(R.string.choice_playment);
			listPay = new ArrayList<PaymentModel>();
			// The amount field is parsed here without a check of its own; the payment row only
			// calls this after confirming the field is non-empty.
			double inputNum = Float.valueOf(activity_binEdit.getText().toString());
			boolean qtSelect;
			// When the balance covers the amount, the other two sources are grayed and
			// unclickable; the balance row is always selectable.
			if(overAmount >= inputNum){
				qtSelect = false;
			}else{
				qtSelect = true;
			}
			listPay.add(new PaymentModel(payArr[0], overAmount, "", true));
			listPay.add(new PaymentModel(payArr[1], bidmoney, "", qtSelect));
			if(myBankList != null && !myBankList.isEmpty()){
				MyBankModel.MyBankListData bank = myBankList.get(0);
				String bankName = bank.getBankname();
				String bankNum = bank.getBankNumber();
				// Only the last four digits of a longer card number are shown next to the bank
				// name.
				if(bankNum.length() > 4){
					bankNum = bankNum.substring(bankNum.length() - 4);
					listPay.add(new PaymentModel(payArr[2], 0.0, bankName+"("+bankNum+")", qtSelect));
				}else{
					listPay.add(new PaymentModel(payArr[2], 0.0, bankName, qtSelect));
				}
			}else{
				listPay.add(new PaymentModel(payArr[2], 0.0, "", qtSelect));
			}
			for (int i = 0; i < listPay.size(); i++) {
				isSelected.put(i, false);
			}
			PaymentAdapter mPaymentAdapter = new PaymentAdapter(this, listPay);
			mListView.setAdapter(mPaymentAdapter);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Iterator iter = isSelected.entrySet().iterator();
					StringBuilder sb = new StringBuilder();
					StringBuilder sb_index = new StringBuilder();
					// Collects checked rows into a '+'-joined name list and a comma-joined index
					// list. HashMap order is not relied on, because the indices are sorted
					// afterwards.
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						int key = (Integer)entry.getKey();
						boolean val = (Boolean)entry.getValue();
						if(val){
							sb.append(listPay.get(key).getPayName()+"+");
							sb_index.append(key+",");
						}
					}
					if(sb.length() > 0){
						TextView tv_payment = (TextView)view.findViewById(R.id.activity_bin_tv_payment);
						if(alertDialog.isShowing()){
							alertDialog.dismiss();
						}
						// payName keeps the trailing '+'; only the displayed text has it removed.
						payName = sb.toString();
						sb.deleteCharAt(sb.length() - 1);
						tv_payment.setText(sb.toString());
						sb_index.deleteCharAt(sb_index.length() - 1);
						String[] arr = sb_index.toString().split(",");
						// String sorting works here because the indices are single digits 0 to 2:
						// choosing rows 2 and 0 gives "2,0,", then ["0","2"], and finally "02".
						Arrays.sort(arr);
						sb_index.delete(0,sb_index.length());
						for(String c : arr){
							sb_index.append(c);
						}
						calculatePayWay(sb_index);
					}else{
						showToast("请选择支付方式");
					}
				}
			});
		}

		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(popupView);
		// Only the coupon and red packet lists react to a row click; payment rows change state
		// through their checkboxes instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (index == 1) {
					indexJiaXiQuang = arg2;
					// The expiry text shows the integer rate and the part of validTime before its
					// first space, so validTime is expected to contain a space.
					String time = dataBidCoupon.get(arg2).getValidTime();
					((TextView)view.findViewById(R.id.activity_binJiaxiquangeshow)).setText(new StringBuilder(String.valueOf((int)(dataBidCoupon.get(arg2).getRate())))
							.append("% ").append(time.substring(0,time.indexOf(" "))).append("到期").toString());
					view.findViewById(R.id.activity_binLayoutJiaxiquan2).setVisibility(View.GONE);
					if(alertDialog.isShowing()){
						alertDialog.dismiss();
					}
				} else if (index == 2) {
					indexHongBao = arg2;
					((TextView)view.findViewById(R.id.activity_binHongBaogeshow)).setText(new StringBuilder(String.valueOf(dataBinRedPacket.get(arg2).getMoney())).append("元  ").
							append(dataBinRedPacket.get(arg2).getDay()).append("天后过期").toString());
					view.findViewById(R.id.activity_binLayoutHongBao2).setVisibility(View.GONE);
					if(alertDialog.isShowing()){
						alertDialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * Maps the sorted source flag to paymentMethod and works out the shortfall from the sources
	 * that hold money. With balance 300, bidmoney 500 and amount 1000, flag "01" gives 1000 − 300
	 * − 500 = 200; flag "012" gives the same 200, which is then charged by quick pay.
	 */
	private void calculatePayWay(StringBuilder sb_index){
		payType = sb_index.toString();
		String flag = sb_index.toString();
		double inputMoney = Float.valueOf(activity_binEdit.getText().toString());//输入金额		
		if ("0".equals(flag)) {
			paymentMethod = "0";
			hxzfMoney = (overAmount - inputMoney) >= 0 ? 0:inputMoney - overAmount;
		}else if("1".equals(flag)){
			paymentMethod = "1";
			hxzfMoney = (bidmoney - inputMoney) >= 0 ? 0:inputMoney - bidmoney;
		}else if("2".equals(flag)){
			paymentMethod = "0";
			hxzfMoney = inputMoney;
		}else if ("01".equals(flag)) {
			paymentMethod = "2";
			double cha = overAmount+bidmoney - inputMoney;
			hxzfMoney = cha >= 0 ? 0:inputMoney - overAmount - bidmoney;
		}else if("02".equals(flag)){
			paymentMethod = "0";
			hxzfMoney = (overAmount - inputMoney) >= 0 ? 0:inputMoney - overAmount;
		}else if("12".equals(flag)){
			paymentMethod = "3";
			hxzfMoney = (bidmoney - inputMoney) >= 0 ? 0:inputMoney - bidmoney;
		}else if("012".equals(flag)){
			paymentMethod = "2";
			double cha = overAmount+bidmoney - inputMoney;
			hxzfMoney = cha >= 0 ? 0:inputMoney - overAmount - bidmoney;
		}
		// Rounds half up to cents, so the amount sent to getShortcutPay has at most two decimals.
		hxzfMoney = new BigDecimal(hxzfMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 关闭Activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first calls closeActivity and then still passes the key to the default
			// handling.
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing open dialogs here keeps them from outliving the destroyed activity's window.
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	/**
	 * Position of the chosen coupon in dataBidCoupon, or -1 for none; submitBidData reads it.
	 */
	private int indexJiaXiQuang = -1;
	/**
	 * Position of the chosen red packet in dataBinRedPacket, or -1 for none.
	 */
	private int indexHongBao = -1;
	
	/**
	 * 选择支付方式
	 */
	private class PaymentAdapter extends CommonAdapter<PaymentModel>{
		
		public PaymentAdapter(Context context, List<PaymentModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
					R.layout.umi_bid_pop_pay_list_item, position);
			TextView tv_index = viewHolder.getView(R.id.umi_bid_pop_pay_list_item_tv_index);
			LinearLayout linear_check = viewHolder.getView(R.id.umi_bid_pop_pay_list_item_linear_check);
			CheckBox checkBox = viewHolder.getView(R.id.umi_bid_pop_pay_list_item_check);
			TextView tv_money = viewHolder.getView(R.id.umi_bid_pop_pay_list_item_tv_num);
			PaymentModel model = getItem(position);
			tv_index.setText(String.valueOf(position+1));//支付方式编号
			checkBox.setText(model.getPayName());//支付方式名称
			// The tag carries the row position so the shared listener below knows which isSelected
			// entry to update.
			checkBox.setTag(position);
			String bankName = model.getBankName();
			// An empty bank name means a money source, so its available amount is shown; otherwise
			// the bank label is shown instead.
			if("".equals(bankName)){
				tv_money.setText(new StringBuilder(String.valueOf(model.getMoney())).append("元").toString());//可用余额
			}else{
				tv_money.setText(bankName);//银行卡
			}
			
			if(model.isSelectBg()){
				checkBox.setClickable(true);//多选框可点击
				tv_index.setBackgroundResource(R.color.white);//编号背景
				linear_check.setBackgroundResource(R.color.white);//复选框背景
				tv_money.setBackgroundResource(R.color.white);//余额背景
			}else{
				checkBox.setClickable(false);//多选框不可点击
				tv_index.setBackgroundResource(R.color.gray);//编号背景
				linear_check.setBackgroundResource(R.color.gray);//复选框背景
				tv_money.setBackgroundResource(R.color.gray);//余额背景
			}
			// A new listener is set on every bind, so a reused row view reports the position of
			// the row it currently shows.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int pos = (Integer)buttonView.getTag();
					isSelected.put(pos, isChecked);//更新状态
				}
			});
			return viewHolder.getConvertView();
		}
	}
}

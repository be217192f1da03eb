/*
 * Withdrawal form. It shows the account balance from the "intentTag" extra and, depending on isBid
 * and isWithdrawFree, either a fee-and-points section or a bid section. It also loads the first
 * bank card from the bank-list endpoint into mData. Each change to the amount text or the points
 * checkbox recomputes the amount received. The withdraw button checks the input and the card, then
 * posts the amount, card id and points flag. A success code sets flags so the asset and member
 * tabs reload.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.model.MyBankModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity {
	private View view;
	//提现金额输入框
	private EditText withdrawals_editText;
	//实际金额显示框
	private TextView withdrawals_shijiJine;
	//当前账户信息
	private AccountModel.AccountModelData accountModelData;
	/**
	 * The last amount parsed from the input, shared by the text watcher and the checkbox listener.
	 */
	private int shuRu;
	/**
	 * Prints up to two decimals and drops trailing zeros, so 97.5 shows as "97.5" and 100.0 as
	 * "100".
	 */
	private DecimalFormat mDF = new DecimalFormat("#.##");
	//是否使用积分
	private CheckBox withdrawals_isWithdrawFreeCheckBox;
	/**
	 * The first card in the bank list. It is null until the bank response returns a non-empty
	 * list, and submitMoney is blocked until then.
	 */
	private MyBankModel.MyBankListData mData ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.withdrawalsTitle);
		view = inflater.inflate(R.layout.activity_withdrawals, null);
		contextLayout.addView(view);
		// Must be read before initListener runs, because initListener reads the balance and the
		// bid and free-withdrawal flags from it.
		accountModelData = (AccountModel.AccountModelData) getIntent().getSerializableExtra("intentTag");
		initListener();
		
		getData(ConstantManage.LINK_MY_BANK_LIST);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.withdrawals_button) {
			String srMoney = withdrawals_editText.getText().toString();
			if (srMoney == null || "".equals(srMoney)) {
				showToast(withdrawals_editText.getHint().toString());
				return;
			}
			//判断输入的全部是数字
			if (!isEditPositiveInteger(srMoney)) {
				showToast(getResources().getString(R.string.bin_momey_input_error));
				withdrawals_editText.setText("");
				return;
			}

			// Accepted amounts run from 10 to 5000000 inclusive, so 9 and 5000001 are both
			// rejected with the same message.
			int shuru = Integer.parseInt(srMoney);
			if (shuru < 10 || shuru > 5000000) {
				showToast(getResources().getString(R.string.shuruJine));
				return;
			}
			// 银行卡还没取到 (请求未回或失败) 时没有卡可提现
			if (mData == null) {
				showToast("正在获取数据，请稍后……");
				return;
			}
			submitMoney(srMoney);

		} else if (v.getId() == R.id.withdrawals_tixianshuoming) {
			// Opens the withdrawal notes from the app's bundled assets in WebviewActivity.
			setIntentWebView(WebviewActivity.class, getResources().getString(R.string.tixianshuoming), "file:///android_asset/tixianshuoming.html");
		}
	}

	@Override
	protected void initListener() {
		view.findViewById(R.id.withdrawals_button).setOnClickListener(this);
		view.findViewById(R.id.withdrawals_Text2).setOnClickListener(this);

		view.findViewById(R.id.withdrawals_tixianshuoming).setOnClickListener(this);

		withdrawals_shijiJine = (TextView) view.findViewById(R.id.withdrawals_shijiJine);
		withdrawals_isWithdrawFreeCheckBox = (CheckBox) view.findViewById(R.id.withdrawals_isWithdrawFreeCheckBox);

		withdrawals_editText = (EditText) view.findViewById(R.id.withdrawals_editText);

		((TextView) view.findViewById(R.id.withdrawals_Text1)).setText(accountModelData.getOverAmount());
		
		// Three cases. A non-bid account with no free withdrawals shows the points-and-fee section
		// filled from the account. A non-bid account with free withdrawals shows nothing extra. A
		// bid account shows the bid section.
		if (!accountModelData.isBid()) {// -> 活期
			if (!accountModelData.isWithdrawFree()) {// 没有免费提现次数
				view.findViewById(R.id.withdrawals_isWithdrawFreeLayout).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.withdrawals_isWithdrawFreeJifen)).setText(accountModelData.getWithdrawIntegral());
				((TextView) view.findViewById(R.id.withdrawals_isWithdrawFreeShouxufei)).setText(accountModelData.getWithdrawFee());
			}
		} else {
			view.findViewById(R.id.withdrawals_isBidLayout).setVisibility(View.VISIBLE);
		}

		// 文本输入改变监听
		withdrawals_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String moneyStr = s.toString();//得到输入的字符;
				if (!"".equals(moneyStr)) {//判断是否输入了;
					shuRu = Integer.parseInt(s.toString());
					// For non-bid accounts, the full amount is shown when a free withdrawal exists
					// or points are checked. Otherwise the fee is subtracted, so 100 with a fee of
					// "2" shows "98".
					if (!accountModelData.isBid()) {//活期;                          
						if (accountModelData.isWithdrawFree()) {//当有提现次数,;
							withdrawals_shijiJine.setText(shuRu + "");//实际到账显示输入金额
						} else {	
							
							if (withdrawals_isWithdrawFreeCheckBox.isChecked()) {
								withdrawals_shijiJine.setText(shuRu + "");//使用积分,实际到账显示输入金额;
							} else {
								double money =  shuRu - Double.valueOf(accountModelData.getWithdrawFee());
								withdrawals_shijiJine.setText(mDF.format(money));
							}
						}
					} else {
						// Bid accounts pay 0.25% with a 5 minimum. For 1000 the fee is 2.5, which
						// is under 5, so it shows 995. For 4000 the fee is 10, so it shows 3990.
						double handlingCharge = shuRu * 0.0025;//计算手续费，按提现金额0.25%计算。不足5元按5元收取。
						if (handlingCharge < 5) {
							withdrawals_shijiJine.setText(mDF.format(shuRu - 5));
						} else {
							withdrawals_shijiJine.setText(mDF.format(shuRu - handlingCharge));
						}
					}
				} else {
					// Clearing the field resets the displayed amount received to "0".
					withdrawals_shijiJine.setText("0");//无输入设置实际显示为0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		withdrawals_isWithdrawFreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						String content = withdrawals_editText.getText()
								.toString();
						// Repeats the non-bid calculation when the checkbox flips. Checked shows
						// the full amount. Unchecked subtracts the fee, but under 10 it shows "0"
						// and a toast instead.
						if (!"".equals(content)) {
							shuRu = Integer
									.parseInt(withdrawals_editText.getText().toString());
							if (isChecked) {
								withdrawals_shijiJine.setText(shuRu + "");
							} else {
								if (shuRu >= 10) {
									String account = accountModelData
											.getWithdrawFee();
									withdrawals_shijiJine
											.setText(mDF.format(shuRu
													- Double.valueOf(account)));
								} else {
									withdrawals_shijiJine.setText("0");
									Toast.makeText(WithdrawalsActivity.this,
											"提现金额必须大于10元", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else
							withdrawals_shijiJine.setText("0");
					}
				});

	}
// 获取银行卡
	@Override
	protected void getData(String link) {
		// Only the bank-list link is handled; any other link passed here sends no request.
		if (link.equals(ConstantManage.LINK_MY_BANK_LIST)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						Gson gson = new Gson();
						MyBankModel myBankModel = gson.fromJson(response.toString(), new TypeToken<MyBankModel>() {
						}.getType());
						if ( myBankModel != null) {
							MyBankModel.MyBankModelData mMyBankModelData = myBankModel.getData();	
							if ( mMyBankModelData != null) {
								List<MyBankModel.MyBankListData> bankList = mMyBankModelData.getMyBankList();
								// Each level is null-checked, so a missing model, data or empty
								// list leaves mData null and keeps withdrawals blocked.
								if ( bankList != null &&  bankList.size() > 0) {
									mData =  bankList.get(0);
									// The label is the bank name plus the characters after the
									// last '*' of the masked number. For example, "6222****1234"
									// gives "1234", and a number with no '*' is shown whole.
									if ( mData != null) {
										((TextView) view.findViewById(R.id.withdrawals_Text2)).setText(mData.getBankname()+" 尾号"+mData.getBankNumber().substring(mData.getBankNumber().lastIndexOf("*")+1, mData.getBankNumber().length()));
									} 
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 提交金额
	 * @param money
	 */
	private void submitMoney (String money) {
		// Precondition: mData is non-null, which onClick checks before calling.
		String submitURL = ConstantManage.LINK_WITHDRAW;
		RequestParams params = new RequestParams();
		params.put("amount", money);
		params.put("cardId", String.valueOf(mData.getId()));
		// The points flag follows the checkbox state even when the points section is hidden.
		if (withdrawals_isWithdrawFreeCheckBox.isChecked()) {
			// 使用积分
			params.put("isUseIntegral", "Y");
		} else {
			// 不使用积分
			params.put("isUseIntegral", "N");
		}
		AsyncHttpClient client = getAsyncHttpClient();
		client.post(submitURL, params,
				new JsonHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						// The loading dialog shown here is dismissed in both the success and the
						// failure callbacks.
						showLoadingDialog("正在提现…");
					};

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						if (statusCode == 200) {
							try {
								String description = response.getString("description");
								String code = response.getString("code");
								// Any code containing "000000" counts as success and shows the
								// server's description in a success dialog.
								if (code.contains("000000")) {
									showOneBtnDialog(true,description);
									// 提现需要刷新我的页面
									mUserManage.setReLandingTabAsset(true);
									mUserManage.setReLandingTabMember(true);
								} else {
									showOneBtnDialog(false,description);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
						// A null response body is reported as a timeout dialog; any other failure
						// shows the generic network toast.
						if (responseString == null) {
							showOneBtnDialog(false,getString(R.string.dialog_network_timeOut));
						} else {
							showToast(getString(R.string.dialog_network_message));
						}
					}
				});
	}

}

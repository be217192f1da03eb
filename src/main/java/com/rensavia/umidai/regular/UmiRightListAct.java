/*
 * Shows three paged lists of the user's debt holdings in a ViewPager, switched by a radio group:
 * debts still being repaid, settled debts, and debts already transferred. Each tab keeps its own
 * page counter and data list. getData loads the first two tabs and tells them apart by whether the
 * request link contains the repaying-list path; getDoneData loads the transferred tab. Both clear
 * the tab on page 1, append later pages, and stop load-more once a page comes back short. A
 * repaying row can start a transfer: getApplyData stores the debt in xData, the handler opens the
 * bid popup, and its submit button calls confirmToBuy, which reloads the repaying tab on success;
 * a row can also cancel a pending transfer through cancelChange.
 */
package com.rensavia.umidai.regular;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.R;
import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.MyDebtTransferSellModel;
import com.rensavia.umidai.model.RightHKModel;
import com.rensavia.umidai.model.ZRModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import galrono.loan.Util;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 优米月月盈债权列表
 */
public class UmiRightListAct extends BaseActivity {
	private TextView range;
	private TextView tv_ewsy,charge,et_gmje;
	private EditText price;
	private TextView title;
	private TextView value;
	private TextView fee;
	private Button submit;

	/**
	 * Table from month word to month number for getFormatDate, shared by all instances and
	 * refilled on every call.
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	/**
	 * Indexed by month minus one, so months[0] maps to 1.
	 */
	private static String[] months = { "Jan", "Feb", "Mar", "Apr", "May",
		"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	private TextView tv_hk, tv_jq,tv_zr;
	private CustomListView listView_hk, listView_jq,listView_zr;
	/**
	 * One-based page counters for each tab, advanced by load-more and reset to 1 by
	 * pull-to-refresh; pageSize also decides when a tab has reached its end.
	 */
	private int pager_hk = 1, pager_jq = 1,pager_zr=1, pageSize = 20;
	private ArrayList<RightHKModel> listData_hk = new ArrayList<RightHKModel>();
	private ArrayList<RightHKModel.RightJQModel> listData_jq = new ArrayList<RightHKModel.RightJQModel>();
	private ArrayList<ZRModel.ZRModelData> listData_zr = new ArrayList<ZRModel.ZRModelData>();
	private HKAdapter mHKAdapter;
	private JQAdapter mJQAdapter;
	private ZRAdapter mZRAdapter;
	/**
	 * Shared by getData and getDoneData and cleared by the first onStart, so only the first of the
	 * requests fired from onCreate shows the loading dialog and later loads show none.
	 */
	private boolean isLoading = true;
	/**
	 * Checked by confirmToBuy and cancelChange before they show the full-screen loading layout.
	 */
	private boolean loadFirstTime = true;
	private TextView tv_hxzf,tv_yqsy,tv_yqnhsy,tv_zffs;
	private String inputMoneyStr ="";
	private double inputMoney;
	private String paymentMethod;
	private String payType;
private ImageView reditor_apply_pop_window_back;
	
	private ViewPager viewPager;
	private ArrayList<View> pViews;
	private View popView;
	@SuppressLint("CutPasteId")
	private PopupWindow mBidPopupWindow;
	private double yearRate;
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
	/**
	 * Set to -1 each time the bid popup opens.
	 */
	private int indexJiaXiQuang,indexHongBao;
	/**
	 * Debt returned by getApplyData. createBidPopWindow reads its name, value, fee rate and price
	 * range, and the submit button reads its id and value, so it must be set before the popup
	 * opens.
	 */
	private MyDebtTransferSellModel.Data xData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText("优米月月盈债权列表");
		// The three pages share one list layout; their order in pViews gives ViewPager indexes 0,
		// 1 and 2, which the radio listener below relies on.
		View view = inflater.inflate(R.layout.umi_right_list_act, null);
		contextLayout.addView(view);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.nmi_right_list_act_radioGroup);
		viewPager = (ViewPager) view.findViewById(R.id.nmi_right_list_act_ViewPager);
		pViews = new ArrayList<View>();
		View mView_hk = inflater.inflate(R.layout.public_listview, null);
		listView_hk = (CustomListView) mView_hk.findViewById(R.id.public_listView_CustomListView);
		listView_hk.setDividerHeight(0);
		tv_hk = (TextView) mView_hk.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView_hk);
		View mView_jq = inflater.inflate(R.layout.public_listview, null);
		listView_jq = (CustomListView) mView_jq.findViewById(R.id.public_listView_CustomListView);
		listView_jq.setDividerHeight(0);
		tv_jq = (TextView) mView_jq.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView_jq);
		View mView_zr = inflater.inflate(R.layout.public_listview, null);
		listView_zr = (CustomListView) mView_zr.findViewById(R.id.public_listView_CustomListView);
		listView_zr.setDividerHeight(0);
		tv_zr = (TextView) mView_zr.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView_zr);
		viewPager.setAdapter(new MyPagerAdapter(pViews));
		// Runs after the three list views exist, since initListener dereferences each of them.
		initListener();
		// All three first pages are requested at once; responses may arrive in any order, and each
		// one updates only its own tab.
		getData(ConstantManage.LINK_MY_HK_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex=" + pager_hk);
		getData(ConstantManage.LINK_MY_JQ_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex=" + pager_jq);
		getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize=" + pageSize+ "&isymdq=1" + "&pageIndex="
				+ pager_zr);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.nmi_right_list_act_radio_hkz) {
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.nmi_right_list_act_radio_yjq) {
					viewPager.setCurrentItem(1);
				}else if(checkedId == R.id.nmi_right_list_act_radio_yzr){
					viewPager.setCurrentItem(2);
				}
			}
		});
	}

	/**
	 * Reloads only the repaying tab from page 1; called after a transfer succeeds or is cancelled,
	 * since those change that tab's rows.
	 */
	public void refresh() {
		pager_hk = 1;
		getData(ConstantManage.LINK_MY_HK_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex=" + pager_hk);

	}
	@Override
	protected void initListener() {
		listView_hk.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView_hk.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pager_hk = 1;
				getData(ConstantManage.LINK_MY_HK_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex="
						+ pager_hk);
			}
		});

		listView_hk.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pager_hk++;
				getData(ConstantManage.LINK_MY_HK_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex="
						+ pager_hk);
			}
		});
		listView_jq.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView_jq.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pager_jq = 1;
				getData(ConstantManage.LINK_MY_JQ_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex="
						+ pager_jq);
			}
		});
		listView_jq.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pager_jq++;
				getData(ConstantManage.LINK_MY_JQ_RIGHT_LIST + "?pageSize=" + pageSize + "&pageIndex="
						+ pager_jq);
			}
		});
		listView_zr.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		listView_zr.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pager_zr = 1;
				getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize=" + pageSize+ "&isymdq=1" + "&pageIndex="
						+ pager_zr);
			}
		});
		listView_zr.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pager_zr++;
				getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize=" + pageSize+ "&isymdq=1" + "&pageIndex="
						+ pager_zr);
			}
		});
	}

	// load the list of transferred debts
	protected void getDoneData(String link) {
		// Loads one page of the transferred tab into listData_zr, using pager_zr to decide between
		// replacing and appending.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (isLoading) {
					isLoading = false;
					showLoadingDialog("");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed further page keeps the rows shown and is asked for again by the next load-more.
				if (pager_zr > 1) {
					pager_zr--;
					listView_zr.onLoadMoreComplete();
				} else {
					showBadnetworkLayout();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				showContextLayout();
				try {
					if (statusCode == 200) {
						String description = response.getString("description");
						// Success is any code containing 000000; otherwise the server's
						// description is shown in a one-button dialog.
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							ZRModel model = gson.fromJson(response.toString(),new TypeToken<ZRModel>(){}.getType());
							List<ZRModel.ZRModelData> list = model.getData();
							// Page 1 clears old rows and shows the empty text instead of the list
							// when nothing came back; addMoreView is called on every page 1,
							// pairing with removeMoreView when a short page ends the list.
							if (pager_zr == 1) {
								listView_zr.setVisibility(View.VISIBLE);
								tv_zr.setVisibility(View.GONE);

								if (list == null || list.isEmpty()) {
									listView_zr.setVisibility(View.GONE);
									tv_zr.setVisibility(View.VISIBLE);
								}
								listData_zr.clear();
								listView_zr.onRefreshComplete();
								listView_zr.addMoreView();
							}
							listView_zr.onLoadMoreComplete();
							if (list != null && list.size() > 0) {
								listData_zr.addAll(list);
								if (mZRAdapter == null) {
									mZRAdapter = new ZRAdapter(UmiRightListAct.this, listData_zr);
									listView_zr.setAdapter(mZRAdapter);
								} else {
									mZRAdapter.notifyDataSetChanged();
								}
							}
							// A short page marks the end. With pageSize 20, page 1 with 20 rows
							// gives 20 < 20, false, so loading continues; page 2 with 5 rows gives
							// 25 < 40, so load-more is turned off and the footer removed.
							int total = listData_zr.size();
							if (total < pager_zr * pageSize) {
								listView_zr.onLoadMoreComplete();
								listView_zr.setCanLoadMore(false);
								listView_zr.removeMoreView();
							}
						} else {
							showOneBtnDialog(false, description);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



    /*请求项目数据*/
	@Override
	protected void getData(String link) {
		// Offline, no request is made; only the two tabs this method serves stop their refresh
		// spinners and a toast is shown.
		if (!NetWorkState.isNetworkAvailable(this)) {
			listView_hk.onRefreshComplete();
			listView_jq.onRefreshComplete();
			showToast("网络连接失败，请检查您的网络!");
		} else {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (isLoading) {
						isLoading = false;
						showLoadingDialog("");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The dialog is closed here and on success because onStart may have opened it.
					if (loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					// A failed further page keeps the rows shown and is asked for again by the next load-more.
					if (link.contains(ConstantManage.LINK_MY_HK_RIGHT_LIST) && pager_hk > 1) {
						pager_hk--;
						listView_hk.onLoadMoreComplete();
					} else if (!link.contains(ConstantManage.LINK_MY_HK_RIGHT_LIST) && pager_jq > 1) {
						pager_jq--;
						listView_jq.onLoadMoreComplete();
					} else {
						showBadnetworkLayout();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
					showContextLayout();
					try {
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							// Only the data array is parsed, and its element type follows the tab:
							// RightHKModel for repaying, RightJQModel for settled. Both branches
							// then follow the same page-1, append and end-of-list steps.
							if (link.contains(ConstantManage.LINK_MY_HK_RIGHT_LIST)) {
								List<RightHKModel> mRightHKModels = gson.fromJson(response.getString("data"),new TypeToken<List<RightHKModel>>(){}.getType());
								if (pager_hk == 1) {
									listView_hk.setVisibility(View.VISIBLE);
									tv_hk.setVisibility(View.GONE);

									if (mRightHKModels == null || mRightHKModels.isEmpty()) {
										listView_hk.setVisibility(View.GONE);
										tv_hk.setVisibility(View.VISIBLE);
									}
									listData_hk.clear();
									listView_hk.onRefreshComplete();
									listView_hk.addMoreView();
								}
								listView_hk.onLoadMoreComplete();
								if (mRightHKModels != null && mRightHKModels.size() > 0) {
									listData_hk.addAll(mRightHKModels);
									if (mHKAdapter == null) {
										mHKAdapter = new HKAdapter(UmiRightListAct.this, listData_hk);
										listView_hk.setAdapter(mHKAdapter);
									} else {
										mHKAdapter.notifyDataSetChanged();
									}
								}
								int total = listData_hk.size();
								if (total < pager_hk * pageSize) {
									listView_hk.onLoadMoreComplete();
									listView_hk.setCanLoadMore(false);
									listView_hk.removeMoreView();
								}
							} else {
								List<RightHKModel.RightJQModel> mRightJQModels = gson.fromJson(response.getString("data"),new TypeToken<List<RightHKModel.RightJQModel>>(){}.getType());
								if (pager_jq == 1) {
									listView_jq.setVisibility(View.VISIBLE);
									tv_jq.setVisibility(View.GONE);

									if (mRightJQModels == null || mRightJQModels.isEmpty()) {
										listView_jq.setVisibility(View.GONE);
										tv_jq.setVisibility(View.VISIBLE);
									}
									listData_jq.clear();
									listView_jq.onRefreshComplete();
									listView_jq.addMoreView();
								}
								listView_jq.onLoadMoreComplete();
								if (mRightJQModels != null && mRightJQModels.size() > 0) {
									listData_jq.addAll(mRightJQModels);
									if (mJQAdapter == null) {
										mJQAdapter = new JQAdapter(UmiRightListAct.this, listData_jq);
										listView_jq.setAdapter(mJQAdapter);
									} else {
										mJQAdapter.notifyDataSetChanged();
									}
								}
								int total = listData_jq.size();
								if (total < pager_jq * pageSize) {
									listView_jq.onLoadMoreComplete();
									listView_jq.setCanLoadMore(false);
									listView_jq.removeMoreView();
								}
							}
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void confirmToBuy(String link){
		// Hides the keyboard of the popup's price field, so the popup must already have been built
		// by getPopupWindow.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	    imm.hideSoftInputFromWindow(price.getWindowToken(),0);
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {				
				showContextLayout();
				Toast.makeText(UmiRightListAct.this, "on failure", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				showContextLayout();
				// Only a description containing 恭喜你 counts as success; then the popup closes and
				// the repaying tab reloads. Any other description is only shown as a toast,
				// leaving the popup open for another try.
				if (statusCode == 200) {
					try {
						String status =response.getString("description").toString();
						Toast.makeText(UmiRightListAct.this, status, Toast.LENGTH_SHORT).show();
						if(status.contains("恭喜你")){
							mBidPopupWindow.dismiss();
							refresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UmiRightListAct.this, "on failure", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	private PopupWindow getPopupWindow() {
		// Built once and reused; the popup's text views and buttons are bound only here, so
		// createBidPopWindow must go through this method before touching them.
		if (null == mBidPopupWindow) {
			popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.reditor_apply_pop_window, null);
			mBidPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable so the price EditText can take input and raise the keyboard.
			mBidPopupWindow.setFocusable(true);
			reditor_apply_pop_window_back = (ImageView)popView.findViewById(R.id.reditor_apply_pop_window_back);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mBidPopupWindow.setBackgroundDrawable(dw);
			mBidPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			title = (TextView) popView.findViewById(R.id.reditor_apply_pop_window_title);
			value = (TextView) popView.findViewById(R.id.reditor_apply_pop_window_value);
			fee = (TextView) popView.findViewById(R.id.reditor_apply_pop_window_fee);
			charge = (TextView) popView.findViewById(R.id.reditor_apply_pop_window_charge);
			range = (TextView) popView.findViewById(R.id.reditor_apply_pop_window_range);
			price = (EditText) popView.findViewById(R.id.reditor_apply_pop_window_price);
			submit = (Button) popView.findViewById(R.id.reditor_apply_pop_window_submit);
		}
		return mBidPopupWindow;
	}
	
	private void createBidPopWindow(View v) {
		// Per-bid state is reset before each opening, because the popup and its fields are reused.
		inputMoneyStr = "";
		inputMoney = 0d;
		paymentMethod = "";
		payType = "";
		indexJiaXiQuang = -1;
		indexHongBao = -1;
		mBidPopupWindow = getPopupWindow();
		mBidPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		price.setText("");
		title.setText(xData.getZqname()+"");
		value.setText(xData.getF07()+"");
		fee.setText(xData.getFeeRate()+"");
		range.setText(xData.getZrjgfw()+"");
		charge.setText("0.00");
		price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = price.getText().toString();
				if(text != null && text.length() > 0){
					double rate = xData.getFeeRate();
					try {
						double v = Double.valueOf(text);					
						// Fee is price times the debt's fee rate, rounded half up to two places;
						// for example 1000 at a rate of 0.002 gives 2.0, shown as "2.0" because
						// the double is printed with +"".
						double ans = new BigDecimal(v*rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();		
						charge.setText(ans+"");
					} catch (NumberFormatException e) {
						// 输入尚不是合法数字(如只有小数点)时不计算手续费
						charge.setText("0.00");
					}
				}else{
					charge.setText("0.00");
				}
			}
		});
		reditor_apply_pop_window_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBidPopupWindow.dismiss();
				
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input shows a toast; text that is not a number is caught below. zqValue is
				// the debt's value from xData and zrValue is the entered transfer price.
				if(price.getText().toString() != null && price.getText().toString().length()>0){
					String uri =ConstantManage.LINK_MY_DEBT_TRANSFER_SUBMIT;
					int zqId = xData.getF01();
					double zqValue =xData.getF07();
					try {
						Double zrValue = Double.valueOf(price.getText().toString());
						// The text NaN parses without error, so this check sends no request for
						// it.
						if(!zrValue.isNaN()){
						uri +="?zqId="+zqId+"&zqValue="+zqValue+"&zrValue="+zrValue;
						confirmToBuy(uri);
						}
					} catch (NumberFormatException e) {
						new Util(UmiRightListAct.this).showToast("输入格式非法，请重新输入！");
					}
				}else{
					new Util(UmiRightListAct.this).showToast("转让金额不能为空");
				}
				
			}
		});
	}
	
	/**
	 * Cancels a pending transfer and reloads the repaying tab after any HTTP 200 reply, whatever
	 * its code, showing the server's description as a toast.
	 */
	public void cancelChange(String link){
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {				
				showContextLayout();
				Toast.makeText(UmiRightListAct.this, "on failure", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String status =response.getString("description").toString();
						Toast.makeText(UmiRightListAct.this, status, Toast.LENGTH_SHORT).show();
						refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(UmiRightListAct.this, "on failure", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Fetches the transfer details for one debt. Here the code must equal 000000 exactly, unlike
	 * the contains check in the list loaders; on success xData is stored and message 0x1234 is
	 * sent so the handler opens the bid popup.
	 */
	public void getApplyData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(UmiRightListAct.this, "数据出错", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						
						String code = response.getString("code");					
						if ("000000".equals(code)) {
							
							Gson gson = new Gson();
							MyDebtTransferSellModel m = gson.fromJson(response.toString(),new TypeToken<MyDebtTransferSellModel>(){}.getType());
							xData = m.getData();
							myHandler.sendEmptyMessage(0x1234);
						}else{
							showToast(response.getString("description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Opens the bid popup from a message on the handler's thread, anchored to the repaying list;
	 * the message id must match the one sent by getApplyData.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1234:
				
				createBidPopWindow(listView_hk);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Turns text like "Mar 5, 2020" into "2020-3-5": it splits on spaces, drops the day's trailing
	 * comma and maps the month word through map. The month is not zero-padded, a month word
	 * missing from the table prints as null, fewer than three tokens throw, and lowercase sept is
	 * also read as 9.
	 */
	public static String getFormatDate(String dateStr){
		for(int i = 1;i <= 12;i++){
			map.put(months[i-1], i);
		}
		map.put("sept", 9);
		String[] strs = dateStr.split(" ");
		strs[1] = strs[1].substring(0,strs[1].length()-1);
		return strs[2]+"-"+map.get(strs[0])+"-"+strs[1];
	}
	
	/**
	 * Same as above plus a time: for "Mar 5, 2020 10:15:30 AM" the fourth token loses its last
	 * three characters, giving "2020-3-5 10:15". It needs at least four tokens and adds no sept
	 * entry itself, though the shared map keeps it once the other form has run.
	 */
	public static String getFormatDate(String dateStr,int index){
		for(int i = 1;i <= 12;i++){
			map.put(months[i-1], i);
		}
		String[] strs = dateStr.split(" ");
		strs[1] = strs[1].substring(0,strs[1].length()-1);
		return strs[2]+"-"+map.get(strs[0])+"-"+strs[1]+" "+strs[3].substring(0,strs[3].length()-3);
	}

	/**
	 * Rows of the repaying tab; each row links to the detail screen and, depending on its state,
	 * to a transfer application or a transfer cancel.
	 */
	private class HKAdapter extends CommonAdapter<RightHKModel> {		
		public HKAdapter(Context context, List<RightHKModel> mDatas) {
			super(context, mDatas);
		}		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.umi_right_hk_list_item_new,position);
			TextView tv_title = viewHolder.getView(R.id.umi_right_hk_list_item_tv_title);
			TextView tv_tzje = viewHolder.getView(R.id.umi_right_hk_list_item_tv_tzje);
			TextView tv_qdje = viewHolder.getView(R.id.umi_right_hk_list_item_tv_qdje);
			TextView tv_qs = viewHolder.getView(R.id.umi_right_hk_list_item_tv_qs);
			TextView tv_hkrq = viewHolder.getView(R.id.umi_right_hk_list_item_tv_hkrq);
			TextView tv_bdxq = viewHolder.getView(R.id.umi_right_hk_list_item_tv_bdxq);
			final TextView txt_bn2 = viewHolder.getView(R.id.txt_bn2);
			final TextView cancel_transfer = viewHolder.getView(R.id.cancel_transfer);
			final TextView tv_apply_changer = viewHolder.getView(R.id.adapter_reditorrights_new1_tv_apply_changer);
			RightHKModel model = getItem(position);
			tv_title.setText(model.getTitle());
			tv_tzje.setText(Html.fromHtml("<font size='3' color =#ff7834>"+model.getAmount()+"</font>"));
			tv_qdje.setText(Html.fromHtml("<font size='3' color =#ff7834>"+model.getCurrentwaitamount()+"</font>"));
			tv_qs.setText(Html.fromHtml("<font size='3' color =#ff7834>"+model.getIssue()+"</font>"));
			// zrstate picks which one of the three action views is visible: kzr shows the apply
			// button, kqx the cancel button, and anything else txt_bn2.
			if("kzr".equals(model.getZrstate())){ //可转让
				txt_bn2.setVisibility(View.GONE);
				cancel_transfer.setVisibility(View.GONE);
				tv_apply_changer.setVisibility(View.VISIBLE);
			}else if("kqx".equals(model.getZrstate())){//可取消
				txt_bn2.setVisibility(View.GONE); 
				tv_apply_changer.setVisibility(View.GONE);
				cancel_transfer.setVisibility(View.VISIBLE);
			}else{ //　不能进行转让
				tv_apply_changer.setVisibility(View.GONE);
				cancel_transfer.setVisibility(View.GONE);
				txt_bn2.setVisibility(View.VISIBLE);
			}
			// getNextdate is read as epoch milliseconds and formatted in the device's time zone.
			Date date = new Date(model.getNextdate());			
			tv_hkrq.setText(""+new SimpleDateFormat("yyyy-MM-dd").format(date));
			// The model travels in the tag, so the listener reads whichever row the recycled view
			// currently shows.
			tv_bdxq.setOnClickListener(getOnClickListener());
			tv_bdxq.setTag(model);
			// Listeners are replaced on every getView because rows are recycled; each one captures
			// the position of this binding.
			tv_apply_changer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Apply looks the debt up by the row's zqid, while cancel sends the row's
					// zrsqid as zcbId.
					String uri = ConstantManage.LINK_MY_DEBT_TRANSFER_INFO + "?zqId="+mDatas.get(position).getZqid();
					getApplyData(uri);
				}
			});
			cancel_transfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uri = ConstantManage.LINK_REDITOR_RIGHT_CANCEL + "?zcbId="+mDatas.get(position).getZrsqid();
					cancelChange(uri);
				}
			});
			return viewHolder.getConvertView();
		}
		private View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RightHKModel model = (RightHKModel) v.getTag();
					// Opens the detail screen with the row's bid id as intentTag and View.GONE as
					// the gone extra.
					Intent intent = new Intent(UmiRightListAct.this, UmiRegularDetailAct.class);
					intent.putExtra("intentTag",Integer.valueOf(model.getBidid()));
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			};
		}
	}

	/**
	 * Rows of the settled tab, using the plain item layout with the field labels written into the
	 * HTML.
	 */
	private class JQAdapter extends CommonAdapter<RightHKModel.RightJQModel> {
		public JQAdapter(Context context, List<RightHKModel.RightJQModel> mDatas) {
			super(context, mDatas);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.umi_right_hk_list_item, position);
			TextView tv_title = viewHolder.getView(R.id.umi_right_hk_list_item_tv_title);
			TextView tv_tzje = viewHolder.getView(R.id.umi_right_hk_list_item_tv_tzje);
			TextView tv_qdje = viewHolder.getView(R.id.umi_right_hk_list_item_tv_qdje);
			TextView tv_qs = viewHolder.getView(R.id.umi_right_hk_list_item_tv_qs);
			TextView tv_hkrq = viewHolder.getView(R.id.umi_right_hk_list_item_tv_hkrq);
			TextView tv_bdxq = viewHolder.getView(R.id.umi_right_hk_list_item_tv_bdxq);
			RightHKModel.RightJQModel model = getItem(position);
			tv_title.setText(model.getTitle());
			tv_tzje.setText(Html.fromHtml("投资金额<br/><font size='3' color =#ff7834>"+model.getAmount()+"</font>"));
			tv_qdje.setText(Html.fromHtml("年利率<br/><font size='3' color =#ff7834>"+model.getRate()+"</font>"));  //年利率
			tv_qs.setText(Html.fromHtml("已赚取金额<br/><font size='3' color =#ff7834>"+model.getEarn()+"</font>"));
			// Settle date is read as epoch milliseconds and formatted in the device's time zone.
			Date date = new Date(model.getSettledate());
			tv_hkrq.setText("结清日期："+new SimpleDateFormat("yyyy-MM-dd").format(date));
			tv_bdxq.setOnClickListener(getOnClickListener());
			tv_bdxq.setTag(model);
			return viewHolder.getConvertView();
		}

		private View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RightHKModel.RightJQModel model = (RightHKModel.RightJQModel) v.getTag();
					Intent intent = new Intent(UmiRightListAct.this, UmiRegularDetailAct.class);
					intent.putExtra("intentTag",Integer.valueOf(model.getBidid()));
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			};
		}
	}
	
	/**
	 * Rows of the transferred tab; each field is read from mDatas by position.
	 */
	private class ZRAdapter extends CommonAdapter<ZRModel.ZRModelData> {
		public ZRAdapter(Context context, List<ZRModel.ZRModelData> mDatas) {
			super(context, mDatas);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.debt_list_had_transfered, position);
			TextView title = viewHolder.getView(R.id.title);
			TextView price = viewHolder.getView(R.id.price);	
			TextView value = viewHolder.getView(R.id.value);
			TextView loss = viewHolder.getView(R.id.loss);	
			TextView date = viewHolder.getView(R.id.date);	
			TextView fee = viewHolder.getView(R.id.fee);	
			title.setText(mDatas.get(position).getJkbName()+"");
			price.setText(mDatas.get(position).getF04()+"元");
			value.setText(mDatas.get(position).getF03()+"元");
			fee.setText(mDatas.get(position).getF05()+"元");
			// F08 is negated for display, so a stored -12.5 prints as 亏损：12.5元.
			loss.setText("亏损："+(-mDatas.get(position).getF08())+"元");
			String dateString = mDatas.get(position).getF06();
			// F06 goes through the one-argument getFormatDate, so it must be month, day with
			// comma, then year, separated by spaces.
			date.setText("转让日期："+UmiRightListAct.getFormatDate(dateString));
			return viewHolder.getConvertView();
		}

		private View.OnClickListener getOnClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RightHKModel.RightJQModel model = (RightHKModel.RightJQModel) v.getTag();
					Intent intent = new Intent(UmiRightListAct.this, UmiRegularDetailAct.class);
					intent.putExtra("intentTag",Integer.valueOf(model.getBidid()));
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			};
		}
	}
}

/*
 * Shows the detail screen for one bid, whose id comes from the "intentTag" extra, with three
 * switchable tab fragments and a bottom popup for investing in it. onCreate starts five GET
 * requests that fill the coupon, red packet, balance, bank card and bidmoney fields in whatever
 * order they return. The bid itself reaches bidDetail only through the UPDATE_REGULAR_VIEW
 * broadcast, so the invest button refuses to open until that broadcast has arrived. The purchase
 * runs createBidPopWindow, then the amount watcher, then createPayPopWindow, then calculatePayWay,
 * and ends in submitBidData, either directly or after getShortcutPay's SDK result comes back
 * through mHandler. A successful bid shows a dialog whose three-second countdown finishes the
 * activity.
 */
package com.rensavia.umidai.regular;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.rensavia.umidai.BoundBankCardActivity;
import com.rensavia.umidai.R;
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
import java.text.DecimalFormat;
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
 * Relies on BaseActivity for the inflater, contextLayout, title view, loadDialog, the toast and
 * dialog helpers and getAsyncHttpClient; none of these are declared here.
 */
public class UmiRegularDetailAct extends BaseActivity {
	/** 前端传递过来的标的数据 **/
	private Integer bdId;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it is the only way bidDetail and the
	 * header texts get filled.
	 */
	private UpdateReceiver mUpdateReceiver;
	/**
	 * Replaced by a fresh transaction in changeFragment each time, because a transaction that has
	 * been committed cannot be committed again.
	 */
	private FragmentTransaction ftManager;
	private View mView;
	private AlertDialog alertDialog;
	private RadioButton radio_bid, radio_zq, radio_tz;
	/**
	 * These three values are positions in fragments, so they depend on the order in which
	 * initListener adds the fragments.
	 */
	public final int TAB_BID_DETAIL = 0;
	public final int TAB_ZQ_DETAIL = 1;
	public final int TAB_ZJ_RECORD = 2;
	/**
	 * Holds the three tab fragments at positions 0 to 2. Only position 0 is attached at start; the
	 * others are attached the first time their tab is chosen.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Position of the tab now shown; comparing it with the requested position picks the slide
	 * direction in changeFragment.
	 */
	private int currentIndex = 0;
	/**
	 * Visibility constant taken from the "gone" extra; it defaults to View.GONE, so the invest
	 * button stays hidden unless the caller passes another value.
	 */
	private int visibleBtn;// 控制投标按钮是否隐藏
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no drag never
	 * triggers the load-more broadcast.
	 */
	private int index = 0;// 为控制两个滚动条件而产生的一个标志
	/**
	 * All three lists stay null until their GET succeeds; the popups check for null or empty
	 * before using them.
	 */
	private List<BidCouponModel.BidCouponModelData> jxjList = null;
	private List<BinRedPacketModel.BinRedPacketModelData> redPacketList = null;
	private List<MyBankModel.MyBankListData> myBankList = null;
	/**
	 * Parsed from the LINK_ACCOUNT response and left at 0 if that request fails or returns another
	 * code.
	 */
	private double overAmount = 0;// 帐户余额
	/**
	 * Raw text of the amount field; an empty string means no amount entered. The payment and
	 * submit buttons check this, and it is sent unchanged as the "amount" parameter.
	 */
	private String inputMoneyStr = "";// 投资金额
	/**
	 * Numeric form of inputMoneyStr, reset to 0 whenever the field is emptied.
	 */
	private double inputMoney;// 投资金额,编辑框判断用
	/**
	 * Formats with at most two decimals and drops trailing zeros: 150.456 gives "150.46" and 100.0
	 * gives "100".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
	/** 收益计算器显示组件控制 **/
	private EditText et_gmje;
	/**
	 * Header views on the main layout, written only by UpdateReceiver.
	 */
	private TextView tv_yqnhsy, tv_xmqx, tv_syktje1, tv_tbsysj;
	/**
	 * Expected-income text inside the bid popup, rewritten by the amount watcher.
	 */
	private TextView tv_yqsy;
	/**
	 * Bind-card dialog created in getShortcutPay; it is kept in a field so onDestroy can dismiss
	 * it.
	 */
	private Dialog mDialog;

	/**
	 * Null until UPDATE_REGULAR_VIEW arrives; createBidPopWindow and the amount watcher read it
	 * for rates, cycle and minimum amount.
	 */
	private BidModelDetail.BidModelDetailData bidDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: mView must be inflated before initListener looks up views in it, and bdId
		// must be read before initListener passes it to the fragments.
		super.onCreate(savedInstanceState);
		baseactivity_title.setText("禾信月月盈");
		mView = inflater.inflate(R.layout.umi_regular_detail_act, null);
		contextLayout.addView(mView);
		// Cast from the serializable extra, so it is null when the caller sent no "intentTag".
		bdId = (Integer) getIntent().getSerializableExtra("intentTag");
		visibleBtn = getIntent().getIntExtra("gone", View.GONE);
		mUpdateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.UPDATE_REGULAR_VIEW);
		filter.addAction(Constants.UPDATE_REGULAR_TIME_VIEW);
		// The receiver is registered before the requests start so that a detail broadcast sent
		// meanwhile is not missed.
		registerReceiver(mUpdateReceiver, filter);
		initListener();
		showContextLayout();
		// These requests run concurrently and each writes its own field when it returns; the bid
		// popup uses whatever has arrived by the time it is opened.
		getData(ConstantManage.LINK_BIN_USER_IRCOUPON);
		getData(ConstantManage.LINK_BIN_USER_REDPACKET);
		getData(ConstantManage.LINK_ACCOUNT);
		getData(ConstantManage.LINK_MY_BANK_LIST);
		getData(ConstantManage.LINK_MYINVEST);
	}

	@Override
	protected void initListener() {
		// Looks up the header and tab views, attaches only the first fragment, and wires the tab,
		// invest-button and scroll listeners.
		ScrollView mScrollView = (ScrollView) mView
				.findViewById(R.id.umi_regular_detail_act_ScrollView);

		tv_yqnhsy = (TextView) mView
				.findViewById(R.id.umi_regular_detail_act_tv_yqnhsy);
		tv_xmqx = (TextView) mView
				.findViewById(R.id.umi_regular_detail_act_tv_xmqx);
		tv_syktje1 = (TextView) mView
				.findViewById(R.id.umi_regular_detail_act_tv_syktje);
		tv_tbsysj = (TextView) mView
				.findViewById(R.id.umi_regular_detail_act_tv_tbsysj);
		radio_bid = (RadioButton) mView
				.findViewById(R.id.umi_regular_detail_act_tab_radio_bid);
		radio_zq = (RadioButton) mView
				.findViewById(R.id.umi_regular_detail_act_tab_radio_zq);
		radio_tz = (RadioButton) mView
				.findViewById(R.id.umi_regular_detail_act_tab_radio_tz);
		// All three fragments are created now so tab indices stay stable, but only
		// fragments.get(0) is added and committed here.
		ftManager = getSupportFragmentManager().beginTransaction();
		fragments.add(BidDetailFragment.getInstance(bdId));
		fragments.add(RightDetailFragment.getInstance(bdId));
		fragments.add(InvestFragment.getInstance(bdId));
		ftManager.add(R.id.umi_regular_detail_act_FrameLayout, fragments.get(0));
		ftManager.commit();
		/** 立即投标按钮 **/
		Button btn_ljtb = (Button) mView
				.findViewById(R.id.umi_regular_detail_act_btn_ljtb);
		// Applies the visibility passed in the intent, so callers decide whether investing is
		// offered at all.
		btn_ljtb.setVisibility(visibleBtn);

		radio_bid.setOnClickListener(this);
		radio_zq.setOnClickListener(this);
		radio_tz.setOnClickListener(this);
		btn_ljtb.setOnClickListener(this);
		// The touch listener watches the outer ScrollView so that the record tab can page in more
		// items.
		mScrollView.setOnTouchListener(getOnTouchListener());
	}

	/**
	 * Sends INVEST_LOADING_MORE when a drag ends with the ScrollView at its bottom. For example,
	 * with a child 2000 px tall, a 800 px viewport and scrollY 1200, 2000 <= 1200 + 800 holds and
	 * the broadcast is sent.
	 */
	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Only drags are counted; ACTION_DOWN and ACTION_UP leave index unchanged.
					index += 1;
					break;
				}

				// Acts only when at least one move came before this ACTION_UP, and index is reset
				// so the next gesture starts counting from zero.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					ScrollView scroll = (ScrollView) v;
					View view = scroll.getChildAt(0);
					if (view.getMeasuredHeight() <= scroll.getScrollY()
							+ scroll.getHeight()) {
						Intent intent = new Intent(
								Constants.INVEST_LOADING_MORE);
						sendBroadcast(intent);
					}
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// happens.
				return false;
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umi_regular_detail_act_btn_ljtb:
			// The bid popup dereferences bidDetail throughout, so it is not opened before the
			// detail broadcast has arrived.
			if (bidDetail == null) {
				showToast("标数据不能为空");
				return;
			}
			createBidPopWindow(v);
			break;
		case R.id.umi_regular_detail_act_tab_radio_bid:
			changeFragment(TAB_BID_DETAIL);
			break;
		case R.id.umi_regular_detail_act_tab_radio_zq:
			changeFragment(TAB_ZQ_DETAIL);
			break;
		case R.id.umi_regular_detail_act_tab_radio_tz:
			changeFragment(TAB_ZJ_RECORD);
			break;
		}
	}

	/**
	 * Switches the visible tab: choosing the current one does nothing; a higher index slides left
	 * and a lower one slides right. The target is added on first use, then every fragment except
	 * the target is hidden in a single transaction.
	 */
	private void changeFragment(int index) {
		ftManager = getSupportFragmentManager().beginTransaction();
		if (currentIndex != index) {
			if (currentIndex < index) {
				ftManager.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else if (currentIndex > index) {
				ftManager.setCustomAnimations(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
			Fragment from = fragments.get(currentIndex);
			// onPause and onResume are called directly on the fragments to tell them of the
			// switch, separately from the hide and show in the transaction.
			from.onPause();

			Fragment to = fragments.get(index);
			// A fragment already attached is only resumed and shown; adding it a second time would
			// put a duplicate into the container.
			if (to.isAdded()) {
				to.onResume();
			} else {
				ftManager.add(R.id.umi_regular_detail_act_FrameLayout, to);
			}
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (index == i) {
					ftManager.show(fragment);
				} else {
					ftManager.hide(fragment);
				}
			}
			// currentIndex is updated before commit so the next call compares against the tab that
			// this transaction shows.
			currentIndex = index;
			ftManager.commit();
		}
	}

	@Override
	protected void getData(String link) {
		if (link.equals(ConstantManage.LINK_BIN_USER_IRCOUPON)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// The code is tested with contains rather than equals, so any code string
						// that includes "000000" is accepted.
						if (statusCode == 200
								&& response.getString("code").contains("000000")) {

							Gson gson = new Gson();
							BidCouponModel model = gson.fromJson(response
									.toString(),
									new TypeToken<BidCouponModel>() {
									}.getType());
							// Replaces the whole list; createBidPopWindow later shows its size as
							// the count in the popup.
							jxjList = model.getData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else if (link.equals(ConstantManage.LINK_BIN_USER_REDPACKET)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {

						if (statusCode == 200
								&& response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							BinRedPacketModel model = gson
									.fromJson(response.toString(),
											new TypeToken<BinRedPacketModel>() {
											}.getType());
							redPacketList = model.getData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} else if (link.equals(ConstantManage.LINK_ACCOUNT)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// description is read before code, so a response without it throws
						// JSONException and nothing is stored.
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							AccountModel mAccountModel = gson.fromJson(response
									.toString(),
									new TypeToken<AccountModel>() {
									}.getType());
							AccountModel.AccountModelData accountModelData = mAccountModel
									.getData();
							if (accountModelData != null) {
								// getOverAmount returns a string, which is parsed here into the
								// balance used by the payment popup.
								overAmount = Double.parseDouble(accountModelData
										.getOverAmount());
							}
						} else {
							// Any other code shows the server's description in a one-button
							// dialog.
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		} else if (link.contains(ConstantManage.LINK_MY_BANK_LIST)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						Gson gson = new Gson();
						MyBankModel myBankModel = gson.fromJson(
								response.toString(),
								new TypeToken<MyBankModel>() {
								}.getType());
						if (myBankModel != null) {
							String code = myBankModel.getCode();
							if ("000000".equals(code)) {
								if (myBankModel.getData() != null) {
									// Only the first entry of this list is shown later, as the
									// card row in the payment popup.
									myBankList = myBankModel.getData()
											.getMyBankList();
								}
							}
						}
					}
				}
			});
		} else if (ConstantManage.LINK_MYINVEST.equals(link)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						try {
							Gson gson = new Gson();
							// Only the "data" member is parsed, as a string, into MyInvestModel;
							// its bidmoney becomes the second payment source.
							MyInvestModel myInvest = gson.fromJson(
									response.getString("data"),
									MyInvestModel.class);
							if (myInvest != null) {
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

	/** 月月、季季盈标弹出 **/
	@SuppressLint("CutPasteId")
	private PopupWindow mBidPopupWindow;
	/**
	 * Stored as a fraction (a coupon rate of 2 gives 0.02), and 0 until a coupon is picked in
	 * showPopup.
	 */
	private double jxjRate;// 所选加息卷利率
	/**
	 * Amount from the LINK_MYINVEST response; it is the second payment row and is used in the
	 * shortfall sums in calculatePayWay.
	 */
	private double bidmoney;
	/**
	 * Annual rate as a fraction, built from yearEarnings each time the bid popup opens.
	 */
	private double yearRate;
	/**
	 * Positions picked in the coupon and red packet lists, or -1 for none; submitBidData sends an
	 * id only when the position is not -1.
	 */
	private int indexJiaXiQuang;
	private int indexHongBao;

	/**
	 * Resets the amount, payment choice and selections so an earlier attempt does not carry over,
	 * builds the popup from bidDetail, shows the coupon and red packet rows only when their lists
	 * have items, and parses yearRate.
	 */
	private void createBidPopWindow(View v) {
		inputMoneyStr = "";
		inputMoney = 0.000000;
		paymentMethod = "";
		payType = "";
		indexJiaXiQuang = -1;
		indexHongBao = -1;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.umi_bid_detail_pop, null);
		mBidPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		mBidPopupWindow.setFocusable(true);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mBidPopupWindow.setBackgroundDrawable(dw);
		mBidPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The popup is shown before its views are looked up; the views exist as soon as the layout
		// is inflated, so the order does not affect the lookups.
		mBidPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		TextView tv_name = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_name);
		ImageView iv_back = (ImageView) view
				.findViewById(R.id.ummi_bid_detail_pop_iv_back);
		TextView tv_syktje = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_syktje);
		final TextView tv_yqnhsy = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_yqnhsy);
		TextView tv_tzqx = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_tzqx);
		// et_gmje is a field because the TextWatcher clears it when the input is rejected.
		et_gmje = (EditText) view
				.findViewById(R.id.ummi_bid_detail_pop_et_gmje);
		TableRow table_jxj = (TableRow) view
				.findViewById(R.id.ummi_bid_detail_pop_table_jxj);
		final TextView tv_jxj = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_jxj);
		TableRow table_hb = (TableRow) view
				.findViewById(R.id.ummi_bid_detail_pop_table_hb);
		final TextView tv_hb = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_hb);
		// tv_zffs and tv_hxzf are fields because the payment popup and calculatePayWay write to
		// them after this method returns.
		tv_zffs = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_zffs);
		tv_hxzf = (TextView) view.findViewById(R.id.ummi_bid_detail_pop_tv_hxzf);
		tv_yqsy = (TextView) view.findViewById(R.id.ummi_bid_detail_pop_tv_yqsy);
		tv_ewsy = (TextView) view.findViewById(R.id.ummi_bid_detail_pop_tv_ewsy);
		Button btn_ljtb = (Button) view
				.findViewById(R.id.ummi_bid_detail_pop_btn_ljtb);

		String yearStr = bidDetail.getYearEarnings();
		tv_name.setText(bidDetail.getBidTitle());
		iv_back.setOnClickListener(getPopOnClickListener(null));
		tv_syktje.setText(bidDetail.getRemainAmount() + "元");
		tv_yqnhsy.setText(yearStr);
		// isDay "F" marks a cycle counted in months; any other value counts days.
		tv_tzqx.setText(bidDetail.getCycle()
				+ (bidDetail.getIsDay().equals("F") ? "个月" : "天"));
		et_gmje.setHint("最低投资金额" + bidDetail.getMinInvestment() + "元");
		// A coupon row appears only when at least one coupon exists; its listener is given tv_jxj
		// so the chosen coupon can be written into it.
		if (jxjList != null && jxjList.size() > 0) {
			table_jxj.setVisibility(View.VISIBLE);
			tv_jxj.setText(Html.fromHtml("<font size='3' color =#ff7630>"
					+ jxjList.size() + "个</font>"));
			tv_jxj.setOnClickListener(getPopOnClickListener(tv_jxj));
		} else {
			table_jxj.setVisibility(View.GONE);
		}
		if (redPacketList != null && redPacketList.size() > 0) {
			table_hb.setVisibility(View.VISIBLE);
			tv_hb.setText(Html.fromHtml("<font size='3' color =#ff7630>"
					+ redPacketList.size() + "个</font>"));
			tv_hb.setOnClickListener(getPopOnClickListener(tv_hb));
		} else {
			table_hb.setVisibility(View.GONE);
		}
		// Turns the rate text into a fraction. "10%+2%" sums 0.10 and 0.02 into 0.12, skipping
		// parts without "%". "8%" gives 0.08. A text with no "%" leaves yearRate at its previous
		// value.
		String[] arr = null;
		if (yearStr.contains("+")) {
			// 多段利率累加前先清零
			yearRate = 0;
			arr = yearStr.split("\\+");
			for (String str : arr) {
				if (str.contains("%")) {
					String perStr = str.replaceAll("%", "");
					double percent = Double.valueOf(perStr) / 100;
					yearRate += percent;
				}
			}
		} else if (yearStr.contains("%")) {
			yearRate = Double.valueOf(yearStr.replaceAll("%", "")) / 100;
		}

		// These listeners update no row text, so they get null for the TextView.
		tv_zffs.setOnClickListener(getPopOnClickListener(null));
		btn_ljtb.setOnClickListener(getPopOnClickListener(null));
		// Every opening inflates a new EditText, so each popup instance has just one watcher.
		et_gmje.addTextChangedListener(getEditTextWatcher());
	}

	/**
	 * onTextChanged only stores the text; afterTextChanged validates it, recomputes the expected
	 * and extra income, and clears the chosen payment method.
	 */
	private TextWatcher getEditTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputMoneyStr = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(inputMoneyStr)) {
					// When the check fails the field is cleared, and that change runs the watcher
					// again with an empty string, which resets the amount.
					boolean flag = isEditPositiveInteger(inputMoneyStr);
					if (!flag) {
						showToast(getResources().getString(
								R.string.bin_momey_input_error));
						et_gmje.setText("");
						return;
					} else {
						inputMoney = Double.valueOf(inputMoneyStr);
						if (bidDetail != null) {
							// Rate per unit of the cycle: monthly, e.g. 0.12 / 12 = 0.01, or
							// daily when the cycle counts days (isDay not "F").
							double cycleRate = yearRate
									/ (bidDetail.getIsDay().equals("F") ? 12 : 365);
							String paymentType = bidDetail.getPaymentType()
									.trim();
							int cycle = bidDetail.getCycle();
							// When the payment type matches the DEBX string, the return is the sum
							// of the equal payments minus the principal. With 10000, a monthly
							// rate of 0.01 and 12 cycles: 1.01^12 is 1.126825, each payment is 100
							// × 1.126825 / 0.126825 = 888.49, twelve payments total 10661.85, and
							// the return is 661.85.
							if (getString(R.string.DEBX).equals(paymentType)) {
								double syMoney = 0.0;
								syMoney = (((inputMoney * cycleRate
										* Math.pow((1.0 + cycleRate), cycle)) / (Math
										.pow((1.0 + cycleRate), cycle) - 1.0))
										* cycle - inputMoney);
								// BigDecimal rounds half up to two places, but doubleValue then
								// prints as a double, so 600 appears as "600.0".
								tv_yqsy.setText(""
										+ new BigDecimal(syMoney).setScale(2,
												BigDecimal.ROUND_HALF_UP).doubleValue());
							} else {
								double syMoney = 0.0;
								// Any other payment type uses simple interest: 10000 × 0.01 × 6 =
								// 600.00.
								syMoney = inputMoney * cycleRate * cycle;
								tv_yqsy.setText(""
										+ new BigDecimal(syMoney).setScale(2,
												BigDecimal.ROUND_HALF_UP).doubleValue()
										+ "元");
							}
							// 如果有可用加息券,计算相应的额外收益
							if (jxjList != null && jxjList.size() > 0) {
								// Extra interest from the chosen coupon, prorated by months (or
								// days). For example, 10000 × 0.02 × 6 / 12 = 100.00. jxjRate stays
								// 0 until a coupon is picked.
								double ewMoney = (inputMoney * jxjRate * cycle)
										/ (bidDetail.getIsDay().equals("F") ? 12 : 365);
								tv_ewsy.setText(""
										+ new BigDecimal(ewMoney).setScale(2,
												BigDecimal.ROUND_HALF_UP).doubleValue()
										+ "元");
							}
						} else {
							showToast("标的详情不能为空");
						}
					}
				} else {
					// Empty input resets both amount fields to the state that the payment and
					// submit buttons treat as no amount.
					inputMoneyStr = "";
					inputMoney = 0.000000;
				}
				// 清空支付方式
				tv_hxzf.setText("");
				tv_zffs.setText("");
			}
		};
	}

	/**
	 * One factory serves every click in the bid popup; tv is the row text that a coupon or red
	 * packet choice writes into, and null for the other views.
	 */
	private View.OnClickListener getPopOnClickListener(final TextView tv) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ummi_bid_detail_pop_iv_back:
					if (mBidPopupWindow != null) {
						mBidPopupWindow.dismiss();
					}
					break;
				case R.id.ummi_bid_detail_pop_tv_jxj:
					showPopup(1, tv);
					break;
				case R.id.ummi_bid_detail_pop_tv_hb:
					showPopup(2, tv);
					break;
				case R.id.ummi_bid_detail_pop_tv_zffs:
					// Opening the payment choice requires an amount that is at least the bid's
					// minimum, which is parsed from its string form.
					if ("".equals(inputMoneyStr)) {
						showToast("请输入购买金额");
						return;
					}
					String minInvestStr = bidDetail.getMinInvestment();
					double minInvest = Double.valueOf(minInvestStr);
					if (inputMoney < minInvest) {
						showToast(getString(R.string.ummi_month_month_detail_pop_pay_tv_sub_bid));
						return;
					} else {
						// The main layout's tv_yqnhsy field is passed only as the anchor for
						// showAtLocation.
						createPayPopWindow(tv_yqnhsy);
					}
					break;
				case R.id.ummi_bid_detail_pop_btn_ljtb:
					// The remaining amount in tv_hxzf and the selection string in payType together
					// decide whether to submit directly or to charge the card first.
					String hxzfStr = tv_hxzf.getText().toString();

					if ("".equals(inputMoneyStr)) {
						showToast("请输入购买金额");
						return;
					}
					if ("".equals(hxzfStr)) {
						showToast("请选择支付方式");
						return;
					}
					double hxzf = Double.valueOf(hxzfStr);
					// Selections without the card row cannot cover a shortfall, so any remaining
					// amount above 0 stops the bid with a dialog.
					if ("0".equals(payType) || "1".equals(payType)
							|| "01".equals(payType)) {
						if (hxzf > 0) {
							showOneBtnDialog(false, "可用余额不足，请充值!");
							return;
						}
						submitBidData();
					} else if ("2".equals(payType)) {
						getShortcutPay();
					} else if ("02".equals(payType) || "12".equals(payType)
							|| "012".equals(payType)) {
						// 判断是否有快捷支付的数额
						if (hxzf > 0) {
							getShortcutPay();
						} else {
							submitBidData();
						}
					}

					break;

				}
			}

		};
	}

	/**
	 * Shows coupons (index 1) or red packets (index 2) in a list inside an AlertDialog; tapping an
	 * item records its position, writes a summary into tv_notice and closes the dialog.
	 */
	private void showPopup(final int index, final TextView tv_notice) {
		View popupView = inflater.inflate(R.layout.boundbankcard_popup, null);
		popupView.setBackgroundColor(this.getResources()
				.getColor(R.color.black));// 弹出后的popupWindow后面背景变暗
		popupView.getBackground().setAlpha(90);
		TextView boundbankcard_popupTitle = (TextView) popupView
				.findViewById(R.id.boundbankcard_popupTitle);
		ListView mListView = (ListView) popupView
				.findViewById(R.id.boundbankcard_popup_ListView);
		if (index == 1) {
			boundbankcard_popupTitle.setText(R.string.choice_jiaxiquang);
			BidCouponAdapter<BidCouponModel.BidCouponModelData> bidCouponAdapter = new BidCouponAdapter<BidCouponModel.BidCouponModelData>(
					UmiRegularDetailAct.this, jxjList);
			mListView.setAdapter(bidCouponAdapter);
		} else if (index == 2) {
			boundbankcard_popupTitle.setText(R.string.choice_red_packet);
			BinRedPacketAdapter<BinRedPacketModel.BinRedPacketModelData> binRedPacketAdapter = new BinRedPacketAdapter<BinRedPacketModel.BinRedPacketModelData>(
					UmiRegularDetailAct.this, redPacketList);
			mListView.setAdapter(binRedPacketAdapter);
		}
		alertDialog = new AlertDialog.Builder(UmiRegularDetailAct.this)
				.create();
		// The custom view is placed on the dialog's window after show(), once that window has been
		// set up.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(popupView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (index == 1) {
					// The position is kept so submitBidData can send this coupon's id as rateId.
					indexJiaXiQuang = arg2;
					BidCouponModel.BidCouponModelData model = jxjList.get(arg2);
					String time = model.getValidTime();
					// The rate is shown truncated to a whole number, and the date is the part of
					// validTime before the first space.
					tv_notice.setText((int) model.getRate()
							+ "% "
							+ time.substring(
									0,
									time.indexOf(" "))
							+ "到期");
					// If an amount is already entered, the extra income is recalculated at once;
					// it goes through mDecimalFormat, so 100.0 shows as "100元".
					jxjRate = model.getRate() / 100.0;
					if (!"".equals(inputMoneyStr)) {
						double ewMoney = (inputMoney * jxjRate
								* bidDetail.getCycle())
								/ (bidDetail.getIsDay().equals("F") ? 12 : 365);
						tv_ewsy.setText(""
								+ mDecimalFormat.format(ewMoney) + "元");
					}
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				} else if (index == 2) {
					// A red packet changes none of the computed figures; only its id is sent, as
					// redPacketId.
					indexHongBao = arg2;
					BinRedPacketModel.BinRedPacketModelData model = redPacketList
							.get(arg2);
					tv_notice.setText(model.getMoney()
							+ "元  "
							+ model.getDay() + "天后过期");
					if (alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}

			}

		});

	}

	/** 支付方式 **/
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * listPay holds the payment rows in a fixed order: 0 balance, 1 bidmoney, 2 card. The
	 * isSelected map above links each row position to its checkbox, and the checked positions
	 * become the digits of payType.
	 */
	private ArrayList<PaymentModel> listPay;
	private PopupWindow mPayPopupWindow;

	private TextView tv_zffs;
	/**
	 * Holds the uncovered amount as text. The submit button parses it, and getShortcutPay sends it
	 * as the charge amount.
	 */
	private TextView tv_hxzf;// 还需支付

	/**
	 * Builds the payment popup. The balance row can always be ticked; the bidmoney and card rows
	 * can be ticked only when the balance is smaller than the amount.
	 */
	private void createPayPopWindow(View v) {
		isSelected = new HashMap<Integer, Boolean>();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.umi_bid_pop_pay, null);
		mPayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		mPayPopupWindow.setFocusable(true);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPayPopupWindow.setBackgroundDrawable(dw);
		mPayPopupWindow.setAnimationStyle(R.style.popWindwow_Animation);
		mPayPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		TextView tv_back = (TextView) view
				.findViewById(R.id.umi_bid_pop_pay_tv_back);
		ListView listView = (ListView) view
				.findViewById(R.id.umi_bid_pop_pay_listView);
		Button btn_sure = (Button) view
				.findViewById(R.id.umi_bid_pop_pay_btn_sure);

		listPay = new ArrayList<PaymentModel>();
		boolean qtSelect = false;
		// With a balance of 500 and an amount of 1000 all three rows are enabled; with a balance
		// of 2000 only the balance row is.
		if (overAmount < inputMoney) {
			qtSelect = true;
		}
		listPay.add(new PaymentModel("账户余额", overAmount, "", true));
		listPay.add(new PaymentModel("禾信活期", bidmoney, "", qtSelect));
		if (myBankList != null && !myBankList.isEmpty()) {
			// Only the first bound card is offered; a number longer than four characters is cut to
			// its last four, so a 16-digit number shows 4 digits.
			MyBankModel.MyBankListData bank = myBankList.get(0);
			String bankName = bank.getBankname();
			String bankNum = bank.getBankNumber();
			if (bankNum.length() > 4) {
				bankNum = bankNum.substring(bankNum.length() - 4);
				listPay.add(new PaymentModel("快捷支付", 0, bankName + "("
						+ bankNum + ")", qtSelect));
			} else {
				listPay.add(new PaymentModel("快捷支付", 0, bankName, qtSelect));
			}
		} else {
			listPay.add(new PaymentModel("快捷支付", 0, "", qtSelect));
		}
		// Every row starts unchecked, so confirming without ticking anything gives the "choose a
		// method" toast.
		for (int i = 0; i < listPay.size(); i++) {
			isSelected.put(i, false);
		}
		PaymentAdapter mPaymentAdapter = new PaymentAdapter(this, listPay);
		listView.setAdapter(mPaymentAdapter);
		tv_back.setOnClickListener(getPayOnClickListener());
		btn_sure.setOnClickListener(getPayOnClickListener());
	}

	private View.OnClickListener getPayOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.umi_bid_pop_pay_tv_back:
					if (mPayPopupWindow != null && mPayPopupWindow.isShowing()) {
						mPayPopupWindow.dismiss();
					}
					break;
				case R.id.umi_bid_pop_pay_btn_sure:
					// HashMap iteration order is not defined, so the picked positions are sorted
					// afterwards into a fixed string: picking rows 2 and 0 gives "2,0", which
					// becomes "02". The names in sb follow the map order.
					Iterator iter = isSelected.entrySet().iterator();
					StringBuilder sb = new StringBuilder();
					StringBuilder sb_index = new StringBuilder();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						int key = (Integer) entry.getKey();
						boolean val = (Boolean) entry.getValue();
						if (val) {
							sb.append(listPay.get(key).getPayName() + "+");
							sb_index.append(key + ",");
						}
					}
					// If nothing was ticked, the popup stays open.
					if (sb.length() > 0) {
						mPayPopupWindow.dismiss();
						sb.deleteCharAt(sb.length() - 1);
						tv_zffs.setText(sb.toString());
						sb_index.deleteCharAt(sb_index.length() - 1);
						String[] arr = sb_index.toString().split(",");
						// The positions are single digits, so sorting them as strings gives
						// numeric order.
						Arrays.sort(arr);
						sb_index.delete(0, sb_index.length());
						for (String c : arr) {
							sb_index.append(c);
						}
						calculatePayWay(sb_index);
					} else {
						showToast("请选择支付方式");
					}
					break;
				}
			}

		};
	}

	/** 支付参数 **/
	private String paymentMethod = "";
	private String payType = "";

	/**
	 * Maps the sorted selection to paymentMethod and writes the shortfall into tv_hxzf, never
	 * below 0. For "01" with an amount of 1000, a balance of 300 and a bidmoney of 400, the
	 * difference is -300, so "300" is shown.
	 */
	private void calculatePayWay(StringBuilder sb_index) {
		payType = sb_index.toString();
		String flag = sb_index.toString();
		if ("0".equals(flag)) {
			paymentMethod = "0";// 账户余额
			double cha = overAmount - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat.format((cha >= 0) ? 0 : inputMoney
							- overAmount));
		} else if ("1".equals(flag)) {
			paymentMethod = "1";// 活期
			double cha = bidmoney - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat.format((cha >= 0) ? 0 : inputMoney
							- bidmoney));
		} else if ("2".equals(flag)) {
			// Card only: the whole amount is shown as a plain double, for example "1000.0",
			// without mDecimalFormat.
			paymentMethod = "0";// 账户余额
			tv_hxzf.setText("" + inputMoney);
		} else if ("01".equals(flag)) {// 账户余额 + 活期
			paymentMethod = "2";
			double cha = overAmount + bidmoney - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat
							.format((cha >= 0) ? 0 : inputMoney
									- overAmount - bidmoney));
		} else if ("02".equals(flag)) {// 账户余额 + 快捷支付
			// "02" reuses "0", "12" uses "3" and "012" reuses "2", so the card is never a
			// paymentMethod value itself; the card covers whatever tv_hxzf shows.
			paymentMethod = "0";
			double cha = overAmount - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat.format((cha >= 0) ? 0 : inputMoney
							- overAmount));
		} else if ("12".equals(flag)) {// 活期 + 快捷支付
			paymentMethod = "3";
			double cha = bidmoney - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat.format((cha >= 0) ? 0 : inputMoney
							- bidmoney));
		} else if ("012".equals(flag)) {// 账户余额 + 活期 + 快捷支付
			paymentMethod = "2";
			double cha = overAmount + bidmoney - inputMoney;
			tv_hxzf.setText(""
					+ mDecimalFormat
							.format((cha >= 0) ? 0 : inputMoney
									- overAmount - bidmoney));
		}

	}

	/** 适配器 **/
	private class PaymentAdapter extends CommonAdapter<PaymentModel> {

		public PaymentAdapter(Context context, List<PaymentModel> mDatas) {
			super(context, mDatas);
		}

		/**
		 * Binds one payment row: its number, name, and either the money or the bank text. Rows
		 * whose isSelectBg is false are grey with an unclickable checkbox. Each checkbox writes
		 * its state into isSelected under the row position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.umi_bid_pop_pay_list_item, position);
			TextView tv_index = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_tv_index);
			LinearLayout linear_check = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_linear_check);
			CheckBox checkBox = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_check);
			TextView tv_money = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_tv_num);
			PaymentModel model = getItem(position);
			tv_index.setText("" + (position + 1));
			checkBox.setText(model.getPayName());
			// The position goes into the tag so the listener reads the row it belongs to, even
			// when the view is reused.
			checkBox.setTag(position);
			String bankName = model.getBankName();
			// An empty bank name shows the money; the card row carries a bank text whenever a card
			// was found.
			if ("".equals(bankName)) {
				tv_money.setText("" + model.getMoney() + "元");
			} else {
				tv_money.setText(bankName);
			}

			if (model.isSelectBg()) {
				checkBox.setClickable(true);
				tv_index.setBackgroundResource(R.color.white);
				linear_check.setBackgroundResource(R.color.white);
				tv_money.setBackgroundResource(R.color.white);
			} else {
				checkBox.setClickable(false);
				tv_index.setBackgroundResource(R.color.gray);
				linear_check.setBackgroundResource(R.color.gray);
				tv_money.setBackgroundResource(R.color.gray);
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int pos = (Integer) buttonView.getTag();
					isSelected.put(pos, isChecked);
				}
			});
			return viewHolder.getConvertView();
		}

	}

	/** 支付和投标提交数据 **/
	private void submitBidData() {
		// Posts the bid with bidId, the optional rateId and redPacketId, the raw amount text and
		// paymentMethod. It runs directly from the submit button or from mHandler after a card
		// charge.
		RequestParams params = new RequestParams();
		params.put("bidId", String.valueOf(bdId));
		if (jxjList != null && indexJiaXiQuang != -1) {
			params.put("rateId", String.valueOf(jxjList.get(indexJiaXiQuang).getId()));
		}
		if (redPacketList != null && indexHongBao != -1) {
			params.put("redPacketId", String.valueOf(redPacketList.get(indexHongBao).getId()));
		}
		params.put("amount", inputMoneyStr);
		params.put("paymentMethod", paymentMethod);
		AsyncHttpClient client = getAsyncHttpClient();
		client.post(ConstantManage.LINK_MONTH_MONTH_SUB_BID, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("投标中…");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The loading dialog opened in onStart is closed before the response is
						// parsed.
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}

						try {
							String description = response
									.getString("description");
							// The bid counts as successful only when the code contains "000000"
							// and the description contains one of the two success phrases; in all
							// other cases the description is shown.
							if (response.getString("code").contains("000000")) {
								if (description.contains("投标成功")
										|| description.contains("success")) {

									// UPDATE_ASSET_VIEW is broadcast before the success dialog so
									// that listeners can refresh.
									sendBroadcast(new Intent(
											Constants.UPDATE_ASSET_VIEW));
									createBundWindow();

								} else {
									showOneBtnDialog(false, description);
								}
							} else {
								showOneBtnDialog(false, description);
							}

						} catch (JSONException e) {
						}

					}

					// A failed request only closes the loading dialog; the user sees no message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				});

	}

	/** 弹出框 **/
	private TextView tv_countTime;// 倒计时提示
	/**
	 * tv_ewsy is the extra-income text in the bid popup, written by the watcher and by a coupon
	 * pick. tv_countTime above belongs to the success dialog and is written by MyDownTimer.
	 */
	private TextView tv_ewsy;// 额外收益

	/**
	 * Shows a success dialog that cannot be cancelled and replaces alertDialog. Its close icon
	 * dismisses the bid popup and finishes the activity, and the countdown started at the end
	 * finishes it too.
	 */
	private void createBundWindow() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.no_finance_pop, null);
		popupView.setBackgroundColor(this.getResources()
				.getColor(R.color.black));// 弹出后的popupWindow后面背景变暗
		popupView.getBackground().setAlpha(90);
		ImageView iv_close = (ImageView) popupView
				.findViewById(R.id.no_finance_pop_iv_close);
		final TextView tv_notice = (TextView) popupView
				.findViewById(R.id.no_finance_pop_tv_notice);
		tv_countTime = (TextView) popupView
				.findViewById(R.id.no_finance_pop_tv_time);
		tv_notice.setText("恭喜你，投标成功！");
		alertDialog = new AlertDialog.Builder(UmiRegularDetailAct.this)
				.create();
		alertDialog.show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setContentView(popupView);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBidPopupWindow != null && mBidPopupWindow.isShowing()) {
					mBidPopupWindow.dismiss();
				}
				alertDialog.dismiss();
				finish();
			}
		});
		// Three seconds with a one-second tick; onTick divides by 1000 with truncation, so 2999 ms
		// shows 2.
		mMyDownTimer = new MyDownTimer(3000, 1000);
		mMyDownTimer.start();
	}

	/**
	 * 广播接收
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		/**
		 * UPDATE_REGULAR_VIEW carries the bid under "detail" and the remaining time under "time",
		 * and fills bidDetail and the header. UPDATE_REGULAR_TIME_VIEW refreshes only the time. A
		 * remaining amount of 0 shows the ended text instead of the time.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 == null) {
				return;
			}
			if (Constants.UPDATE_REGULAR_VIEW.equalsIgnoreCase(arg1.getAction())) {
				// This is the only place bidDetail is set, which is what enables the invest
				// button.
				bidDetail = (BidModelDetail.BidModelDetailData) arg1
						.getSerializableExtra("detail");
				tv_yqnhsy.setText(bidDetail.getYearEarnings());
				if (bidDetail.getIsDay().equals("F")) {
					tv_xmqx.setText(bidDetail.getCycle() + "个月");
				} else {
					tv_xmqx.setText(bidDetail.getCycle() + "天");
				}
				String amount = bidDetail.getRemainAmount();
				tv_syktje1.setText(amount + "元");
				if (amount != null && !("").equals(amount)) {
					// Any string that parses to 0, such as "0.00", counts as nothing left.
					Float mAmount = Float.valueOf(amount);
					if (mAmount == 0) {
						tv_tbsysj.setText("时间已结束");
						return;
					}
				}
				String time = arg1.getStringExtra("time");
				// A missing or empty time is shown as the ended text.
				if (time == null || time.length() <= 0) {
					time = "时间已结束";
				}
				tv_tbsysj.setText(time);
			} else if (Constants.UPDATE_REGULAR_TIME_VIEW.equalsIgnoreCase(arg1
					.getAction())) {
				// If a time update comes before any detail, bidDetail is null and only the time is
				// shown.
				if (bidDetail != null) {
					String amount = bidDetail.getRemainAmount();
					if (amount != null && !("").equals(amount)) {
						Float mAmount = Float.valueOf(amount);
						if (mAmount == 0) {
							tv_tbsysj.setText("时间已结束");
							return;
						}
					}
				}
				String time = arg1.getStringExtra("time");
				if (time == null || time.length() <= 0) {
					time = "时间已结束";
				}
				tv_tbsysj.setText(time);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUpdateReceiver != null) {
			unregisterReceiver(mUpdateReceiver);
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		if (mBidPopupWindow != null && mBidPopupWindow.isShowing()) {
			mBidPopupWindow.dismiss();
		}
		if (mPayPopupWindow != null && mPayPopupWindow.isShowing()) {
			mPayPopupWindow.dismiss();
		}
		// Cancelling stops onFinish from touching views or calling finish after the activity is
		// destroyed.
		if (mMyDownTimer != null) {
			mMyDownTimer.cancel();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Gets the card-charge result from MobileSecurePayer with what 1 and the result string in obj.
	 * Code "0000" goes on to submitBidData; "2008" and "1006" show ret_msg; any other code does
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				if ("0000".equals(retCode)) {
					submitBidData();
				} else if ("2008".equals(retCode)
						|| "1006".equals(retCode)) {
					showOneBtnDialog(false, retMsg);
				}
				break;
			}
		}
	};

	private MyDownTimer mMyDownTimer = null;

	/**
	 * Counts down the success dialog, writing the seconds left into tv_countTime, and on finish
	 * closes the dialog and the activity.
	 */
	private class MyDownTimer extends CountDownTimer {
		public MyDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			CharSequence sequence = Html
					.fromHtml("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>"
							+ ((millisUntilFinished / 1000))
							+ "</font>秒");
			tv_countTime.setText(sequence);
		}

		@Override
		public void onFinish() {
			CharSequence sequence = Html
					.fromHtml("页面将自动跳转，等待时间:<font size='3' color =#18b4ef>0</font>秒");
			tv_countTime.setText(sequence);
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			finish();
		}
	}

	/** 获取快捷支付chargeSDK **/
	private void getShortcutPay() {
		// Requests card-charge data for the tv_hxzf amount. Code "000000" turns "data" into a
		// RechargeModel and hands its JSON to MobileSecurePayer; "000035" offers binding a card;
		// any other code shows a failure toast.
		RequestParams params = new RequestParams();
		// For payType "2" this is the whole amount; for the card combinations it is only the part
		// the other sources do not cover.
		params.put("amount", tv_hxzf.getText().toString());
		params.put("chargeType", "android");
		AsyncHttpClient client = getAsyncHttpClient();
		client.post(ConstantManage.LINK_CHARGE_SDK, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				try {
					String code = response.getString("code");
					if ("000000".equals(code)) {
						Gson gson = new Gson();
						RechargeModel mRecharge = gson.fromJson(
								response.getString("data"), RechargeModel.class);
						String content4Pay = BaseHelper.toJSONString(mRecharge);
						MobileSecurePayer msp = new MobileSecurePayer();
						// The 1 passed here must match case 1 in mHandler, which continues with
						// the bid.
						msp.pay(content4Pay, mHandler, 1,
								UmiRegularDetailAct.this, false);

					} else if ("000035".equals(code)) {
						DialogManage dialogManage = DialogManage
								.getInstance(UmiRegularDetailAct.this);
						// The dialog is kept in mDialog so the button listeners and onDestroy can
						// dismiss it.
						mDialog = dialogManage.getDialog();
						List<Button> buttons = dialogManage.showDialogTwoBut(
								getResources().getString(R.string.cancel),
								getResources().getString(
										R.string.binding_first),
								getResources().getString(
										R.string.noBoundBankCard));
						Button button1 = buttons.get(0);
						Button button2 = buttons.get(1);
						button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						});
						button2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The second button opens BoundBankCardActivity and then closes
								// the dialog; the first button only closes it.
								setIntentClass(BoundBankCardActivity.class);
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
							}
						});
					} else {
						showToast("支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				super.onFailure(statusCode, headers, response, throwable);
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}
}

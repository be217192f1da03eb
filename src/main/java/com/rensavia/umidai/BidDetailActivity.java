/*
 * Shows the detail page for one bid. onCreate works out bidId, then starts two independent GET
 * requests: getData fills the bid fields and keeps bidModelDetailData, and getBin fills the
 * borrower fields and calls countdown, which stores the end time in millisecond and starts a
 * per-second timer. Responses can arrive in either order because each request writes only its own
 * views. The bid button hands bidModelDetailData, bidId and millisecond to BidActivity, so it does
 * nothing until getData has succeeded.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DigitalManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.BidModel;
import com.rensavia.umidai.model.BidModelDetail;
import com.rensavia.umidai.model.BindetailBorrowerModel;
import com.rensavia.umidai.model.ReditorRightsModel1;
import com.rensavia.umidai.model.ReditorRightsModel2;
import com.rensavia.umidai.model.ReditorRightsModel3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 标详情
 * 
 */
public class BidDetailActivity extends BaseActivity {
	private View view;
	private BidModelDetail.BidModelDetailData bidModelDetailData;
	/**
	 * End time in epoch milliseconds, derived from the borrower response's end date. It stays 0
	 * until getBin succeeds and is forwarded as the "endTime" extra.
	 */
	private long millisecond;
	private int bidId;
	/**
	 * Gates showLoadingLayout in getData's onStart; it starts true and nothing in this class
	 * changes it.
	 */
	private boolean loadFirstTime = true;
	private TextView bindetail_remainingTime, tv_shenYuTime_line;
	private LinearLayout linear_shenYuTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.bin_detail_title);
		view = inflater.inflate(R.layout.activity_bindetail, null);
		contextLayout.addView(view);

		Serializable object = getIntent().getSerializableExtra("intentTag");
		boolean isHistory = getIntent().getBooleanExtra("isHistory", false);
		// -1 marks the extra as absent, and the serialized "intentTag" object is then used
		// instead.
		bidId = getIntent().getIntExtra("bidId", -1);
		initListener();
		if (NetWorkState.isNetworkAvailable(BidDetailActivity.this)) {
			// An explicit bidId extra takes precedence over any serialized model passed alongside
			// it.
			if (bidId != -1) {
				getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
			} else {
				if (object instanceof ReditorRightsModel1.ReditorRightsModel1Data) {
					bidId = ((ReditorRightsModel1.ReditorRightsModel1Data) object).getBidId();
					getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
				} else if (object instanceof ReditorRightsModel2.ReditorRightsModel2Data) {
					bidId = ((ReditorRightsModel2.ReditorRightsModel2Data) object).getBidId();
					getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
				} else if (object instanceof ReditorRightsModel3.ReditorRightsModel3Data) {
					bidId = ((ReditorRightsModel3.ReditorRightsModel3Data) object).getBidId();
					getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
				} else if (object instanceof BidModel.BidModelData) {
					// BidModelData carries its id under getId, unlike the three creditor-rights
					// models. Only this branch makes the bid button visible.
					bidId = ((BidModel.BidModelData) object).getId();
					view.findViewById(R.id.bindetail_btn).setVisibility(
							View.VISIBLE);
					getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bidId);
				}
			}
			// Runs whenever the network is available, even if no branch matched. In that case
			// bidId is still -1 and the request is sent with bidId=-1.
			getBin(ConstantManage.LINK_BINDETAIL_BORROWER + "?bidId=" + bidId);
		} else {
			showBadnetworkLayout();
		}
		// Checked last, so a history view hides the button even after the BidModelData branch has
		// shown it.
		if (isHistory) {
			view.findViewById(R.id.bindetail_btn).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		tv_shenYuTime_line = (TextView) view
				.findViewById(R.id.bindetail_tv_shenYuTime_line);
		linear_shenYuTime = (LinearLayout) view
				.findViewById(R.id.bindetail_linear_shenYuTime);
		bindetail_remainingTime = (TextView) view
				.findViewById(R.id.bindetail_remainingTime);
		view.findViewById(R.id.bindetail_btn).setOnClickListener(this);
	}

	@Override
	protected void getData(String link) {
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
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Only an exact 200 status switches to the content layout; any other success code
				// leaves the screen unchanged.
				if (statusCode == 200) {
					showContextLayout();
					Gson gson = new Gson();
					BidModelDetail bidModelDetail = gson.fromJson(
							response.toString(),
							new TypeToken<BidModelDetail>() {
							}.getType());
					bidModelDetailData = bidModelDetail.getData();
					((TextView) view.findViewById(R.id.bindetail_title))
							.setText(bidModelDetailData.getBidTitle());
					String status = bidModelDetailData.getStatus();
					Button statusBtu = (Button) view
							.findViewById(R.id.bindetail_status);
					// Each status code maps to a string resource of the same name; an unrecognised
					// code leaves the button's existing text unchanged.
					if (status.equals("SQZ")) {
						statusBtu.setText(getResources().getString(
								R.string.SQZ));
					} else if (status.equals("DSH")) {
						statusBtu.setText(getResources().getString(
								R.string.DSH));
					} else if (status.equals("DFB")) {
						statusBtu.setText(getResources().getString(
								R.string.DFB));
					} else if (status.equals("YFB")) {
						statusBtu.setText(getResources().getString(
								R.string.YFB));
					} else if (status.equals("TBZ")) {
						statusBtu.setText(getResources().getString(
								R.string.TBZ));
					} else if (status.equals("DFK")) {
						statusBtu.setText(getResources().getString(
								R.string.DFK));
					} else if (status.equals("HKZ")) {
						statusBtu.setText(getResources().getString(
								R.string.HKZ));
					} else if (status.equals("YJQ")) {
						statusBtu.setText(getResources().getString(
								R.string.YJQ));
					} else if (status.equals("YLB")) {
						statusBtu.setText(getResources().getString(
								R.string.YLB));
					} else if (status.equals("YDF")) {
						statusBtu.setText(getResources().getString(
								R.string.YDF));
					} else if (status.equals("YZF")) {
						statusBtu.setText(getResources().getString(
								R.string.YZF));
					}
					((TextView) view.findViewById(R.id.bindetail_yearEarnings))
							.setText(bidModelDetailData.getYearEarnings());
					((TextView) view.findViewById(R.id.bindetail_serialNumber))
							.setText(bidModelDetailData.getSerialNumber());
					// 信用等级数字转为字母（1 -> A）
					String creditRating = String.valueOf((char) (Integer
							.parseInt(bidModelDetailData.getCreditRating()) + 64));
					((TextView) view.findViewById(R.id.bindetail_creditRating))
							.setText(creditRating);
					// "F" selects the geyue suffix and any other value selects the day suffix, so
					// a cycle of 3 with "F" shows "3" followed by geyue.
					if (bidModelDetailData.getIsDay().equals("F")) {
						((TextView) view.findViewById(R.id.bindetail_cycle))
								.setText(bidModelDetailData.getCycle()
										+ getResources().getString(R.string.geyue));
					} else {
						((TextView) view.findViewById(R.id.bindetail_cycle))
								.setText(bidModelDetailData.getCycle()
										+ getResources().getString(R.string.day));
					}
					((TextView) view
							.findViewById(R.id.bindetail_minBidingAmount))
							.setText(bidModelDetailData.getMinInvestment()
									+ getResources().getString(R.string.yuan));
					((TextView) view.findViewById(R.id.bindetail_maxInvestment))
							.setText(bidModelDetailData.getMaxInvestment()
									+ getResources().getString(R.string.yuan));
					((TextView) view.findViewById(R.id.bindetail_amount))
							.setText(bidModelDetailData.getAmount()
									+ getResources().getString(R.string.yuan));
					// Remaining amount is reused below for the invested total; a null or empty
					// value skips both steps but is still shown with the yuan suffix.
					String amount = bidModelDetailData.getRemainAmount();
					if (amount != null && !"".equals(amount)) {
						Float mAmount = Float.valueOf(amount);
						// A remaining amount of exactly zero, such as "0.00", hides the
						// remaining-time row and its divider line.
						if (mAmount == 0) {
							linear_shenYuTime.setVisibility(View.GONE);
							tv_shenYuTime_line.setVisibility(View.GONE);
						}
					}
					((TextView) view.findViewById(R.id.bindetail_shengyujine))
							.setText(amount + getString(R.string.yuan));
					((TextView) view.findViewById(R.id.bindetail_publishTime))
							.setText(bidModelDetailData.getPublishTime());
					((TextView) view.findViewById(R.id.bindetail_peopleNum))
							.setText(bidModelDetailData.getPeopleNum() + "");
					// 剩余金额为空时已投金额无从算起, 与上面一样跳过
					if (amount != null && !"".equals(amount)) {
						// The invested total is the full amount minus the remaining amount,
						// printed with Double.toString. For example, 10000 and 2500 gives
						// "7500.0", and 10000 and 2500.5 gives "7499.5".
						double bindetail_allAmount = Double
								.parseDouble(bidModelDetailData.getAmount())
								- Double.parseDouble(amount);
						((TextView) view.findViewById(R.id.bindetail_allAmount))
								.setText(bindetail_allAmount + "");
					}
					((TextView) view.findViewById(R.id.bindetail_paymentType))
							.setText(bidModelDetailData.getPaymentType());
				}
			}
		});
	}

	/** 获取借款人信息与标的信息 */
	private void getBin(String link) {
		// Runs alongside getData and does not touch the loading or bad-network layouts, so a
		// failure here only shows a toast.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					Gson gson = new Gson();
					BindetailBorrowerModel model = gson.fromJson(
							response.toString(),
							new TypeToken<BindetailBorrowerModel>() {
							}.getType());
					BindetailBorrowerModel.BindetailBorrowerModelData bindetailBorrowerModel = model
							.getData();
					// Called before the fields are filled, so millisecond is set as soon as this
					// response arrives.
					countdown(bindetailBorrowerModel.getEndDate());
					((TextView) view.findViewById(R.id.bindetail_bidUse))
							.setText(bindetailBorrowerModel.getBidUse());
					((TextView) view.findViewById(R.id.bindetail_qyName))
							.setText(bindetailBorrowerModel.getQyName());
					((TextView) view.findViewById(R.id.bindetail_amount2))
							.setText(bindetailBorrowerModel.getAmount());
					((TextView) view.findViewById(R.id.bindetail_area))
							.setText(bindetailBorrowerModel.getArea());
					((TextView) view.findViewById(R.id.bindetail_rate))
							.setText(DigitalManage.toPercent(bindetailBorrowerModel
									.getRate()));
					((TextView) view.findViewById(R.id.bindetail_endDate))
							.setText(bindetailBorrowerModel.getEndDate());
					((WebView) view.findViewById(R.id.bindetail_repaySource))
							.loadDataWithBaseURL(
									null,
									bindetailBorrowerModel.getRepaySource()
											.trim(), "text/html", "utf-8", null);
					((WebView) view.findViewById(R.id.bindetail_desc))
							.loadDataWithBaseURL(null, bindetailBorrowerModel
									.getDesc().trim(), "text/html", "utf-8",
									null);
					// 风控措施
					if ((bindetailBorrowerModel.getFkcs() != null
							&& !bindetailBorrowerModel.getFkcs().equals(""))) {
						((TextView) view.findViewById(R.id.bindetail_fkcs))
								.setText(bindetailBorrowerModel.getFkcs());
					} else {
						// An empty risk-control text hides the view instead of showing a blank
						// line.
						view.findViewById(R.id.bindetail_fkcs).setVisibility(
								View.GONE);
					}
					// The title and the body are shown or hidden together, so a heading never
					// appears without its text.
					if ((bindetailBorrowerModel.getFdbinfo() != null
							&& !bindetailBorrowerModel.getFdbinfo().equals(""))) {
						((TextView) view
								.findViewById(R.id.bindetail_fdbinfo_title))
								.setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.bindetail_fdbinfo))
								.setText(bindetailBorrowerModel.getFdbinfo());
					} else {
						((TextView) view
								.findViewById(R.id.bindetail_fdbinfo_title))
								.setVisibility(View.GONE);
						view.findViewById(R.id.bindetail_fdbinfo)
								.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the toast is the only feedback, and the bid fields from getData stay
				// as they are.
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(BidDetailActivity.this, "链接超时", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindetail_btn:
			// Stays null until getData's success handler assigns it, so taps before the first
			// successful response are ignored.
			if (bidModelDetailData != null) {
				if (UserManage.getInstance(BidDetailActivity.this)
						.isLoginState()) {
					Intent intent = new Intent();
					intent.setClass(BidDetailActivity.this, BidActivity.class);
					intent.putExtra("intentTag", bidModelDetailData);
					// bidId is sent as a String under "intentTag2", while the detail model is sent
					// under "intentTag".
					intent.putExtra("intentTag2", bidId + "");
					intent.putExtra("endTime", millisecond);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					// A user who is not logged in is sent to LoginActivity, and the bid page is
					// not opened.
					setIntentClass(LoginActivity.class);
				}
			}
			break;
		}
	}

	/** 获取标的结束时间与当前时间差 */
	private void countdown(String endData) {
		// DigitalManage turns the end date string into epoch milliseconds; the result is also kept
		// for onClick.
		millisecond = DigitalManage.getDate_Millisecond(endData);
		long nowtime = System.currentTimeMillis();
		long time = millisecond - nowtime;
		// An end time that is now or already past shows timeOut text and starts no timer.
		if (time <= 0) {
			bindetail_remainingTime.setText(R.string.timeOut);
		} else {
			// Ticks every 1000 ms from the remaining duration. For an end time 90 s away, the
			// first tick passes about 90000 ms to getMillisecond_Date. onFinish is empty, so the
			// last tick's text stays on screen.
			CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					bindetail_remainingTime.setText(DigitalManage
							.getMillisecond_Date(millisUntilFinished));
				}

				@Override
				public void onFinish() {
				}
			};
			countDownTimer.start();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls closeActivity and still falls through to super, so the default back handling
		// also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * A fragment that shows one bid's details and a countdown to its end. getInstance stores the bid
 * id in the arguments. onActivityCreated inflates the layout into contextLayout and starts two
 * independent GET requests. getData fills the text views and broadcasts the parsed detail. getBin
 * reads an end date and starts a countdown that updates a row each second and broadcasts the
 * formatted time. The field amount, set by getData, lets setVisibleSYTZSHJ hide the countdown row.
 * That method runs on both response paths and on every tick, so it works whichever response
 * arrives first. onDestroy cancels the timer.
 */
package com.rensavia.umidai.regular;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DigitalManage;
import com.rensavia.umidai.model.BidModelDetail;
import com.rensavia.umidai.model.BindetailBorrowerModel;
import com.rensavia.umidai.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 标详情
 * 
 */
public class BidDetailFragment extends BaseFragment {
	private View view;
	private TextView tv_nhsy;
	private TextView tv_lsh;
	private TextView tv_tzqx;
	private TextView tv_jhze;
	private TextView tv_zdtzje;
	private TextView tv_syhqfs;
	private TextView tv_jsxj;
	private TextView tv_sytzsj;
	private TableRow tableRow_sytzsj;
	/**
	 * Starts empty, so setVisibleSYTZSHJ changes nothing until getData stores the remaining
	 * amount.
	 */
	private String amount = "";

	/**
	 * Every call returns a new instance, so each detail screen has its own. Its arguments carry the
	 * bid id, which onActivityCreated then reads.
	 */
	public static BidDetailFragment getInstance(int bdId) {
		BidDetailFragment fragment = new BidDetailFragment();
		// 使用Bundle向Fragment传递数据
		Bundle bundle = new Bundle();
		bundle.putInt("id", bdId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		basefragment_topLayout.setVisibility(View.GONE);
		Bundle bundle = getArguments();
		// Bundle.getInt returns 0 if the key is absent, so a fragment created without getInstance
		// requests bid 0.
		int bdId = bundle.getInt("id");
		// Inflated with no parent and then added to the base fragment's content container.
		view = inflater.inflate(R.layout.bid_detail_fragment, null);
		contextLayout.addView(view);

		tv_nhsy = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_nhsy);
		tv_lsh = (TextView) view.findViewById(R.id.bid_detail_fragment_tv_lsh);
		tv_tzqx = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_tzqx);
		tv_jhze = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_jhze);
		tv_zdtzje = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_zdtzje);
		tv_syhqfs = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_syhqfs);
		tv_jsxj = (TextView) view.findViewById(R.id.bid_detail_fragment_tv_jsxj);
		tableRow_sytzsj = (TableRow) view
				.findViewById(R.id.bid_detail_fragment_tableRow_sytzsj);
		tv_sytzsj = (TextView) view
				.findViewById(R.id.bid_detail_fragment_tv_sytzsj);

		// The two requests run at the same time, and nothing orders their responses.
		getData(ConstantManage.LINK_BINDETAIL + "?bidId=" + bdId);
		getBin(ConstantManage.LINK_BINDETAIL_BORROWER + "?bidId="
				+ bdId);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingLayout();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statCode, Header[] headers,
					JSONObject response) {
				// The content layout is shown before the status check, so a non-200 status leaves
				// an empty but visible page.
				showContextLayout();
				if (statCode == 200) {
					Gson gson = new Gson();
					BidModelDetail model = gson.fromJson(response.toString(),
							new TypeToken<BidModelDetail>() {
							}.getType());
					BidModelDetail.BidModelDetailData detail = model.getData();
					if ("000000".equals(model.getCode())) {
						tv_nhsy.setText(detail.getYearEarnings());
						tv_lsh.setText(detail.getSerialNumber());
						// The period unit is months when isDay is "F", otherwise days.
						tv_tzqx.setText(String.valueOf(detail.getCycle())
								+ (detail.getIsDay().equals("F") ? "个月" : "天"));
						tv_jhze.setText(detail.getAmount());
						tv_zdtzje.setText(String.valueOf(detail
								.getMinInvestment())
								+ "元");
						tv_syhqfs.setText(detail.getPaymentType());
						// Kept as text so setVisibleSYTZSHJ can check it again on each countdown
						// tick.
						amount = detail.getRemainAmount();
						setVisibleSYTZSHJ();
						// Hands the parsed detail to whichever receivers listen for
						// UPDATE_REGULAR_VIEW, unless the page has been left meanwhile. The
						// putExtra overload requires detail to be Serializable or Parcelable.
						Intent intent = new Intent(
								Constants.UPDATE_REGULAR_VIEW);
						intent.putExtra("detail", detail);
						if (getActivity() != null) {
							getActivity().sendBroadcast(intent);
						}
					} else {
						showToast(model.getDescription());
					}
				}
			}
		});
	}

	private void getBin(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statCode, Header[] headers,
					JSONObject response) {
				if (statCode == 200) {
					Gson gson = new Gson();
					BindetailBorrowerModel model = gson.fromJson(
							response.toString(),
							new TypeToken<BindetailBorrowerModel>() {
							}.getType());
					if ("000000".equals(model.getCode())) {
						BindetailBorrowerModel.BindetailBorrowerModelData bindetailBorrowerModelData = model
								.getData();
						// No countdown once the page has been left: onDestroy could no longer
						// cancel it.
						if (tv_sytzsj != null && getActivity() != null) {
							countdown(bindetailBorrowerModelData.getEndDate());
						}
					}
				}
			}
		});
	}

	/**
	 * Null until a countdown with positive time starts; onDestroy relies on this null check.
	 */
	private CountDownTimer timer;

	private void countdown(String endData) {
		// The remaining time is the end time minus now. For example, an end 90000 ms away gives
		// time 90000, which ticks about 90 times at 1000 ms steps.
		long millisecond = DigitalManage.getDate_Millisecond(endData);
		long nowtime = System.currentTimeMillis();
		final long time = millisecond - nowtime;
		setVisibleSYTZSHJ();
		// If the end has already passed (zero or negative time), the timeOut text is shown once
		// and no timer is created.
		if (time <= 0) {
			tv_sytzsj.setText(R.string.timeOut);
		} else {
			timer = new CountDownTimer(time, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Each tick formats the milliseconds left, shows them in the row and sends
					// them under UPDATE_REGULAR_TIME_VIEW.
					String time = DigitalManage.getMillisecond_Date(millisUntilFinished);
					tv_sytzsj.setText(time);
					setVisibleSYTZSHJ();
					Intent intent = new Intent(
							Constants.UPDATE_REGULAR_TIME_VIEW);
					intent.putExtra("time", time);
					getActivity().sendBroadcast(intent);
				}

				// Does nothing, so the text from the last tick stays on screen.
				@Override
				public void onFinish() {
				}
			};
			timer.start();
		}
	}

	/**
	 * 剩余金额为0时隐藏倒计时行
	 */
	private void setVisibleSYTZSHJ() {
		// Float.valueOf turns both "0" and "0.00" into 0, which hides the row. No code here makes
		// the row visible again, so once hidden it stays hidden.
		if (amount != null && !"".equals(amount)) {
			Float mAmount = Float.valueOf(amount);
			if (mAmount == 0) {
				tableRow_sytzsj.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}

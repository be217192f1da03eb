/*
 * A paged list of investment records for one bid. onActivityCreated reads the bid id, inflates the
 * layout, registers LoadMoreReceiver for INVEST_LOADING_MORE and requests page 1. Each successful
 * response appends its records to listData and rebuilds every row in linear_out. The receiver
 * requests the next page only when the pages so far came back full. The receiver and the response
 * handler share page and listData: page goes up before a request and goes back down when a later
 * page fails. onDestroy unregisters the receiver.
 */
package com.rensavia.umidai.regular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.InvestRecordMain;
import com.rensavia.umidai.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录
 * 
 */
public class InvestFragment extends BaseFragment {
	/**
	 * The one-based index of the page most recently requested.
	 */
	private int page = 1;
	/**
	 * Also used in the receiver's check for whether the last page was full.
	 */
	private int pageSize = 20;

	private View view;
	private LinearLayout linear_out;
	private LinearLayout linear_more;
	private int bdId;

	// 数据
	private ArrayList<InvestRecordMain.InvestRecordModel> listData;
	private LoadMoreReceiver mLoadMoreReceiver;

	/**
	 * A new instance for each call, as in BidDetailFragment.
	 */
	public static InvestFragment getInstance(int bdId) {
		InvestFragment fragment = new InvestFragment();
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
		bdId = bundle.getInt("id");
		view = inflater.inflate(R.layout.right_detail_fragment, null);
		contextLayout.addView(view);

		linear_out = (LinearLayout) view
				.findViewById(R.id.right_detail_fragment_linear);
		linear_more = (LinearLayout) view
				.findViewById(R.id.right_detail_fragment_linear_more);
		linear_more.setVisibility(View.INVISIBLE);
		mLoadMoreReceiver = new LoadMoreReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.INVEST_LOADING_MORE);
		getActivity().registerReceiver(mLoadMoreReceiver, filter);

		// Resetting page and listData here makes every new setup of the view start again from page
		// 1.
		page = 1;
		listData = new ArrayList<InvestRecordMain.InvestRecordModel>();
		getData(ConstantManage.LINK_MONTH_MONTH_INVEST_LIST + "?pageSize="
				+ pageSize + "&pageIndex=" + page + "&bidId=" + bdId);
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
				// The load-more indicator is hidden on failure whatever the page number.
				linear_more.setVisibility(View.INVISIBLE);
				// A failed further page keeps the records shown and is asked for again on the next
				// drag to the bottom.
				if (page > 1) {
					page--;
					showContextLayout();
				} else {
					showBadnetworkLayout();
				}
			}

			@Override
			public void onSuccess(int statCode, Header[] headers,
					JSONObject response) {
				showContextLayout();
				if (statCode == 200) {

					try {
						linear_more.setVisibility(View.INVISIBLE);
						// The code is read from the raw JSON, and Gson parses only the "data"
						// part.
						String code = response.getString("code");
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							InvestRecordMain myInvest = gson.fromJson(
									response.getString("data"),
									InvestRecordMain.class);
							List<InvestRecordMain.InvestRecordModel> list = myInvest
									.getAppRecordVoList();
							int count = myInvest.getItemcount();
							// An empty page returns without changing rows or page. For example,
							// with 20 records and an empty page 2, the receiver's check 20 >= 40
							// fails, so no further requests are made.
							if (list == null || list.size() <= 0) {
								return;
							}
							listData.addAll(list);
							// All rows are rebuilt from listData rather than appended, so after
							// page 3 up to 60 rows are inflated again.
							if (linear_out.getChildCount() > 0) {
								linear_out.removeAllViews();
							}
							for (int i = 0; i < listData.size(); i++) {
								if (getActivity() == null) {
									return;
								}
								View itemView = LayoutInflater.from(
										getActivity()).inflate(
										R.layout.invest_fragment_list_item,
										null);
								TextView tv_count = (TextView) itemView
										.findViewById(R.id.invest_frag_list_item_tv_count);
								TextView tv_time = (TextView) itemView
										.findViewById(R.id.invest_frag_list_item_tv_time);
								TextView tv_je = (TextView) itemView
										.findViewById(R.id.invest_frag_list_item_tv_je);
								TextView tv_type = (TextView) itemView
										.findViewById(R.id.invest_frag_list_item_tv_type);
								InvestRecordMain.InvestRecordModel model = listData.get(i);
								// Only the first row shows the header, and its count is the item
								// count from the latest response.
								if (i == 0) {
									tv_count.setVisibility(View.VISIBLE);
									tv_count.setText("共有" + count + "名投资人投标");
								} else {
									tv_count.setVisibility(View.GONE);
								}
								// Formatted with the device's default time zone and locale.
								Date date = new Date(model.getBiddate());
								tv_time.setText(model.getTel()
										+ "\n\r"
										+ new SimpleDateFormat(
												"yyyy-MM-dd HH:mm")
												.format(date));
								tv_je.setText(String.valueOf(model.getAmount())
										+ "元");
								tv_type.setText(model.getBidtype());
								linear_out.addView(itemView);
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
	 * 加载更多广播器
	 * 
	 */
	private class LoadMoreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (Constants.INVEST_LOADING_MORE.equalsIgnoreCase(intent
					.getAction())) {
				// Example: after a full page 1, the check 20 >= 1*20 passes and page 2 is
				// requested. A second broadcast while page 2 is loading finds 20 < 40 and sends no
				// duplicate request. If page 1 held 15 records, 15 < 20, so only the indicator is
				// hidden.
				int total = listData.size();
				if (total >= (page * pageSize)) {
					linear_more.setVisibility(View.VISIBLE);
					page++;
					// 请求网络
					getData(ConstantManage.LINK_MONTH_MONTH_INVEST_LIST + "?pageSize="
							+ pageSize + "&pageIndex=" + page + "&bidId="
							+ bdId);
				} else {
					linear_more.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated, on the same activity.
		if (mLoadMoreReceiver != null) {
			getActivity().unregisterReceiver(mLoadMoreReceiver);
		}
	}
}

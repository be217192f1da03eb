/*
 * Lists cash withdrawal records page by page. onCreateLate sets the titles, wires pull-to-refresh
 * and load-more, and loads page 1 with an empty date range. getJSONData sends a GET with
 * dateStart, dateEnd, pageIndex and pageSize. On success it parses the "data" array into
 * DetailModel rows in listData, which the adapter displays. A page-1 response replaces the rows
 * and toggles the empty view, while later pages are appended. Failures step pager back through
 * pageBack.
 */
package com.rensavia.umidai.ym_financing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.finance.DetailModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提现明细
 */
public class DrawCashDetailAct extends BaseDetailAct {

	private DrawCashAdapter mDrawCashAdapter;
	private ArrayList<DetailModel> listData = new ArrayList<DetailModel>();

	@Override
	protected void onCreateLate(Bundle savedInstanceState) {
		baseactivity_title.setText(R.string.draw_cash_detail_act_tv_title);
		tv_notice.setText(R.string.draw_cash_detail_act_tv_title);
		// The fourth header column is relabeled as state because the adapter fills that column
		// with the record status.
		tv_four.setText(R.string.draw_cash_detail_act_tv_state);

		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and keeps the current date range.
				pager = 1;
				getJSONData(false, startTime, endTime, pager);
			}
		});

		mCustomListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page number advances before the request and is stepped back if the
				// request fails or no network is found.
				pager++;
				getJSONData(false, startTime, endTime, pager);
			}
		});

		// The first load sends empty dates and shows no loading dialog.
		getJSONData(false, startTime, endTime, pager);
	}

	@Override
	protected void selectDate(String start, String end) {
		pager = 1;
		// A new range starts over at page 1 and shows the loading dialog, unlike refresh and
		// load-more.
		getJSONData(true, start, end, pager);
	}

	/**
	 * The pager parameter shadows the field. The request sends the parameter, while onSuccess
	 * reads the field.
	 */
	private void getJSONData(final boolean isLoading, String start, String end, final int pager) {
		// With no network, stop the pull-to-refresh and load-more indicators, step the page back
		// and send nothing.
		if (!NetWorkState.isNetworkAvailable(this)) {
			pageBack();
			showToast("网络连接失败，请检查您的网络!");
			return;
		}

		AsyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("dateStart", start);
		params.put("dateEnd", end);
		params.put("pageIndex", String.valueOf(pager));
		params.put("pageSize", String.valueOf(pageSize));
		client.get(ConstantManage.LINK_YM_CASH_DETAIL, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if (isLoading) {
					showLoadingDialog("");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The dialog exists only if isLoading showed it, hence the null and showing
				// checks.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				pageBack();
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				
				showContextLayout();
				try {
					String description = response.getString("description");
					// Success means the code contains "000000". Otherwise the server description
					// is shown in a one-button dialog and the list is left unchanged.
					if (!response.getString("code").contains("000000")) {
						// 获取数据失败
						showOneBtnDialog(false, description);
						return;
					}
					
					Gson gson = new Gson();
					List<DetailModel> list = gson.fromJson(response.getString("data"), new TypeToken<List<DetailModel>>(){}.getType());
					// Page 1 means a fresh query: old rows are cleared, the empty view shows when
					// nothing came back, and the load-more footer is restored after an earlier
					// query removed it.
					if (DrawCashDetailAct.this.pager == 1) {
						mCustomListView.setVisibility(View.VISIBLE);
						tv_emptyMy.setVisibility(View.GONE);
						if (list == null || list.isEmpty()) {
							mCustomListView.setVisibility(View.GONE);
							tv_emptyMy.setVisibility(View.VISIBLE);
						}
						
						listData.clear();
						mCustomListView.onRefreshComplete();
						mCustomListView.addMoreView();
					}

					mCustomListView.onLoadMoreComplete();
					if (list != null && list.size() > 0) {
						listData.addAll(list);
						// The adapter is created on the first non-empty page. Later pages only
						// notify it of the appended rows.
						if (mDrawCashAdapter == null) {
							mDrawCashAdapter = new DrawCashAdapter(DrawCashDetailAct.this, listData);
							mCustomListView.setAdapter(mDrawCashAdapter);
						} else {
							mDrawCashAdapter.notifyDataSetChanged();
						}
					}
					
					int total = listData.size();
					// Detects the last page: with pager 2 and pageSize 20, 35 rows are fewer than
					// 40, so load-more is disabled and the footer removed. Exactly 40 rows allows
					// one more request; an empty page 3 then gives 40 < 60 and stops.
					if (total < (DrawCashDetailAct.this.pager * DrawCashDetailAct.this.pageSize)) {
						mCustomListView.onLoadMoreComplete();
						mCustomListView.setCanLoadMore(false);
						mCustomListView.removeMoreView();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class DrawCashAdapter extends CommonAdapter<DetailModel> {

		public DrawCashAdapter(Context context, List<DetailModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.give_back_detail_list_item, position);

			TextView tv_one = viewHolder.getView(R.id.give_dack_detail_list_item_tv_one);
			TextView tv_two = viewHolder.getView(R.id.give_dack_detail_list_item_tv_two);
			TextView tv_three = viewHolder.getView(R.id.give_dack_detail_list_item_tv_three);
			TextView tv_four = viewHolder.getView(R.id.give_dack_detail_list_item_tv_four);

			DetailModel model = getItem(position);
			tv_one.setText(model.getDate());
			tv_two.setText(model.getName());
			tv_three.setText(model.getAmount()+"");
			String status = model.getStatus();
			// Only the status codes DSH, DFK, YFK and TXSB map to string resources; any other code
			// sets no text.
			if ("DSH".equals(status)){
				tv_four.setText(R.string.DSH);
			} else 	if ("DFK".equals(status)){
				tv_four.setText(R.string.DFK);
			}else if ("YFK".equals(status)) {
				tv_four.setText(R.string.YFK);
			}
			if ("TXSB".equals(status)) {
				tv_four.setText(R.string.TXSB);
			}

			// Rows alternate backgrounds: even positions (0, 2, …) use list_item_text_bg, odd
			// positions use light gray.
			if (position % 2 == 0) {
				tv_one.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_two.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_three.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_four.setBackgroundResource(R.drawable.list_item_text_bg);
			} else {
				tv_one.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_two.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_three.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_four.setBackgroundResource(R.drawable.list_item_light_gray_bg);
			}

			return viewHolder.getConvertView();
		}
	}
}

/*
 * Shows a paged list of financing repayment records for a date range, fetched from a remote
 * endpoint and drawn by an inner adapter. onCreateLate sets the header labels, wires
 * pull-to-refresh and load-more on the list, and sends the first request. selectDate restarts at
 * page one behind a loading dialog. getJSONData checks connectivity and sends the dates and page
 * values. Its response handler replaces the list on page one or appends later pages to listData,
 * which the adapter reads by reference. The inherited pager field is shared by every callback and
 * decides whether a reply replaces or extends the list.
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
 * 理财回款明细
 */

public class GiveBackDetailAct extends BaseDetailAct{
	
	/**
	 * Held by the adapter itself, so rows change by clearing or appending here and then calling
	 * notifyDataSetChanged or a first setAdapter.
	 */
	private ArrayList<DetailModel> listData = new ArrayList<DetailModel>();
	/**
	 * Created on the first non-empty reply, so the list only gets an adapter once there are rows
	 * to show.
	 */
	private GiveAdapter mGiveAdapter;
	@Override
	protected void onCreateLate(Bundle savedInstanceState) {
		baseactivity_title.setText(R.string.give_back_detail_act_tv_title);
		tv_notice.setText(R.string.give_back_detail_act_tv_title);
		tv_four.setText(R.string.give_back_detail_act_tv_type);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-down restarts at the first page, so onSuccess sees pager as 1 and clears
				// listData before adding rows.
				pager=1;
	        	getJSONData(false, startTime, endTime, pager);
			}
		});
		mCustomListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page number is raised before the request; the failure handler calls
				// pageBack.
				pager++;
	        	getJSONData(false, startTime, endTime, pager);
			}
		});
		// The first load passes false, so no loading dialog is shown, and it uses whatever pager
		// value the base class starts with.
		getJSONData(false, startTime, endTime, pager);	
	}
	@Override
	protected void selectDate(String startDate, String endDate) {
		// A new date range restarts paging and, unlike refresh, shows a blocking loading dialog.
		pager=1;
    	getJSONData(true, startDate, endDate, pager);
	}
	/**
	 * isLoading only decides whether onStart shows the dialog; pageIndex is what the server
	 * receives, while onSuccess reads the pager field as it stands when the reply arrives.
	 */
	private void getJSONData(final boolean isLoading,String startDate,String endDate,int pageIndex){
		if (!NetWorkState.isNetworkAvailable(this)) {
			// No request is made here, so the indicators are closed and the page stepped back by hand.
			pageBack();
			showToast("网络连接失败，请检查您的网络!");
			return;
		}
		AsyncHttpClient client = getAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("dateStart", startDate);
		params.put("dateEnd", endDate);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		client.get(ConstantManage.LINK_YM_BACK_DETAIL, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if (isLoading) {
					showLoadingDialog("");
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// The dialog is closed only if it exists and is showing, because onStart opens it
				// only when isLoading is true.
				if (loadDialog != null && loadDialog.isShowing())
					loadDialog.dismiss();
				pageBack();
				showBadnetworkLayout();
			}
			@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
				if (loadDialog != null && loadDialog.isShowing())
					loadDialog.dismiss();
				showContextLayout();
				try {
				String description = response.getString("description");
				String code = response.getString("code");
				// Any code string containing "000000" takes the data path; other codes show the
				// server description in a one-button dialog.
				if(code.contains("000000")){
					Gson gson = new Gson();
					List<DetailModel> list = gson.fromJson(
							response.getString("data"),
							new TypeToken<List<DetailModel>>() {
							}.getType());
					// Page one replaces the list: visibility is reset, an empty result swaps in
					// tv_emptyMy, and the load-more footer is added again so paging can resume
					// after an earlier last page.
					if (pager == 1) {
						mCustomListView.setVisibility(View.VISIBLE);
						tv_emptyMy.setVisibility(View.GONE);
						if(list==null||list.isEmpty()){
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
						if (mGiveAdapter == null) {
							mGiveAdapter = new GiveAdapter(GiveBackDetailAct.this, listData);
							mCustomListView.setAdapter(mGiveAdapter);
						} else {
							mGiveAdapter.notifyDataSetChanged();
						}
					}
					int count = listData.size();
					// Finds the last page. With a page size of 10 on page 2 and 15 rows held, 15 <
					// 20, so load-more is turned off and its footer removed. A full page leaves
					// paging on.
					if (count < pager * pageSize) {
						mCustomListView.onLoadMoreComplete();
						mCustomListView.setCanLoadMore(false);
						mCustomListView.removeMoreView();
					}
				}else{
					showOneBtnDialog(false, description);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Binds each DetailModel into a four-column row of give_back_detail_list_item.
	 */
	private class GiveAdapter extends CommonAdapter<DetailModel> {
		public GiveAdapter(Context context, List<DetailModel> mDatas) {
			super(context, mDatas);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder
					.get(mContext,
							convertView,
							parent,
							R.layout.give_back_detail_list_item,
							position);
			TextView tv_one = viewHolder.getView(R.id.give_dack_detail_list_item_tv_one);
			TextView tv_two = viewHolder.getView(R.id.give_dack_detail_list_item_tv_two);
			TextView tv_three = viewHolder.getView(R.id.give_dack_detail_list_item_tv_three);
			TextView tv_four = viewHolder.getView(R.id.give_dack_detail_list_item_tv_four);
			
			// Only the three listed paytype codes write the fourth column; any other value leaves
			// its text as it was.
			DetailModel model = getItem(position);		
			tv_one.setText(model.getDate());
			tv_two.setText(model.getName());
			tv_three.setText(model.getAmount() + "");
			String type = model.getPaytype();
			if ("7001".equals(type)) {
				tv_four.setText("本金");
			} else if ("7002".equals(type)) {
				tv_four.setText("利息");
			} else if ("7004".equals(type)) {
				tv_four.setText("逾期罚息");
			}
			// Even and odd positions get different backgrounds, which stripes the table.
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

/*
 * Lists financing investment records for a chosen date range, page by page, in five columns that
 * include term and repayment method. onCreateLate relabels the shared header, reveals its fifth
 * column, hooks refresh and load-more on the list and sends the first request. selectDate restarts
 * at page one behind a loading dialog. getJSONData sends the dates, page index and page size, and
 * its handler parses the data array into DetailModel items. Replies for page one clear listData
 * and reset the empty view, while later replies append to it. The adapter is created once and
 * reads listData directly.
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
 * 理财投资明细
 */

public class InvestDetailAct extends BaseDetailAct{
	
	/**
	 * Shared with the adapter by reference; page-one replies clear it and every non-empty reply
	 * appends to it.
	 */
	private ArrayList<DetailModel> listData = new ArrayList<DetailModel>();
	/**
	 * Stays null until a reply brings rows, then is reused so later pages only need
	 * notifyDataSetChanged.
	 */
	private InvestAdapter mInvestAdapter;
	@Override
	protected void onCreateLate(Bundle savedInstanceState) {
		baseactivity_title.setText(R.string.invest_detail_act_tv_title);
		tv_notice.setText(R.string.invest_detail_act_tv_title);
		tv_four.setText(R.string.invest_detail_act_tv_time_limit);
		tv_five.setText(R.string.invest_detail_act_tv_back_pay);
		// The fifth header column, for repayment method, is shown here so the header lines up with
		// the five-column rows.
		tv_five.setVisibility(View.VISIBLE);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh resets to the first page, which makes the reply replace the list rather
				// than extend it.
				pager=1;
	        	getJSONData(false, startTime, endTime, pager);
			}
		});
		mCustomListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Incremented before the request; a failed request calls pageBack.
				pager++;
	        	getJSONData(false, startTime, endTime, pager);
			}
		});
		// The initial request runs without a loading dialog and starts from the base class's pager
		// value.
		getJSONData(false, startTime, endTime, pager);	
	}
	@Override
	protected void selectDate(String startDate, String endDate) {
		// Choosing dates restarts paging and passes true so onStart shows the loading dialog.
		pager=1;
    	getJSONData(true, startDate, endDate, pager);
	}
	private void getJSONData(final boolean isLoading,String startDate,String endDate,int pageIndex){
		if (!NetWorkState.isNetworkAvailable(this)) {
			// Without this the indicators stay open and the page stays raised, since no callback
			// will arrive.
			pageBack();
			showToast("网络连接失败，请检查您的网络!");
			return;
		}
		AsyncHttpClient client = getAsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("dateStart", startDate);
		param.put("dateEnd", endDate);
		param.put("pageIndex", String.valueOf(pageIndex));
		param.put("pageSize", String.valueOf(pageSize));
		// The reply is handled against the current pager field, not the pageIndex argument, so
		// overlapping refresh and load-more calls read whichever value was set last.
		client.get(ConstantManage.LINK_YM_INVEST_DETAIL, param, new JsonHttpResponseHandler(){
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
				// The dialog is closed only if it exists and is showing, since it was opened only
				// when isLoading was true.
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
					// A code containing "000000" is parsed as rows; any other code shows the
					// description in a one-button dialog, and the list is left unchanged.
					if(code.contains("000000")){
						Gson gson = new Gson();
						List<DetailModel> list = gson.fromJson(
								response.getString("data"),
								new TypeToken<List<DetailModel>>() {
								}.getType());
						// For page one the list is shown again, an empty result switches to
						// tv_emptyMy, listData is cleared and the footer comes back.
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
							if (mInvestAdapter == null) {
								mInvestAdapter = new InvestAdapter(InvestDetailAct.this, listData);
								mCustomListView.setAdapter(mInvestAdapter);
							} else {
								mInvestAdapter.notifyDataSetChanged();
							}
						}
						int count = listData.size();
						// Paging stops once a reply falls short. With a page size of 10 on page 3
						// and 30 rows held, 30 < 30 is false, so load-more stays on; 28 rows would
						// turn it off.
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
	 * Reuses the repayment row layout and turns on its fifth column.
	 */
	private class InvestAdapter extends CommonAdapter<DetailModel> {
		public InvestAdapter(Context context, List<DetailModel> mDatas) {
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
			TextView tv_five = viewHolder.getView(R.id.give_dack_detail_list_item_tv_five);
			// The fifth cell is made visible here because this adapter is the one that fills it.
			tv_five.setVisibility(View.VISIBLE);
			DetailModel model = getItem(position);		
			tv_one.setText(model.getDate());
			tv_two.setText(model.getName());
			tv_three.setText(model.getAmount() + "");
			// The term is shown as a number followed by the months suffix.
			tv_four.setText(model.getTerm() + "个月");
			String payType = model.getPaymentType();
			// Only the four listed payment-type codes write the fifth column, each from a string
			// resource; other values leave the text as it was.
			if ("DEBX".equals(payType)) {
				tv_five.setText(R.string.DEBX);
			} else if ("MYFX".equals(payType)) {
				tv_five.setText(R.string.MYFX);
			} else if ("YCFQ".equals(payType)) {
				tv_five.setText(R.string.YCFQ);
			} else if ("DEBJ".equals(payType)) {
				tv_five.setText(R.string.DEBJ);
			}
			// Alternating backgrounds by position parity stripe all five cells.
			if (position % 2 == 0) {
				tv_one.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_two.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_three.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_four.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_five.setBackgroundResource(R.drawable.list_item_text_bg);
			} else {
				tv_one.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_two.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_three.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_four.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_five.setBackgroundResource(R.drawable.list_item_light_gray_bg);
			}
			return viewHolder.getConvertView();
		}
	}
}

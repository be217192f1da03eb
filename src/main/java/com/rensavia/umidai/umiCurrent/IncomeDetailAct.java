/*
 * Shows the user's income records as a list that grows each time the user scrolls for more.
 * onCreate builds the view, wires the load-more listener and, when the network is up, requests
 * page 1. Each load-more raises page and requests the next one through getData. Responses append
 * parsed IncomeModel rows to listData, which backs one IncomeAdapter made on the first page that
 * has rows and refreshed after that. A failed later page rolls page back.
 */
package com.rensavia.umidai.umiCurrent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.umiCurrent.IncomeModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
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
 * 收益明细
 *
 */
public class IncomeDetailAct extends BaseActivity{
	private View mView;
	private CustomListView bin_cListView;
	
	/**
	 * Number of the page last requested, starting at 1; it is sent as currentPage on every
	 * request, always with a pageSize of 20.
	 */
	private int page = 1;
	/**
	 * Cleared by the first request's onStart, so only the first load swaps in the loading layout;
	 * later pages load under the list's own load-more state.
	 */
	private boolean loadFirstTime = true;
	private IncomeAdapter mIncomeAdapter;
	/**
	 * Every row loaded so far, in page order; each page is appended and none is replaced.
	 */
	private ArrayList<IncomeModel> listData = new ArrayList<IncomeModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.income_detail_tv_title);
		mView = inflater.inflate(R.layout.activity_income_detail, null);
		contextLayout.addView(mView);
		
		initWidget();
		if(NetWorkState.isNetworkAvailable(IncomeDetailAct.this)){
			getData(ConstantManage.LINK_INCOME_DETAIL + "?pageSize=20&currentPage="+page);
		}else{
			// With no network no request is made and page stays at 1.
			showBadnetworkLayout();
		}
	}
	private void initWidget() {
		bin_cListView = (CustomListView) mView.findViewById(R.id.activity_income_detail_CustomListView);
		
		bin_cListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page is raised before the request, so it names the page in flight: from 1 this
				// asks for currentPage=2, and if that fails onFailure sets it back to 1, so the
				// next scroll asks for 2 again.
				page++;
				getData(ConstantManage.LINK_INCOME_DETAIL + "?pageSize=20&currentPage="+page);
			}
		});
		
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
				if(loadFirstTime){
					showLoadingLayout();
					loadFirstTime = false;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed further page keeps the rows shown and is asked for again by the next load-more.
				if(page>1){
					page--;
					bin_cListView.onLoadMoreComplete();
				}else{
					showBadnetworkLayout();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The content layout is shown on any success callback, even when the status or
				// code check below does not pass.
				showContextLayout();
				if(statusCode == 200){
					try {
						String code = response.getString("code");
						// The load-more state is ended as soon as code is read and before it is
						// checked, so a non-success code also ends it.
						bin_cListView.onLoadMoreComplete();
						if("000000".equals(code)){
							Gson gson = new Gson();
							List<IncomeModel> list = gson.fromJson(response.getString("data"), new TypeToken<List<IncomeModel>>(){}.getType());
							if(list!=null&&!list.isEmpty()){
								listData.addAll(list);
								// The adapter is made once, on the first page that has rows; each
								// later page appended to listData only calls notifyDataSetChanged.
								if(mIncomeAdapter==null){
									mIncomeAdapter  = new IncomeAdapter(IncomeDetailAct.this,listData);
									bin_cListView.setAdapter(mIncomeAdapter);
								}else{
									mIncomeAdapter.notifyDataSetChanged();
								}
							}else {
								// An empty page 1 shows the empty layout; an empty later page
								// leaves the list as it is, and page keeps its raised value.
								if(page==1){
									showEmptyLayout(View.GONE, "");
								}
							}
						}else{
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 收益明细列表适配器
	 */
	private class IncomeAdapter extends CommonAdapter<IncomeModel> {
		/**
		 * Formats each row's date as year-month-day only, in the device's default locale and time
		 * zone.
		 */
		private SimpleDateFormat df ;
		
		@SuppressLint("SimpleDateFormat") 
		public IncomeAdapter(Context context, List<IncomeModel> mDatas) {
			super(context, mDatas);
			df = new SimpleDateFormat("yyyy-MM-dd");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.income_detail_list_item, position);
			
			TextView tv_index = viewHolder.getView(R.id.income_detail_list_item_tv_index);
			TextView tv_income = viewHolder.getView(R.id.income_detail_list_item_tv_income);
			TextView tv_date = viewHolder.getView(R.id.income_detail_list_item_tv_date);
			
			IncomeModel model = getItem(position);
			
			// Row numbers start at 1: position 0 shows 1. The count runs on across pages, because
			// positions do.
			tv_index.setText(String.valueOf(position+1));
			tv_income.setText(String.valueOf(model.getEarnings()));
			// The date is set only when cdate is not an empty string; a reused row view with an
			// empty cdate keeps the date text it last held.
			if(!"".equals(model.getCdate())){
				tv_date.setText(df.format(new Date(model.getCdate())));
			}
			return viewHolder.getConvertView();
		}

	}
	
}

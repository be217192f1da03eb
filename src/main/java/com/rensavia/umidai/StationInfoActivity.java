package com.rensavia.umidai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.adapter.StationInfoAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.StationInfoModel;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StationInfoActivity extends BaseActivity {
	
	private RadioGroup stationinfo_radioGroup;
	
	private RadioButton stationinfo_radio0;
	private RadioButton stationinfo_radio1;
	
	private ViewPager viewPager;
	
	private List<View> pViews;
	
	private CustomListView lv_noRead;
	private TextView tv_noRead;
	
	private CustomListView lv_already;
	private TextView tv_already;
	
	private int page1 = 1;
	
	private int page2 = 1;
	
	private boolean loadFirstTime = true;
	
	private StationInfoAdapter<StationInfoModel.StationInfoModelData> adapter1;
	private StationInfoAdapter<StationInfoModel.StationInfoModelData> adapter2;
	
	private List<StationInfoModel.StationInfoModelData> mData1;
	private List<StationInfoModel.StationInfoModelData> mData2;
	
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.stationinfo_title);
		
		View view = inflater.inflate(R.layout.activity_stationinfo, null);
		contextLayout.addView(view);
		
		stationinfo_radioGroup = (RadioGroup)view.findViewById(R.id.stationinfo_radioGroup);
		stationinfo_radio0 = (RadioButton)view.findViewById(R.id.stationinfo_radio0);
		stationinfo_radio1 = (RadioButton)view.findViewById(R.id.stationinfo_radio1);
		
		viewPager = (ViewPager)view.findViewById(R.id.stationinfo_vPager);
		
		stationinfo_radio0.setChecked(true);
		
		pViews = new ArrayList<View>();
		
		View mView1 = inflater.inflate(R.layout.public_listview, null);
		
		lv_noRead = (CustomListView)mView1.findViewById(R.id.public_listView_CustomListView);
		
		tv_noRead = (TextView)mView1.findViewById(R.id.public_listView_tv_empty);
		
		pViews.add(mView1);
		
		View mView2 = inflater.inflate(R.layout.public_listview, null);
		
		lv_already = (CustomListView)mView2.findViewById(R.id.public_listView_CustomListView);
		
		tv_already = (TextView)mView2.findViewById(R.id.public_listView_tv_empty);
		
		pViews.add(mView2);
		
		viewPager.setAdapter(new MyPagerAdapter(pViews));
		
		mData1 = new ArrayList<StationInfoModel.StationInfoModelData>();
		mData2 = new ArrayList<StationInfoModel.StationInfoModelData>();
		
		adapter1 = new StationInfoAdapter<StationInfoModel.StationInfoModelData>(StationInfoActivity.this, mData1);
		adapter2 = new StationInfoAdapter<StationInfoModel.StationInfoModelData>(StationInfoActivity.this, mData2);
		
		lv_noRead.setAdapter(adapter1);
		lv_already.setAdapter(adapter2);
		
		initListener();
		
		if(NetWorkState.isNetworkAvailable(this)){
			getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=WD&pageIndex="+page1);
		}else{
			
			showBadnetworkLayout();
		}

	}

	@Override
	protected void initListener() {
		lv_noRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter1.setIndex(position-1);
				adapter1.notifyDataSetChanged();
				
				getData(ConstantManage.LINK_READ_LETTER + "?id="+mData1.get(position-1).getId());
			}
		});
		
		lv_noRead.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page1 = 1;
				getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=WD&pageIndex="+page1);
			}
		});
		
		lv_noRead.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page1++;
				getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=WD&pageIndex="+page1);
			}
		});
		
		lv_already.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter2.setIndex(position-1);
				adapter2.notifyDataSetChanged();
			}
		});
		
		lv_already.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page2 = 1;
				getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=YD&pageIndex="+page2);
			}
		});
		
		lv_already.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page2++;
				getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=YD&pageIndex="+page2);
			}

		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					stationinfo_radio0.setChecked(true);
					
					page1 = 1;
					getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=WD&pageIndex="+page1);
					
				}else if(position==1){
					stationinfo_radio1.setChecked(true);
					
					page2 = 1;
					getData(ConstantManage.LINK_LETTER_LIST + "?pageSize="+pageSize+"&status=YD&pageIndex="+page2);
				}
			}
		});
		
		stationinfo_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==stationinfo_radio0.getId()){
					
					viewPager.setCurrentItem(0);
					
				}else if(checkedId==stationinfo_radio1.getId()){
					viewPager.setCurrentItem(1);
				}
			}
		});
		
		
		
	}
	
	@Override
	protected synchronized void getData(final String link) {
		
		if(link.contains(ConstantManage.LINK_LETTER_LIST)){
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
					if(loadFirstTime){
						showLoadingLayout();
						loadFirstTime=false;
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					showBadnetworkLayout();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					showContextLayout();
					try {
						
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							
							Gson gson = new Gson();
							StationInfoModel model = gson.fromJson(response.toString(), new TypeToken<StationInfoModel>(){}.getType());
							if(model!=null){
								List<StationInfoModel.StationInfoModelData> list = model.getData();
								if(link.contains("status=WD")){
									setAdapterData(page1, lv_noRead, tv_noRead, mData1, list, adapter1);
								}
								if(link.contains("status=YD")){
									setAdapterData(page2, lv_already, tv_already, mData2, list, adapter2);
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
		}else if(link.contains(ConstantManage.LINK_READ_LETTER)){
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						
						response.getString("description");
					} catch (JSONException e) {
						
					}
				}
			});
		}
	}
	/**
	 * 功 能： 刷新Adapter数据
	 * 
	 * @param page 当前页码
	 */
	private void setAdapterData(int page, CustomListView lv, TextView tv_empty, List<StationInfoModel.StationInfoModelData> listData, List<StationInfoModel.StationInfoModelData> list, StationInfoAdapter<StationInfoModel.StationInfoModelData> mAdapter){
		if (page == 1) {
			lv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			
			if (null == list || list.isEmpty()) {
				lv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			listData.clear();
			lv.onRefreshComplete(); // 下拉刷新完成
			lv.addMoreView();
		}
		// 上拉加载完成
		lv.onLoadMoreComplete();
		if (list !=null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		int total = listData.size();
		if (total < pageSize * page) {
			
			lv.onLoadMoreComplete();
			lv.setCanLoadMore(false);
			lv.removeMoreView();
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
}

/*
 * Shows account transaction records in three swipeable list tabs: all (type=0), income (type=2)
 * and pay (type=1). Each tab has its own list, adapter and page counter. The ViewPager and radio
 * group keep each other in sync, and opening the income or pay tab fetches its first page only
 * while its list is still empty. Every request goes through getData, and the type value inside the
 * URL is the only thing that routes the response back to the right tab's state. Refresh resets a
 * tab's page to 1, load more increments it before requesting, and pageBack undoes that increment
 * when the request fails.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.rensavia.umidai.adapter.MyAccountAdapter;
import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.MyAccountModel;
import com.rensavia.umidai.model.MyAccountModel.MyAccountModelData;
import com.rensavia.umidai.view.CustomListView;
import com.rensavia.umidai.view.CustomListView.OnLoadMoreListener;
import com.rensavia.umidai.view.CustomListView.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {

	private RadioGroup myaccount_radioGroup;
	private RadioButton myaccount_radio0, myaccount_radio1, myaccount_radio2;//我的账户模块三个小按钮切换
	private ViewPager viewPager;
	private List<View> pViews;
	private CustomListView lv_all, lv_income, lv_pay;
	private TextView tv_all, tv_income, tv_pay;
	private MyAccountAdapter myAccountAdapter1, myAccountAdapter2, myAccountAdapter3;
	/**
	 * Per-tab 1-based page indices; each is read again when the response arrives, so it must still
	 * match the page that was requested.
	 */
	private int page1 = 1, page2 = 1, page3 = 1;
	private List<MyAccountModelData> dataAll, dataIncome, dataPay;
	/**
	 * Only the very first request of the activity, whichever tab it is for, shows the full loading
	 * layout.
	 */
	private boolean loadFirstTime = true;
	/**
	 * Sent in every URL and also used by setAdapterData to detect the last page.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.myAccount);
		View view = inflater.inflate(R.layout.activity_myaccount, null);
		contextLayout.addView(view);
		myaccount_radioGroup = (RadioGroup) view
				.findViewById(R.id.myaccount_radioGroup);
		myaccount_radio0 = (RadioButton) view
				.findViewById(R.id.myaccount_radio0);
		myaccount_radio1 = (RadioButton) view
				.findViewById(R.id.myaccount_radio1);
		myaccount_radio2 = (RadioButton) view
				.findViewById(R.id.myaccount_radio2);
		viewPager = (ViewPager) view.findViewById(R.id.myaccount_vPager);
		myaccount_radio0.setChecked(true);// 默认选中第一项

		pViews = new ArrayList<View>();
		View mViewAll = inflater.inflate(R.layout.public_listview, null);
		lv_all = (CustomListView) mViewAll
				.findViewById(R.id.public_listView_CustomListView);
		tv_all = (TextView) mViewAll
				.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mViewAll);
		View mViewIncome = inflater.inflate(R.layout.public_listview, null);
		lv_income = (CustomListView) mViewIncome
				.findViewById(R.id.public_listView_CustomListView);
		tv_income = (TextView) mViewIncome
				.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mViewIncome);
		View mViewPay = inflater.inflate(R.layout.public_listview, null);
		lv_pay = (CustomListView) mViewPay
				.findViewById(R.id.public_listView_CustomListView);
		tv_pay = (TextView) mViewPay
				.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mViewPay);

		dataAll = new ArrayList<MyAccountModelData>();
		dataIncome = new ArrayList<MyAccountModelData>();
		dataPay = new ArrayList<MyAccountModelData>();

		myAccountAdapter1 = new MyAccountAdapter(this, dataAll);
		myAccountAdapter2 = new MyAccountAdapter(this, dataIncome);
		myAccountAdapter3 = new MyAccountAdapter(this, dataPay);
		lv_all.setAdapter(myAccountAdapter1);
		lv_income.setAdapter(myAccountAdapter2);
		lv_pay.setAdapter(myAccountAdapter3);

		viewPager.setAdapter(new MyPagerAdapter(pViews));
		initListener();

		// The network check guards only this initial load; later requests report failure through
		// onFailure instead.
		if (NetWorkState.isNetworkAvailable(this)) {
			getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
					+ pageSize + "&type=0&pageIndex=" + page1);// 第一次进来默认加载，请求全部记录
		} else {
			showBadnetworkLayout();// 弱网布局
		}

	}

	@Override
	public void onClick(View v) {

	}

	/** 切换到某一页时，若该页还没有数据则请求第一次数据 */
	private void judgeData(int position) {
		// Receives 2 or 3, one more than the ViewPager positions 1 and 2; the all tab is never
		// passed because onCreate already loads it. An empty list triggers a fetch, so a tab whose
		// first page came back empty refetches each time it is selected.
		if (position == 2) {
			if (dataIncome != null && dataIncome.size() == 0) {
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=2&pageIndex=" + page2);
			}
		} else if (position == 3) {
			if (dataPay != null && dataPay.size() == 0) {
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=1&pageIndex=" + page3);
			}
		}
	}

	@Override
	protected void initListener() {

		// 【整个账户界面】滑动viewPager
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking a radio button fires the radio group listener, which selects this same
				// page in return.
				if (position == 0) {
					myaccount_radio0.setChecked(true);
				} else if (position == 1) {
					myaccount_radio1.setChecked(true);
					judgeData(2);
				} else if (position == 2) {
					myaccount_radio2.setChecked(true);
					judgeData(3);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 【整个账户界面】点击单选按钮
		myaccount_radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == myaccount_radio0.getId()) {
							viewPager.setCurrentItem(0);
						} else if (checkedId == myaccount_radio1.getId()) {
							viewPager.setCurrentItem(1);
						} else if (checkedId == myaccount_radio2.getId()) {
							viewPager.setCurrentItem(2);
						}
					}
				});

		// 下拉刷新与加载下一页
		lv_all.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes setAdapterData clear the list and replace it rather than
				// append.
				page1 = 1;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=0&pageIndex=" + page1);
			}
		});
		lv_all.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Incremented before the request; pageBack decrements it if the page is not
				// delivered.
				page1++;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=0&pageIndex=" + page1);
			}
		});

		lv_income.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page2 = 1;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=2&pageIndex=" + page2);
			}
		});
		lv_income.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page2++;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=2&pageIndex=" + page2);
			}
		});

		lv_pay.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page3 = 1;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=1&pageIndex=" + page3);
			}
		});
		lv_pay.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page3++;
				getData(ConstantManage.LINK_TRANRECORD_LIST + "?pageSize="
						+ pageSize + "&type=1&pageIndex=" + page3);
			}
		});
	}

	@Override
	protected void getData(final String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageBack(link);
				showBadnetworkLayout();// 弱网布局
			}

			@Override
			public void onStart() {
				super.onStart();
				// The flag is cleared on the first start, so later refreshes and load-mores keep
				// the current content on screen.
				if (loadFirstTime) {
					showLoadingLayout();// 加载布局
					loadFirstTime = false;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Called before the status check, so any success callback replaces the loading or
				// bad-network layout.
				showContextLayout();// 界面初始布局
				if (statusCode == 200) {
					try {
						String description = response.getString("description");
						String code = response.getString("code");
						// A code containing "000000" is treated as success; any other code rolls
						// back the page and shows the server's description in a dialog.
						if (code.contains("000000")) {
							Gson gson = new Gson();
							MyAccountModel myAccountModel = gson.fromJson(
									response.toString(),
									new TypeToken<MyAccountModel>() {
									}.getType());
							if (myAccountModel != null) {
								List<MyAccountModelData> data = myAccountModel
										.getData();
								// Each URL carries exactly one type value, so only one branch
								// runs; the current page field decides append versus replace.
								if (link.contains("type=0")) {
									setAdapterData(page1, lv_all, tv_all,
											dataAll, data, myAccountAdapter1);
								} else if (link.contains("type=2")) {
									setAdapterData(page2, lv_income, tv_income,
											dataIncome, data, myAccountAdapter2);
								} else if (link.contains("type=1")) {
									setAdapterData(page3, lv_pay, tv_pay,
											dataPay, data, myAccountAdapter3);
								}
							}
						} else {
							pageBack(link);
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 请求没有拿到这一页: 退回加载更多已加的页码, 下次加载更多再请求这一页 */
	private void pageBack(String link) {
		// Only pages above 1 are rolled back, so only load-more requests are affected. For
		// example, if page1 is 2 and the request fails, page1 returns to 1 and the next load more
		// asks for page 2 again.
		if (link.contains("type=0") && page1 > 1) {
			page1--;
			lv_all.onLoadMoreComplete();
		} else if (link.contains("type=2") && page2 > 1) {
			page2--;
			lv_income.onLoadMoreComplete();
		} else if (link.contains("type=1") && page3 > 1) {
			page3--;
			lv_pay.onLoadMoreComplete();
		}
	}

	private void setAdapterData(int page, CustomListView lv, TextView tv_empty,
			List<MyAccountModelData> listData, List<MyAccountModelData> list,
			MyAccountAdapter mAdapter) {
		// Page 1 means the first load or a refresh, so the list is replaced instead of appended
		// to.
		if (page == 1) {
			lv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			// The empty-text view is shown instead of the list when the first page has no records.
			if (list == null || list.isEmpty()) {
				lv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			listData.clear();
			lv.onRefreshComplete();
			// Puts back the load-more footer that the last-page check below may have removed.
			lv.addMoreView();
		}
		// Ends the load-more spinner even when this page brought no records.
		lv.onLoadMoreComplete();// 恢复加载更多状态
		if (list != null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		// Each full page adds pageSize rows, so fewer than pageSize * page rows means this page
		// was short and there is nothing more. For example, with page 2 and 20 + 7 = 27 rows, 27 <
		// 40, so loading more stops. A first page of exactly 20 gives 20, which is not < 20, so
		// load more stays enabled and the next page may come back empty.
		int total = listData.size();// 通过数目，判断listView是不是够了最大数量
		if (total < (pageSize * page)) {
			lv.onLoadMoreComplete();
			lv.setCanLoadMore(false);
			lv.removeMoreView();
		}
	}
}

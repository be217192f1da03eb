/*
 * Shows four status-filtered lists (WSY, YDJ, YSY, YGQ) from one paged endpoint, each on its own
 * ViewPager page kept in step with a RadioGroup. Each tab has its own data list, page counter,
 * adapter and empty-state TextView; pages 0 and 3 are pull-to-refresh grids and pages 1 and 2 are
 * CustomListViews. Only the first tab loads in onCreate, and the others load the first time they
 * are selected while their list is still empty. Pull-down sets a tab's page to 1 and load-more
 * raises it before getData runs. getData then sends each reply, by the status in its link, to
 * setGridAdapterData or setListAdapterData.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensavia.umidai.adapter.MyJiaXiQuanAdapter1;
import com.rensavia.umidai.adapter.MyJiaXiQuanAdapter2;
import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.JiaXiQuanModel;
import com.rensavia.umidai.view.CustomListView;
import com.rensavia.umidai.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJiaXiQuanActivity extends BaseActivity {

	private RadioGroup myjiaxiquan_radioGroup;// 顶部切换

	private RadioButton myjiaxiquan_radio0, myjiaxiquan_radio1,
			myjiaxiquan_radio2, myjiaxiquan_radio3;// 切换

	private ViewPager viewPager;

	/**
	 * Holds the pager pages in tab order, so index 0 to 3 matches radio0 to radio3 and the status
	 * mapping used throughout.
	 */
	private List<View> pViews;

	/**
	 * Adapters 1 and 4 feed the two grids and adapters 2 and 3 feed the two lists; each is built
	 * over the matching dataN list.
	 */
	private MyJiaXiQuanAdapter1<JiaXiQuanModel.JiaXiQuanModelData> myJiaXiQuanAdapter1;
	private MyJiaXiQuanAdapter2<JiaXiQuanModel.JiaXiQuanModelData> myJiaXiQuanAdapter2;
	private MyJiaXiQuanAdapter2<JiaXiQuanModel.JiaXiQuanModelData> myJiaXiQuanAdapter3;
	private MyJiaXiQuanAdapter1<JiaXiQuanModel.JiaXiQuanModelData> myJiaXiQuanAdapter4;

	private View mView2, mView3;

	private PullToRefreshView mPullToRefreshView1, mPullToRefreshView4;
	private CustomListView mCustomListView2, mCustomListView3;
	private GridView gridView1, gridView4;
	private TextView tv1, tv2, tv3, tv4, myjiaxiquan_instruction;

	/**
	 * Filled in place by the setXxxAdapterData methods, followed by notifyDataSetChanged on the
	 * adapter built with the same list, so these lists are never reassigned after onCreate.
	 */
	private List<JiaXiQuanModel.JiaXiQuanModelData> data1, data2, data3, data4;

	/**
	 * Each counter is the page last requested for its tab: set to 1 on refresh, raised on
	 * load-more, and lowered again in onFailure when a load-more fails.
	 */
	private int page1 = 1, page2 = 1, page3 = 1, page4 = 1;

	/**
	 * Only the very first request of the activity shows the loading layout; tab switches and
	 * refreshes after it do not.
	 */
	private boolean loadFirstTime = true;

	/**
	 * Used both in every query string and in the end-of-data test in setListAdapterData.
	 */
	private int pageSize = 20;// 每頁的條數

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.myJiaXiQuanTitle);
		View view = inflater.inflate(R.layout.activity_myjiaxiquan, null);
		contextLayout.addView(view);
		myjiaxiquan_radioGroup = (RadioGroup) view
				.findViewById(R.id.myjiaxiquan_radioGroup);
		myjiaxiquan_radio0 = (RadioButton) view
				.findViewById(R.id.myjiaxiquan_radio0);
		myjiaxiquan_radio1 = (RadioButton) view
				.findViewById(R.id.myjiaxiquan_radio1);
		myjiaxiquan_radio2 = (RadioButton) view
				.findViewById(R.id.myjiaxiquan_radio2);
		myjiaxiquan_radio3 = (RadioButton) view
				.findViewById(R.id.myjiaxiquan_radio3);
		viewPager = (ViewPager) view.findViewById(R.id.myjiaxiquan_vPager);
		myjiaxiquan_instruction = (TextView) view
				.findViewById(R.id.myjiaxiquan_instruction);
		// Checked before initListener attaches the group listener, so this does not trigger a
		// setCurrentItem call.
		myjiaxiquan_radio0.setChecked(true);

		pViews = new ArrayList<View>();

		// The grid layout is inflated twice (pages 0 and 3), and findViewById on each root finds
		// that page's own copies of the shared ids.
		mPullToRefreshView1 = (PullToRefreshView) inflater.inflate(
				R.layout.pull_to_refresh_gridview, null);
		gridView1 = (GridView) mPullToRefreshView1
				.findViewById(R.id.pull_to_refresh_gridview);
		tv1 = (TextView) mPullToRefreshView1
				.findViewById(R.id.pull_to_refresh_tv_empty);
		pViews.add(mPullToRefreshView1);

		mView2 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView2 = (CustomListView) mView2
				.findViewById(R.id.public_listView_CustomListView);
		tv2 = (TextView) mView2.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView2);

		// Same layout as mView2; looking up from mView3 keeps the two list pages' views apart.
		mView3 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView3 = (CustomListView) mView3
				.findViewById(R.id.public_listView_CustomListView);
		tv3 = (TextView) mView3.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView3);

		mPullToRefreshView4 = (PullToRefreshView) inflater.inflate(
				R.layout.pull_to_refresh_gridview, null);
		gridView4 = (GridView) mPullToRefreshView4
				.findViewById(R.id.pull_to_refresh_gridview);
		tv4 = (TextView) mPullToRefreshView4
				.findViewById(R.id.pull_to_refresh_tv_empty);
		pViews.add(mPullToRefreshView4);

		// ViewPager设置适配器
		viewPager.setAdapter(new MyPagerAdapter(pViews));

		data1 = new ArrayList<JiaXiQuanModel.JiaXiQuanModelData>();
		data2 = new ArrayList<JiaXiQuanModel.JiaXiQuanModelData>();
		data3 = new ArrayList<JiaXiQuanModel.JiaXiQuanModelData>();
		data4 = new ArrayList<JiaXiQuanModel.JiaXiQuanModelData>();

		myJiaXiQuanAdapter1 = new MyJiaXiQuanAdapter1<JiaXiQuanModel.JiaXiQuanModelData>(
				this, data1);
		myJiaXiQuanAdapter4 = new MyJiaXiQuanAdapter1<JiaXiQuanModel.JiaXiQuanModelData>(
				this, data4);
		// Only the fourth tab's grid adapter has setType called; the first tab's grid adapter uses
		// the same class without it.
		myJiaXiQuanAdapter4.setType(4);
		myJiaXiQuanAdapter2 = new MyJiaXiQuanAdapter2<JiaXiQuanModel.JiaXiQuanModelData>(
				this, data2);
		myJiaXiQuanAdapter3 = new MyJiaXiQuanAdapter2<JiaXiQuanModel.JiaXiQuanModelData>(
				this, data3);

		gridView1.setAdapter(myJiaXiQuanAdapter1);
		gridView4.setAdapter(myJiaXiQuanAdapter4);
		mCustomListView2.setAdapter(myJiaXiQuanAdapter2);
		mCustomListView3.setAdapter(myJiaXiQuanAdapter3);
		viewPager.setAdapter(new MyPagerAdapter(pViews));

		initListener();

		// Asks for page 1 of the WSY tab only; without a network the bad-network layout is shown
		// and nothing is requested.
		if (NetWorkState.isNetworkAvailable(this)) { // 网络已经连接
			getData(ConstantManage.LINK_INCREASE_VOLUME + "?pageSize="
					+ pageSize + "&status=WSY" + "&currentPage=" + page1);
		} else { // 网络没有连接
			showBadnetworkLayout();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myjiaxiquan_instruction:// 加息券說明
			// Opens a bundled asset HTML page in WebviewActivity under the jiaxishuoming title.
			setIntentWebView(WebviewActivity.class, getResources().getString(
					R.string.jiaxishuoming),
					"file:///android_asset/jiaxiquanshuoming.html");
			break;
		}
	}

	@Override
	protected void initListener() {
		myjiaxiquan_instruction.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					myjiaxiquan_radio0.setChecked(true);
				} else if (position == 1) {
					myjiaxiquan_radio1.setChecked(true);
					// The load runs only while the tab's list is empty, so a tab whose first reply
					// was empty asks the server again each time it is selected.
					if (data2 != null && data2.size() == 0) {
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=YDJ"
								+ "&currentPage=" + page2);
					}
				} else if (position == 2) {
					myjiaxiquan_radio2.setChecked(true);
					if (data3 != null && data3.size() == 0) {
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=YSY"
								+ "&currentPage=" + page3);
					}
				} else if (position == 3) {
					myjiaxiquan_radio3.setChecked(true);
					if (data4 != null && data4.size() == 0) {
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=YGQ"
								+ "&currentPage=" + page4);
					}
				}
			}

			@Override
			public void onPageScrolled(int pos, float offset, int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Maps the checked radio id back to a pager index; the reverse of onPageSelected.
		myjiaxiquan_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup rg, int checkedId) {
						if (checkedId == myjiaxiquan_radio0.getId()) {
							viewPager.setCurrentItem(0);
						} else if (checkedId == myjiaxiquan_radio1.getId()) {
							viewPager.setCurrentItem(1);
						} else if (checkedId == myjiaxiquan_radio2.getId()) {
							viewPager.setCurrentItem(2);
						} else if (checkedId == myjiaxiquan_radio3.getId()) {
							viewPager.setCurrentItem(3);
						}
					}
				});

		// 设置下拉刷新和加载更多的监听
		mPullToRefreshView1
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting to 1 makes the reply take the page == 1 path, which clears
						// data1 before new rows are added.
						page1 = 1;
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=WSY"
								+ "&currentPage=" + page1);
					}
				});
		mPullToRefreshView1
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Raised before the request; if the request fails, onFailure lowers it
						// back so the same page is asked for next time.
						page1++;
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=WSY"
								+ "&currentPage=" + page1);
					}
				});

		// 设置下拉刷新和加载更多的监听
		mPullToRefreshView4
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Same refresh and load-more scheme as the first grid, but for the YGQ tab
						// and page4.
						page4 = 1;
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=YGQ"
								+ "&currentPage=" + page4);
					}
				});
		mPullToRefreshView4
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						page4++;
						getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
								+ "pageSize=" + pageSize + "&status=YGQ"
								+ "&currentPage=" + page4);
					}
				});

		// The YDJ list follows the same reset-or-raise pattern with page2, using the
		// CustomListView callbacks.
		mCustomListView2.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page2 = 1;
				getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
						+ "pageSize=" + pageSize + "&status=YDJ"
						+ "&currentPage=" + page2);
			}
		});
		mCustomListView2.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page2++;
				getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
						+ "pageSize=" + pageSize + "&status=YDJ"
						+ "&currentPage=" + page2);
			}
		});
		// The YSY list does the same with page3.
		mCustomListView3.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page3 = 1;
				getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
						+ "pageSize=" + pageSize + "&status=YSY"
						+ "&currentPage=" + page3);
			}
		});
		mCustomListView3.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page3++;
				getData(ConstantManage.LINK_INCREASE_VOLUME + "?"
						+ "pageSize=" + pageSize + "&status=YSY"
						+ "&currentPage=" + page3);
			}
		});
	}

	@Override
	protected void getData(final String link) {
		// One shared client from the base class; the handler below captures link, which is how
		// each reply finds its tab.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed load-more gives its page back and ends the tab's footer, so the next one
				// asks for that page again.
				if (link.contains("status=WSY") && page1 > 1) {
					page1--;
					mPullToRefreshView1.onFooterRefreshComplete();
				} else if (link.contains("status=YDJ") && page2 > 1) {
					page2--;
					mCustomListView2.onLoadMoreComplete();
				} else if (link.contains("status=YSY") && page3 > 1) {
					page3--;
					mCustomListView3.onLoadMoreComplete();
				} else if (link.contains("status=YGQ") && page4 > 1) {
					page4--;
					mPullToRefreshView4.onFooterRefreshComplete();
				}
				// Shown for every failure, whether it came from a first load, a refresh or a
				// load-more.
				MyJiaXiQuanActivity.this.showBadnetworkLayout();
			}

			@Override
			public void onStart() {
				super.onStart();
				// The flag is cleared on the first start, so later requests update the lists
				// without covering the screen.
				if (loadFirstTime) {
					MyJiaXiQuanActivity.this.showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Switches to the content layout before any status or code check, so the loading
				// layout goes away even for an error reply.
				MyJiaXiQuanActivity.this.showContextLayout();
				if (statusCode == 200) {
					try {
						// getString throws JSONException when description or code is missing; the
						// catch below then leaves every list unchanged.
						String description = response.getString("description");
						// A match anywhere in the code string counts as success, not only an exact
						// "000000".
						if (response.getString("code").contains(
								"000000")) {
							Gson gson = new Gson();
							JiaXiQuanModel mJiaXiQuanModel = gson.fromJson(
									response.toString(),
									new TypeToken<JiaXiQuanModel>() {
									}.getType());
							if (mJiaXiQuanModel != null) {
								List<JiaXiQuanModel.JiaXiQuanModelData> jiaXiQuanList = mJiaXiQuanModel
										.getData();
								// The page this request asked for (links end with currentPage=N).
								int page = Integer.parseInt(link.substring(link.lastIndexOf('=') + 1));
								// For example a link ending in "&status=YDJ&currentPage=3" yields
								// page 3 and matches only the YDJ branch.
								if (link.contains("status=WSY")) {
									mPullToRefreshView1.invalidate();
									// The page passed on is the one the request asked for, so a
									// load-more reply that comes after a refresh is appended, not
									// taken for the first page.
									setGridAdapterData(page, gridView1, tv1,
											data1, jiaXiQuanList,
											myJiaXiQuanAdapter1,
											mPullToRefreshView1);
								} else if (link.contains("status=YDJ")) {
									setListAdapterData(page,
											mCustomListView2, tv2, data2,
											jiaXiQuanList,
											myJiaXiQuanAdapter2);
								} else if (link.contains("status=YSY")) {
									setListAdapterData(page,
											mCustomListView3, tv3, data3,
											jiaXiQuanList,
											myJiaXiQuanAdapter3);
								} else if (link.contains("status=YGQ")) {
									mPullToRefreshView4.invalidate();
									setGridAdapterData(page, gridView4, tv4,
											data4, jiaXiQuanList,
											myJiaXiQuanAdapter4,
											mPullToRefreshView4);
								}
							}
						} else {
							// A non-success code shows the server's description in a one-button
							// dialog and leaves the lists as they were.
							MyJiaXiQuanActivity.this.showOneBtnDialog(false,
									description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * On page 1 it resets the list view and clears old rows, then appends the new rows and closes
	 * load-more once the total falls short of a full set of pages. For example, with pageSize 20,
	 * page 2 bringing 15 rows after 20 gives 35 < 40, so load-more is switched off and its footer
	 * removed.
	 */
	private void setListAdapterData(int page, CustomListView lv,
			TextView tv_empty,
			List<JiaXiQuanModel.JiaXiQuanModelData> listData,
			List<JiaXiQuanModel.JiaXiQuanModelData> list,
			MyJiaXiQuanAdapter2<JiaXiQuanModel.JiaXiQuanModelData> mAdapter) {

		if (page == 1) {// 下拉刷新
			lv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			// Decided from the new reply, not from listData, so a refresh that returns nothing
			// shows the empty text even when rows were shown before.
			if (list == null || list.isEmpty()) {
				lv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			listData.clear();
			lv.onRefreshComplete();
			// Puts back the load-more footer that an earlier end-of-data result may have removed.
			lv.addMoreView();
		}
		lv.onLoadMoreComplete();

		if (list != null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		int total = listData.size();
		// With exactly 40 rows after page 2, load-more stays on; the next page then returns
		// nothing, 40 < 60, and loading stops there.
		if (total < pageSize * page) {
			lv.onLoadMoreComplete();
			lv.setCanLoadMore(false);
			lv.removeMoreView();
		}
	}

	/**
	 * Same refresh-then-append steps as setListAdapterData, but ends both pull-to-refresh states
	 * and has no end-of-data test, so load-more stays available on the grids.
	 */
	private void setGridAdapterData(int page, GridView gv, TextView tv_empty,
			List<JiaXiQuanModel.JiaXiQuanModelData> listData,
			List<JiaXiQuanModel.JiaXiQuanModelData> list,
			MyJiaXiQuanAdapter1<JiaXiQuanModel.JiaXiQuanModelData> mAdapter,
			PullToRefreshView mPullToRefreshView) {

		if (page == 1) {// 下拉刷新
			gv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			// As in the list case, the empty text depends only on whether this page-1 reply has
			// rows.
			if (list == null || list.isEmpty()) {
				gv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			listData.clear();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		// Runs for every page, so the footer spinner also stops after a refresh.
		mPullToRefreshView.onFooterRefreshComplete();
		if (list != null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

}

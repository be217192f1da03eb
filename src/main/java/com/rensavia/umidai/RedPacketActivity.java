/*
 * Shows the user's red packets in four status tabs: a ViewPager of two pull-to-refresh grids and
 * two custom lists, kept in step with a RadioGroup. Each tab has its own backing list, adapter,
 * empty label and page counter. The first tab loads in onCreate. The other tabs load the first
 * time they are selected while their list is still empty. getData requests one page for a status,
 * and its success handler picks the tab by the status text in the URL, then passes the parsed
 * items to setGridAdapterData or setListAdapterData. Those two methods replace the list on page 1
 * and append on later pages.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.adapter.RedPacketAdapter1;
import com.rensavia.umidai.adapter.RedPacketAdapter2;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.RedPacketModel1;
import com.rensavia.umidai.model.RedPacketModel2;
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

/**
 * 你的红包
 */
public class RedPacketActivity extends BaseActivity {
	private TextView redpacket_instruction;// 红包说明
	private RadioGroup redpacket_radioGroup;// 红包类型Group
	private RadioButton redpacket_radio0, redpacket_radio1, redpacket_radio2,
			redpacket_radio3;// 红包类型
	private ViewPager viewPager;// 红包显示

	/**
	 * Pages handed to MyPagerAdapter in order 0 to 3; this order must match the radio buttons and
	 * the indices tested in onPageSelected and onCheckedChanged.
	 */
	private List<View> pViews;

	// 网格
	private GridView gridView1, gridView4;
	/**
	 * Empty-state labels, one per tab, shown instead of the grid or list when the first page of
	 * results is empty.
	 */
	private TextView tv1, tv2, tv3, tv4;
	private PullToRefreshView mPullToRefreshView1, mPullToRefreshView4;
	private CustomListView mCustomListView2, mCustomListView3;

	/**
	 * Passed to the adapters at construction; the setters only clear and add to these lists and
	 * never reassign them, so the adapters keep seeing the same objects.
	 */
	private List<RedPacketModel1.RedPacketModel1Data> data1;
	private List<RedPacketModel2.RedPacketModel2Data> data2;
	private List<RedPacketModel2.RedPacketModel2Data> data3;
	private List<RedPacketModel1.RedPacketModel1Data> data4;

	private RedPacketAdapter1 redPacketAdapter1;
	private RedPacketAdapter1 redPacketAdapter4;

	private RedPacketAdapter2 redPacketAdapter2;
	private RedPacketAdapter2 redPacketAdapter3;

	/**
	 * One-based page number per tab. Pull-down sets it back to 1 and load-more raises it before
	 * the request; the setters read it when the response arrives to decide between replacing and
	 * appending.
	 */
	private int page1 = 1, page2 = 1, page3 = 1, page4 = 1;
	/**
	 * Sent as pageSize in every query and reused by setListAdapterData to tell whether the last
	 * page has been reached.
	 */
	private int pageSize = 20;
	/**
	 * Only the first request in the activity's life shows the full loading layout; later requests
	 * rely on the pull and list indicators.
	 */
	private boolean loadFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.redPacketTitle);
		View view = inflater.inflate(R.layout.activity_redpacket, null);
		contextLayout.addView(view);

		redpacket_instruction = (TextView) view
				.findViewById(R.id.redpacket_instruction);
		redpacket_radioGroup = (RadioGroup) view
				.findViewById(R.id.redpacket_radioGroup);
		redpacket_radio0 = (RadioButton) view
				.findViewById(R.id.redpacket_radio0);
		redpacket_radio1 = (RadioButton) view
				.findViewById(R.id.redpacket_radio1);
		redpacket_radio2 = (RadioButton) view
				.findViewById(R.id.redpacket_radio2);
		redpacket_radio3 = (RadioButton) view
				.findViewById(R.id.redpacket_radio3);
		viewPager = (ViewPager) view.findViewById(R.id.redpacket_vPager);
		// Checked before initListener registers the radio listener, so this does not trigger
		// setCurrentItem.
		redpacket_radio0.setChecked(true);

		pViews = new ArrayList<View>();
		// 未赠予
		mPullToRefreshView1 = (PullToRefreshView) inflater.inflate(
				R.layout.pull_to_refresh_gridview, null);
		gridView1 = (GridView) mPullToRefreshView1
				.findViewById(R.id.pull_to_refresh_gridview);
		tv1 = (TextView) mPullToRefreshView1
				.findViewById(R.id.pull_to_refresh_tv_empty);
		pViews.add(mPullToRefreshView1);
		// 已待激活
		View mView2 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView2 = (CustomListView) mView2
				.findViewById(R.id.public_listView_CustomListView);
		tv2 = (TextView) mView2.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView2);
		// 已赠予
		View mView3 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView3 = (CustomListView) mView3
				.findViewById(R.id.public_listView_CustomListView);
		tv3 = (TextView) mView3.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView3);
		// 已过期
		mPullToRefreshView4 = (PullToRefreshView) inflater.inflate(
				R.layout.pull_to_refresh_gridview, null);
		gridView4 = (GridView) mPullToRefreshView4
				.findViewById(R.id.pull_to_refresh_gridview);
		tv4 = (TextView) mPullToRefreshView4
				.findViewById(R.id.pull_to_refresh_tv_empty);
		pViews.add(mPullToRefreshView4);

		data1 = new ArrayList<RedPacketModel1.RedPacketModel1Data>();
		data2 = new ArrayList<RedPacketModel2.RedPacketModel2Data>();
		data3 = new ArrayList<RedPacketModel2.RedPacketModel2Data>();
		data4 = new ArrayList<RedPacketModel1.RedPacketModel1Data>();

		redPacketAdapter1 = new RedPacketAdapter1<RedPacketModel1.RedPacketModel1Data>(
				this, data1);
		redPacketAdapter4 = new RedPacketAdapter1<RedPacketModel1.RedPacketModel1Data>(
				this, data4);
		redPacketAdapter4.setType(4);
		redPacketAdapter2 = new RedPacketAdapter2<RedPacketModel2.RedPacketModel2Data>(
				this, data2);
		redPacketAdapter3 = new RedPacketAdapter2<RedPacketModel2.RedPacketModel2Data>(
				this, data3);
		redPacketAdapter3.setType(3);

		gridView1.setAdapter(redPacketAdapter1);
		gridView4.setAdapter(redPacketAdapter4);
		mCustomListView2.setAdapter(redPacketAdapter2);
		mCustomListView3.setAdapter(redPacketAdapter3);

		viewPager.setAdapter(new MyPagerAdapter(pViews));
		initListener();
		// Only the first tab is requested here; the other three are fetched lazily from
		// onPageSelected.
		if (NetWorkState.isNetworkAvailable(this)) {
			getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
					+ "&status=WSY" + "&currentPage=" + page1);
		} else {
			showBadnetworkLayout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redpacket_instruction:
			// Opens the bundled HTML asset in WebviewActivity, titled with the instruction string.
			setIntentWebView(WebviewActivity.class, getResources().getString(R.string.hongbaoshuoming), "file:///android_asset/hongbaoshuoming.html");
			break;
		}
	}

	@Override
	protected void initListener() {
		redpacket_instruction.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				// Checking a radio button also fires onCheckedChanged, which asks the pager for
				// the page it is already showing.
				if (page == 0) {
					redpacket_radio0.setChecked(true);
				} else if (page == 1) {
					redpacket_radio1.setChecked(true);
					// Fetches only while the list is empty, so returning to a loaded tab does not
					// request again; a tab whose first result was empty is requested again on
					// every visit.
					if (data2 != null && data2.size() == 0) {
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YDJ" + "&currentPage=" + page2);
					}
				} else if (page == 2) {
					redpacket_radio2.setChecked(true);
					if (data3 != null && data3.size() == 0) {
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YSY" + "&currentPage=" + page3);
					}
				} else if (page == 3) {
					redpacket_radio3.setChecked(true);
					if (data4 != null && data4.size() == 0) {
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YGQ" + "&currentPage=" + page4);
					}
				}

			}
		});

		// Drives the pager from the radio buttons; together with onPageSelected this keeps both
		// controls on the same index in either direction.
		redpacket_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int which) {
						if (which == redpacket_radio0.getId()) {
							viewPager.setCurrentItem(0);
						} else if (which == redpacket_radio1.getId()) {
							viewPager.setCurrentItem(1);
						} else if (which == redpacket_radio2.getId()) {
							viewPager.setCurrentItem(2);
						} else if (which == redpacket_radio3.getId()) {
							viewPager.setCurrentItem(3);
						}

					}
				});

		// 未赠予-下拉刷新
		mPullToRefreshView1
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Back to page 1 so that setGridAdapterData clears data1 before adding the
						// fresh results.
						page1 = 1;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=WSY" + "&currentPage=" + page1);
					}
				});

		// 未赠予-加载更多
		mPullToRefreshView1
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Raised before the request, because the response handler reads page1 to
						// know this is an append, not a replace.
						page1++;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=WSY" + "&currentPage=" + page1);
					}
				});

		// 已过期-下拉刷新
		mPullToRefreshView4
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						page4 = 1;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YGQ" + "&currentPage=" + page4);
					}
				});

		// 已过期-加载更多
		mPullToRefreshView4
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						page4++;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YGQ" + "&currentPage=" + page4);
					}
				});

		// 已待激活-下拉刷新
		mCustomListView2
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Page 1 makes setListAdapterData clear the list, end the refresh
						// indicator and re-add the load-more footer.
						page2 = 1;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YDJ" + "&currentPage=" + page2);
					}
				});

		// 已待激活-加载更多
		mCustomListView2
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Raised before the request; setListAdapterData compares the list size
						// against pageSize times this value to decide whether to stop loading
						// more.
						page2++;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YDJ" + "&currentPage=" + page2);
					}
				});

		// 已赠予-下拉刷新
		mCustomListView3
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page3 = 1;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YSY" + "&currentPage=" + page3);
					}
				});

		// 已赠予-加载更多
		mCustomListView3
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						page3++;
						getData(ConstantManage.LINK_USER_REDPACKETS + "?" + "pageSize=" + pageSize
								+ "&status=YSY" + "&currentPage=" + page3);
					}
				});

	}

	@Override
	protected void getData(final String link) {
		// Every tab and refresh shares this method; the status value in link is the only thing
		// that routes the response to the right tab.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Cleared on the first start, so later calls leave the current content visible
				// while loading.
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Any failure swaps the whole content area for the bad-network layout, whichever
				// tab made the request.
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Content is restored before the status and code checks, so a non-200 or a parse
				// error leaves the previous tab contents on screen.
				showContextLayout();
				if (statusCode == 200) {
					try {
						// getString throws JSONException when the key is missing; the catch below
						// only prints it, so nothing on screen changes.
						String description = response.getString("description");
						// The body is parsed only when the code string contains "000000"; any
						// other code shows the server description in a one-button dialog.
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							List<RedPacketModel1.RedPacketModel1Data> data;
							List<RedPacketModel2.RedPacketModel2Data> data2;
							RedPacketModel1 redPacketModel;
							RedPacketModel2 redPacketModel2;
							// Tabs are matched by substring in the request URL. The page counter
							// is read now, when the response arrives, not when the request was
							// sent.
							if (link.contains("status=WSY")) {
								redPacketModel = gson
										.fromJson(
												response.toString(),
												new TypeToken<RedPacketModel1>() {
												}.getType());
								data = redPacketModel.getData();
								setGridAdapterData(page1, gridView1, tv1, data1, data,
										redPacketAdapter1, mPullToRefreshView1);

							} else if (link.contains("status=YDJ")) {
								redPacketModel2 = gson.fromJson(
										response.toString(),
										new TypeToken<RedPacketModel2>() {
										}.getType());
								data2 = redPacketModel2.getData();
								// Qualified with RedPacketActivity.this because the local data2
								// above shadows the field.
								setListAdapterData(page2, mCustomListView2, tv2,
										RedPacketActivity.this.data2, data2, redPacketAdapter2);
							} else if (link.contains("status=YSY")) {
								redPacketModel2 = gson.fromJson(
										response.toString(),
										new TypeToken<RedPacketModel2>() {
										}.getType());
								data2 = redPacketModel2.getData();
								setListAdapterData(page3, mCustomListView3, tv3,
										RedPacketActivity.this.data3, data2, redPacketAdapter3);
							} else if (link.contains("status=YGQ")) {
								redPacketModel = gson
										.fromJson(
												response.toString(),
												new TypeToken<RedPacketModel1>() {
												}.getType());
								data = redPacketModel.getData();
								setGridAdapterData(page4, gridView4, tv4, data4, data,
										redPacketAdapter4, mPullToRefreshView4);
							}
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void setListAdapterData(int page, CustomListView lv,
			TextView tv_empty, List<RedPacketModel2.RedPacketModel2Data> listData,
			List<RedPacketModel2.RedPacketModel2Data> list,
			RedPacketAdapter2<RedPacketModel2.RedPacketModel2Data> mAdapter) {
		// A first page resets visibility, then hides the list behind the empty label if nothing
		// came back, clears the old items, ends the pull indicator and restores the load-more
		// footer.
		if (page == 1) {
			lv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			if (list == null || list.isEmpty()) {
				lv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}
			listData.clear();
			lv.onRefreshComplete();
			lv.addMoreView();
		}
		// Ends the load-more indicator in both the refresh and the append case.
		lv.onLoadMoreComplete();
		if (list != null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		// fewer items than a full page means there is nothing more to load
		int total = listData.size();
		// With pageSize 20, page 2 bringing 13 items gives a total of 33; 33 < 40, so loading more
		// is turned off. A full page keeps it on until a later page falls short.
		if (total < pageSize * page) {
			lv.onLoadMoreComplete();
			lv.setCanLoadMore(false);
			lv.removeMoreView();
		}

	}

	private void setGridAdapterData(int page, GridView gv, TextView tv_empty,
			List<RedPacketModel1.RedPacketModel1Data> listData,
			List<RedPacketModel1.RedPacketModel1Data> list,
			RedPacketAdapter1<RedPacketModel1.RedPacketModel1Data> mAdapter,
			PullToRefreshView mPullToRefreshView) {
		// Same replace-on-first-page logic as the list version. There is no end-of-data check
		// here, so footer refresh keeps requesting further pages.
		if (page == 1) {
			gv.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);

			if (list == null || list.isEmpty()) {
				gv.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			}

			listData.clear();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		// Called on every response so the footer spinner stops for both refresh and load-more.
		mPullToRefreshView.onFooterRefreshComplete();

		if (list != null && list.size() > 0) {
			listData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
}

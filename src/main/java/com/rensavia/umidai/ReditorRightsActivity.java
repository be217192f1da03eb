/*
 * Shows a four-tab pager of the user's creditor-rights lists and lets rows on the first tab be
 * bought, transferred or cancelled. onCreate builds four identical list pages, binds each to its
 * own adapter and data list, wires the radio buttons to the pager, and loads only the first tab.
 * The other tabs load the first time they are selected while their list is empty. getData serves
 * the first three tabs and picks the tab by the creType value in the URL. getDoneData serves the
 * fourth tab from a different endpoint. confirmToBuy, getApplyData and cancelChange work through
 * adapter1's popup window and handler, and the first two reload the first tab with refresh() after
 * a 200 response.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.adapter.ReditorRightsAdapter1;
import com.rensavia.umidai.adapter.ReditorRightsAdapter2;
import com.rensavia.umidai.adapter.ReditorRightsAdapter3;
import com.rensavia.umidai.adapter.ReditorRightsAdapter4;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.MyDebtTransferSellModel;
import com.rensavia.umidai.model.ReditorRightsModel1;
import com.rensavia.umidai.model.ReditorRightsModel2;
import com.rensavia.umidai.model.ReditorRightsModel3;
import com.rensavia.umidai.model.ReditorRightsModel4;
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

public class ReditorRightsActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Holds the pager pages in tab order, so index i here must match radio button i and the page
	 * numbers tested in onPageSelected.
	 */
	private List<View> pViews;
	private RadioGroup reditorrights_radioGroup;
	private RadioButton reditorrights_radio0, reditorrights_radio1,
			reditorrights_radio2, reditorrights_radio3;
	private CustomListView mCustomListView1, mCustomListView2,
			mCustomListView3, mCustomListView4;
	private ReditorRightsAdapter1 reditorRightsAdapter1;
	private ReditorRightsAdapter2 reditorRightsAdapter2;
	private ReditorRightsAdapter3 reditorRightsAdapter3;
	private ReditorRightsAdapter4 reditorRightsAdapter4;

	private TextView tv1, tv2, tv3, tv4;
	/**
	 * The four data lists are created once in onCreate and then only cleared or appended to, never
	 * reassigned, because each adapter was built over the same list instance and would stop seeing
	 * updates if it were replaced.
	 */
	private List<ReditorRightsModel1.ReditorRightsModel1Data> data1;
	private List<ReditorRightsModel2.ReditorRightsModel2Data> data2;
	private List<ReditorRightsModel3.ReditorRightsModel3Data> data3;
	private ArrayList<ReditorRightsModel4.ReditorRightsModel4Data> data4;
	/**
	 * One-based page index last requested for each tab. It is reset to 1 on pull-to-refresh,
	 * raised before a load-more request, and lowered again when a load-more request fails.
	 */
	private int page1 = 1;
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;
	/**
	 * Sent as the request page size and also used to decide when the last page has been reached
	 * (see the total check in the success handlers).
	 */
	private int pageSize = 20;
	/**
	 * Shared by every request handler in this activity, so the full-screen loading layout appears
	 * only for the first request made, whichever tab or call makes it.
	 */
	private boolean loadFirstTime = true;
	private MyDebtTransferSellModel.Data xData; // 可转让债权

	/**
	 * Returns the same view as getmCustomListView1.
	 */
	public CustomListView getListView1() {
		return mCustomListView1;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		baseactivity_title.setText(R.string.myreditorrights);
		View view = inflater.inflate(R.layout.activity_reditorrights, null);
		contextLayout.addView(view);
		reditorrights_radioGroup = (RadioGroup) view.findViewById(R.id.reditorrights_radioGroup);
		reditorrights_radio0 = (RadioButton) view
				.findViewById(R.id.reditorrights_radio0);
		reditorrights_radio1 = (RadioButton) view
				.findViewById(R.id.reditorrights_radio1);
		reditorrights_radio2 = (RadioButton) view
				.findViewById(R.id.reditorrights_radio2);
		reditorrights_radio3 = (RadioButton) view
				.findViewById(R.id.reditorrights_radio3);
		viewPager = (ViewPager) view.findViewById(R.id.reditorrights_vPager);
		// Checked before initListener runs, so no checked-change callback fires here. The pager
		// already starts on page 0.
		reditorrights_radio0.setChecked(true);
		// Each tab inflates the same layout, so each page has its own list view and its own
		// empty-state text view with identical ids.
		pViews = new ArrayList<View>();
		View mView1 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView1 = (CustomListView) mView1
				.findViewById(R.id.public_listView_CustomListView);
		tv1 = (TextView) mView1.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView1);
		View mView2 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView2 = (CustomListView) mView2
				.findViewById(R.id.public_listView_CustomListView);
		tv2 = (TextView) mView2.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView2);
		View mView3 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView3 = (CustomListView) mView3
				.findViewById(R.id.public_listView_CustomListView);
		tv3 = (TextView) mView3.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView3);
		View mView4 = inflater.inflate(R.layout.public_listview, null);
		mCustomListView4 = (CustomListView) mView4
				.findViewById(R.id.public_listView_CustomListView);
		tv4 = (TextView) mView4.findViewById(R.id.public_listView_tv_empty);
		pViews.add(mView4);
		data1 = new ArrayList<ReditorRightsModel1.ReditorRightsModel1Data>();
		data2 = new ArrayList<ReditorRightsModel2.ReditorRightsModel2Data>();
		data3 = new ArrayList<ReditorRightsModel3.ReditorRightsModel3Data>();
		data4 = new ArrayList<ReditorRightsModel4.ReditorRightsModel4Data>();
		// Only adapter1 receives the activity through setAct, which ties it to the purchase and
		// transfer methods further down.
		reditorRightsAdapter1 = new ReditorRightsAdapter1(this, data1);
		reditorRightsAdapter2 = new ReditorRightsAdapter2(this, data2);
		reditorRightsAdapter3 = new ReditorRightsAdapter3(this, data3);
		reditorRightsAdapter4 = new ReditorRightsAdapter4(this, data4);
		reditorRightsAdapter1.setAct(this);
		mCustomListView1.setAdapter(reditorRightsAdapter1);
		mCustomListView2.setAdapter(reditorRightsAdapter2);
		mCustomListView3.setAdapter(reditorRightsAdapter3);
		mCustomListView4.setAdapter(reditorRightsAdapter4);
		viewPager.setAdapter(new MyPagerAdapter(pViews));
		initListener();
		// Only tab 0 (creType=3) is requested at startup. The other tabs wait until they are
		// selected.
		if (NetWorkState.isNetworkAvailable(this)) {
			getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
					+ pageSize + "&creType=3&pageIndex=" + page1);
		} else {
			showBadnetworkLayout();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio buttons in step with swiped pages. Pages 1 to 3 fetch data
				// lazily.
				if (arg0 == 0) {
					reditorrights_radio0.setChecked(true);
				} else if (arg0 == 1) {
					reditorrights_radio1.setChecked(true);
					// The load is skipped once the list holds rows. A tab whose first page came
					// back empty stays empty, so selecting it again sends the request again.
					if (data2 != null && data2.size() == 0) {
						getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
								+ pageSize + "&creType=1"
								+ "&pageIndex=" + page2);
					}
				} else if (arg0 == 2) {
					reditorrights_radio2.setChecked(true);
					if (data3 != null && data3.size() == 0) {
						getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
								+ pageSize + "&creType=2"
								+ "&pageIndex=" + page3);
					}
				} else if (arg0 == 3) {
					reditorrights_radio3.setChecked(true);
					if (data4 != null && data4.size() == 0) {
						// The fourth tab uses its own endpoint and handler, getDoneData, instead
						// of a creType value.
						getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize="
								+ pageSize + "&isymdq=0"
								+ "&pageIndex=" + page4);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		reditorrights_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Maps the checked radio id back to a pager index. Ids that match none of
						// the four buttons are ignored.
						if (checkId == reditorrights_radio0.getId()) {
							viewPager.setCurrentItem(0);
						} else if (checkId == reditorrights_radio1.getId()) {
							viewPager.setCurrentItem(1);
						} else if (checkId == reditorrights_radio2.getId()) {
							viewPager.setCurrentItem(2);
						} else if (checkId == reditorrights_radio3.getId()) {
							viewPager.setCurrentItem(3);
						}
					}
				});
		mCustomListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shifts the position down by one before indexing data2, so list row 0 is not
				// treated as a data item.
				setIntentClass(BidDetailActivity.class, data2.get(position - 1));
			}
		});
		mCustomListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setIntentClass(BidDetailActivity.class, data3.get(position - 1));
			}
		});
		// Rows on the fourth tab have no click action.
		mCustomListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		mCustomListView1.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the success handler take its first-page branch, which
				// clears the old rows and puts the footer back.
				page1 = 1;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=3&pageIndex=" + page1);
			}
		});
		mCustomListView1.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// The counter advances before the request is sent. A failed request gives it back
				// (see onFailure), so the next load-more asks for the same page.
				++page1;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=3&pageIndex=" + page1);
			}
		});
		mCustomListView2.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page2 = 1;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=1&pageIndex=" + page2);
			}
		});
		mCustomListView2.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Same advance-then-request pattern as the first tab. A failure is rolled back in
				// getData's onFailure.
				++page2;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=1&pageIndex=" + page2);
			}
		});
		mCustomListView3.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page3 = 1;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=2&pageIndex=" + page3);
			}
		});
		mCustomListView3.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				++page3;
				getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize="
						+ pageSize + "&creType=2&pageIndex=" + page3);
			}
		});
		mCustomListView4.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more for this tab go through getDoneData, whose failure handler
				// rolls back page4.
				page4 = 1;
				getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize="
						+ pageSize + "&isymdq=0" + "&pageIndex="
						+ page4);
			}
		});
		mCustomListView4.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				++page4;
				getDoneData(ConstantManage.LINK_DEBT_LIST_HAD_TRANSFERED + "?pageSize="
						+ pageSize + "&isymdq=0" + "&pageIndex="
						+ page4);
			}
		});
	}

	public CustomListView getmCustomListView1() {
		return mCustomListView1;
	}

	/**
	 * Reloads only the first tab from page 1. It is called after a 200 response in confirmToBuy
	 * and cancelChange.
	 */
	public void refresh() {
		page1 = 1;
		getData(ConstantManage.LINK_MYCREDITOR_LIST + "?pageSize=" + pageSize
				+ "&creType=3&pageIndex=" + page1);
	}

	/**
	 * Loads one page of the fourth tab. The page number travels only inside the link, so the
	 * handler reads page4 when the response arrives to decide between first-page and append
	 * handling.
	 */
	protected void getDoneData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed load-more gives its page back and ends the footer.
				if (page4 > 1) {
					page4--;
					mCustomListView4.onLoadMoreComplete();
				}
				// Any failure swaps in the bad-network layout, including a failed first-page load,
				// where page4 is 1 and nothing is rolled back.
				showBadnetworkLayout();
			}

			@Override
			public void onStart() {
				super.onStart();
				// Clearing the shared flag here means later requests from any tab keep the current
				// content on screen instead of showing the loading layout.
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Content is shown again before the status and code are checked, so a response
				// with an error code still replaces the loading layout.
				showContextLayout();
				if (statusCode == 200) {
					try {
						String description = response.getString("description");
						String code = response.getString("code");
						// A response counts as a success when its code contains "000000". Anything
						// else shows the description in a dialog and leaves the list untouched.
						if (code.contains("000000")) {
							Gson gson = new Gson();
							ReditorRightsModel4 model = gson.fromJson(
									response.toString(),
									new TypeToken<ReditorRightsModel4>() {
									}.getType());
							List<ReditorRightsModel4.ReditorRightsModel4Data> list = model
									.getData();
							// On the first page, the list is shown or the empty-state text is
							// shown depending on whether the page has rows. Old rows are cleared
							// only now, so they stay visible until the new response arrives.
							if (page4 == 1) {
								mCustomListView4.setVisibility(View.VISIBLE);
								tv4.setVisibility(View.GONE);
								if (list == null || list.isEmpty()) {
									mCustomListView4.setVisibility(View.GONE);
									tv4.setVisibility(View.VISIBLE);
								}
								data4.clear();
								mCustomListView4.onRefreshComplete();
								// The footer is added back on every first-page load, because a
								// previous last-page check may have removed it.
								mCustomListView4.addMoreView();
							}
							// Ends the footer's loading state whether or not this page added any
							// rows.
							mCustomListView4.onLoadMoreComplete();
							if (list != null && list.size() > 0) {
								data4.addAll(list);
								reditorRightsAdapter4.notifyDataSetChanged();
							}
							int total = data4.size();
							// Fewer rows than the pages asked for means the last page arrived.
							// With pageSize 20 and page4 at 2, a total of 35 is less than 40, so
							// load-more is switched off. At exactly 40 the footer stays, and the
							// next empty page gives 40 < 60 and stops it.
							if (total < page4 * pageSize) {
								mCustomListView4.onLoadMoreComplete();
								mCustomListView4.setCanLoadMore(false);
								mCustomListView4.removeMoreView();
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

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed load-more gives its page back and ends the tab's footer, so the next one
				// asks for that page again.
				if (link.contains("creType=3") && page1 > 1) {
					page1--;
					mCustomListView1.onLoadMoreComplete();
				} else if (link.contains("creType=1") && page2 > 1) {
					page2--;
					mCustomListView2.onLoadMoreComplete();
				} else if (link.contains("creType=2") && page3 > 1) {
					page3--;
					mCustomListView3.onLoadMoreComplete();
				}
				showBadnetworkLayout();
			}

			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// As in getDoneData, content is shown before the status and code are checked.
				showContextLayout();
				if (statusCode == 200) {
					try {
						String description = response.getString("description");
						String code = response.getString("code");
						if (code.contains("000000")) {
							Gson gson = new Gson();
							// Each branch repeats the same first-page, append and last-page steps
							// as getDoneData, using its own tab's fields.
							if (link.contains("creType=3")) {
								ReditorRightsModel1 reditorRightsModel1 = gson.fromJson(
										response.toString(),
										new TypeToken<ReditorRightsModel1>() {}.getType());
								List<ReditorRightsModel1.ReditorRightsModel1Data> list = reditorRightsModel1
										.getData();
								if (page1 == 1) {
									mCustomListView1.setVisibility(View.VISIBLE);
									tv1.setVisibility(View.GONE);
									if (list == null || list.isEmpty()) {
										mCustomListView1
												.setVisibility(View.GONE);
										tv1.setVisibility(View.VISIBLE);
									}
									data1.clear();
									mCustomListView1.onRefreshComplete();
									mCustomListView1.addMoreView();
								}
								mCustomListView1.onLoadMoreComplete();
								if (list != null && list.size() > 0) {
									data1.addAll(list);
									reditorRightsAdapter1.notifyDataSetChanged();
								}
								int total = data1.size();
								if (total < page1 * pageSize) {
									mCustomListView1.onLoadMoreComplete();
									mCustomListView1.setCanLoadMore(false);
									mCustomListView1.removeMoreView();
								}
							} else if (link.contains("creType=1")) {
								ReditorRightsModel2 reditorRightsModel2 = gson.fromJson(
										response.toString(),
										new TypeToken<ReditorRightsModel2>() {}.getType());
								List<ReditorRightsModel2.ReditorRightsModel2Data> list = reditorRightsModel2
										.getData();
								if (page2 == 1) {
									mCustomListView2.setVisibility(View.VISIBLE);
									tv2.setVisibility(View.GONE);
									if (list == null || list.isEmpty()) {
										mCustomListView2
												.setVisibility(View.GONE);
										tv2.setVisibility(View.VISIBLE);
									}
									data2.clear();
									mCustomListView2.onRefreshComplete();
									mCustomListView2.addMoreView();
								}
								mCustomListView2.onLoadMoreComplete();
								if (list != null && list.size() > 0) {
									data2.addAll(list);
									reditorRightsAdapter2.notifyDataSetChanged();
								}
								int total = data2.size();
								if (total < page2 * pageSize) {
									mCustomListView2.onLoadMoreComplete();
									mCustomListView2.setCanLoadMore(false);
									mCustomListView2.removeMoreView();
								}
							} else if (link.contains("creType=2")) {
								ReditorRightsModel3 reditorRightsModel3 = gson.fromJson(
										response.toString(),
										new TypeToken<ReditorRightsModel3>() {}.getType());
								List<ReditorRightsModel3.ReditorRightsModel3Data> list = reditorRightsModel3
										.getData();
								if (page3 == 1) {
									mCustomListView3.setVisibility(View.VISIBLE);
									tv3.setVisibility(View.GONE);
									if (list == null || list.isEmpty()) {
										mCustomListView3
												.setVisibility(View.GONE);
										tv3.setVisibility(View.VISIBLE);
									}
									data3.clear();
									mCustomListView3.onRefreshComplete();
									mCustomListView3.addMoreView();
								}
								mCustomListView3.onLoadMoreComplete();
								if (list != null && list.size() > 0) {
									data3.addAll(list);
									reditorRightsAdapter3.notifyDataSetChanged();
								}
								int total = data3.size();
								if (total < page3 * pageSize) {
									mCustomListView3.onLoadMoreComplete();
									mCustomListView3.setCanLoadMore(false);
									mCustomListView3.removeMoreView();
								}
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

	// 确认买入
	public void confirmToBuy(String link) {
		// Sends the buy request given by the caller's link. After a 200 response whose description
		// can be read, it shows that description and reloads the first tab.
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Reads the shared flag without clearing it, so the loading layout appears here
				// only if no list request has started yet.
				if (loadFirstTime) {
					showLoadingLayout();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request only shows a toast. The popup stays open and nothing is
				// reloaded.
				Toast.makeText(ReditorRightsActivity.this, "on failure",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String status = response.getString("description");
						Toast.makeText(ReditorRightsActivity.this, status,
								Toast.LENGTH_SHORT).show();
						// Whether the popup is dismissed depends on fixed text in the server's
						// description. refresh() runs whatever the description says.
						if (status.contains("恭喜你")) {
							// 操作成功时关闭弹窗
							reditorRightsAdapter1.getPopupWindow().dismiss();
						}
						refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A success callback with a status other than 200 is reported the same way as
					// a failure.
					Toast.makeText(ReditorRightsActivity.this, "on failure",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Null until a getApplyData call succeeds. Afterwards it holds the most recent result.
	 */
	public MyDebtTransferSellModel.Data getXData() {
		return xData;
	}

	/**
	 * Fetches the data for a transfer and hands it to adapter1. No loading layout is shown, and a
	 * failure only shows a toast.
	 */
	public void getApplyData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(ReditorRightsActivity.this, "数据出错",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String code = response.getString("code");
						// Unlike the list handlers, this one requires the code to equal "000000"
						// exactly, not merely contain it.
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							MyDebtTransferSellModel model = gson
									.fromJson(
											response.toString(),
											new TypeToken<MyDebtTransferSellModel>() {
											}.getType());
							// xData is stored before the message is sent, so whatever handles the
							// message can read it through getXData.
							xData = model.getData();
							// Sends adapter1's handler an empty message with the what value 4660.
							// The message carries no data, so the receiver has to fetch the result
							// from getXData.
							reditorRightsAdapter1.getHandler().sendEmptyMessage(
									4660);
						} else {
							showToast(response.getString("description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sends the cancel request given by the caller's link. Any 200 response whose description can
	 * be read is shown as a toast and reloads the first tab, with no check of the result code.
	 */
	public void cancelChange(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(ReditorRightsActivity.this, "on failure",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String status = response.getString("description");
						Toast.makeText(ReditorRightsActivity.this, status,
								Toast.LENGTH_SHORT).show();
						// The reload runs even when the description reports an error, because only
						// the HTTP status is checked.
						refresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(ReditorRightsActivity.this, "on failure",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

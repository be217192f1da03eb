/*
 * Shows a paged list of bids loaded as JSON over HTTP, with pull-to-refresh, load-more and a
 * switch to a history endpoint. onCreate reads the intent extras, builds the list view and
 * adapter, picks the endpoint and requests page 1. The listeners and onClick change the shared
 * uri, page, refresh and isHistory fields and then call getData. Its response handler parses each
 * page with Gson and appends the items to mData, which the adapter displays.
 */
package com.rensavia.umidai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.rensavia.umidai.adapter.BidListAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.BidModel;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标页面
 */
public class BidListActivity extends BaseActivity {

	private CustomListView bin_cListView;
	private BidListAdapter adapter;
	// 数据源
	private List<BidModel.BidModelData> mData;

	/**
	 * Base endpoint; each request appends a page size of 20 and the current page, so with page 3
	 * the link is uri?pageSize=20&pageIndex=3.
	 */
	private String uri;

	/**
	 * One-based page index; reset to 1 on refresh or on switching to history, and incremented by
	 * load-more.
	 */
	private int page = 1;
	/**
	 * When true, the next successful response clears mData before appending, so the list is
	 * replaced rather than extended.
	 */
	private boolean refresh = false;
	/**
	 * Makes the loading layout appear only for the first request in this activity's life.
	 */
	private boolean loadFirstTime = true;

	HomeGridItemModel mHomeModel;

	private boolean isHistory = false;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHomeModel = (HomeGridItemModel) getIntent().getSerializableExtra(
				"intentTag");
		baseactivity_title.setText(mHomeModel.getTitle1());
		// The extra defaults to -1 when absent; -1 makes the back button switch to history, and
		// any other value makes it open MainActivity (see onClick).
		flag = getIntent().getIntExtra("intentTag4", -1);
		if (flag == -1) {
			btn_back.setText("查看往期");
			baseactivity_rightLayout.setVisibility(View.VISIBLE);
			baseactivity_rightImg.setImageResource(R.drawable.history_callback);
			baseactivity_rightImg.setVisibility(View.VISIBLE);
			if (isHistory) {
				baseactivity_rightImg
						.setImageResource(R.drawable.history_callback);
				baseactivity_rightImg.setVisibility(View.VISIBLE);
			}
		} else {
			btn_back.setText("回到首页");
		}

		bin_cListView = (CustomListView) inflater.inflate(
				R.layout.activity_binlist, null);
		contextLayout.addView(bin_cListView);

		mData = new ArrayList<BidModel.BidModelData>();
		adapter = new BidListAdapter<BidModel.BidModelData>(this, mData);
		bin_cListView.setAdapter(adapter);

		if (TabHome.NOVICE_ZONE.equals(mHomeModel.getTitle1())) {
			uri = ConstantManage.LINK_NOVICE_ZONE;
		} else {
			uri = ConstantManage.LINK_BINLIST;
		}

		initListener();

		// With no network no request is made, and the bad-network layout is shown instead.
		if (NetWorkState.isNetworkAvailable(this)) {
			getData(uri + "?pageSize=20" + "&pageIndex=" + page);
		} else {
			showBadnetworkLayout();
		}
	}

	@Override
	protected void initListener() {

		baseactivity_rightImg.setOnClickListener(new View.OnClickListener() {// 切换至历史数据
					@Override
					public void onClick(View v) {
						baseactivity_rightLayout.setVisibility(View.GONE);
						isHistory = true;
						// A new list and adapter are built together, so the item click handler,
						// which reads mData, indexes the same list the adapter shows.
						mData = new ArrayList<BidModel.BidModelData>();
						adapter = new BidListAdapter<BidModel.BidModelData>(
								BidListActivity.this, mData);
						bin_cListView.setAdapter(adapter);
						uri = ConstantManage.LINK_BID_HISTORY;
						page = 1;
						getData(uri + "?pageSize=20" + "&pageIndex=" + page);
					}

				});
		bin_cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position is reduced by one, so the first row of the list view is not taken
				// as a data item.
				BidModel.BidModelData model = mData.get(position - 1);
				// Only titles containing this text pass isHistory on to the detail screen.
				if (mHomeModel.getTitle1().contains("散标投资")) {
					setIntentClass(BidDetailActivity.class, model, isHistory);
				} else {
					setIntentClass(BidDetailActivity.class, model);
				}

			}
		});

		bin_cListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh = true;
				page = 1;
				getData(uri + "?pageSize=20" + "&pageIndex=" + page);
			}
		});

		bin_cListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {// 加载更多

			@Override
			public void onLoadMore() {
				// page is incremented before the request, and refresh is cleared so the results
				// are appended.
				page++;
				refresh = false;
				getData(uri + "?pageSize=20" + "&pageIndex=" + page);
			}
		});

	}

	/**
	 * 获取数据
	 */
	@Override
	protected void getData(String link) {

		AsyncHttpClient client = getAsyncHttpClient();

		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (loadFirstTime) {
					showLoadingLayout();
					loadFirstTime = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				showContextLayout();
				// A non-200 status inside onSuccess leaves the list unchanged.
				if (statusCode == 200) {// 成功
					try {
						// On refresh the old items are cleared and the refresh and footer states
						// are reset before new data is added.
						if (refresh) {
							mData.clear();
							adapter.notifyDataSetChanged();
							bin_cListView.onRefreshComplete();
							bin_cListView.addMoreView();// 添加底部加载更多布局
						}
						// Called on each successful response, so the footer leaves its loading
						// state.
						bin_cListView.onLoadMoreComplete();// 加载更多完成
						String code = response.getString("code");
						// Only code "000000" is parsed; any other code shows the server's
						// description as a toast.
						if ("000000".equals(code)) {
							Gson gson = new Gson(); // 创建Gson对象
							BidModel model = gson.fromJson(response.toString(),
									new TypeToken<BidModel>() {
									}.getType());
							if (model.getData() != null
									&& model.getData().size() > 0) {
								mData.addAll(model.getData());
								adapter.notifyDataSetChanged();
								
							} else {
								// An empty page after the first is ignored, so the list just stops
								// growing; an empty first page shows the empty layout.
								if (page == 1) {
									
									    Drawable drawable= getResources().getDrawable(R.drawable.yyy_empty_image);
							            // setCompoundDrawables draws nothing unless the drawable
							            // has bounds, so they are set to its minimum size.
							            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							            tv_empty.setCompoundDrawables(null, drawable, null, null);
							            CharSequence content = Html.fromHtml("亲亲,暂时没有标可以投资哦！<br/><br/><font size='3' color =#18b4ef>请期待我们的下期吧!~</font>");
							            showEmptyLayout(View.VISIBLE, content);
								}
							}
						} else {
							showToast(response.getString("description"));
						}
					} catch (JsonSyntaxException e) {
						// Parse errors are only printed, and the list keeps whatever it already
						// held.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.baseactivity_btn_back:
			if (flag != -1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}else{
				// Performs the same switch to history as the right image's click listener.
				baseactivity_rightLayout.setVisibility(View.GONE);
				isHistory = true;
				mData = new ArrayList<BidModel.BidModelData>();
				adapter = new BidListAdapter<BidModel.BidModelData>(
						BidListActivity.this, mData);
				bin_cListView.setAdapter(adapter);
				uri = ConstantManage.LINK_BID_HISTORY;
				page = 1;
				getData(uri + "?pageSize=20" + "&pageIndex=" + page);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			closeActivity();
		return super.onKeyDown(keyCode, event);
	}

}

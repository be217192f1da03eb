/*
 * Shows the user's award records as a paged list loaded over HTTP. onCreate inflates the content,
 * wires the list listeners and requests page 1. Pull-to-refresh resets pager to 1 and load-more
 * increments it, and both go through getData. On success getData parses the "data" array into
 * AwardModel objects, appends them to listData (replacing it on page 1) and decides whether more
 * pages remain. pager is moved back one step whenever a request cannot be made or fails.
 */
package com.rensavia.umidai.ym_financing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.finance.AwardModel;
import com.rensavia.umidai.utils.ViewHolder;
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

/**
 * 我的奖励记录详情
 * 
 * @ClassName: MyAwardDetailAct
 */
public class MyAwardDetailAct extends BaseActivity {
	/**
	 * Root of the inflated content; initListener finds its views inside it, so it must be set
	 * before initListener runs.
	 */
	private View mView;// 自定义View
	/**
	 * Adapter
	 */
	private AwardAdapter mAwardAdapter;

	/**
	 * 自定义ListView
	 */
	private CustomListView mCustomListView;
	/**
	 * 页数
	 */
	private int pager = 1;
	/**
	 * 每页显示的条数
	 */
	private int pageSize = 20;

	/**
	 * 是否首次加载,首次加载时显示加载对话框
	 */
	private boolean isLoading = true;
	/**
	 * 已加载的奖励记录
	 */
	private ArrayList<AwardModel> listData = new ArrayList<AwardModel>();

	/**
	 * Order matters: the layout is inflated and attached before initListener looks up views in it,
	 * and isLoading is set so the first request shows the loading dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.ym_award_detail_act_tv_title);
		mView = inflater.inflate(R.layout.my_award_detail_act, null);
		contextLayout.addView(mView);
		initListener();
		isLoading = true;
		pager = 1;
		// First request asks for page 1 with 20 records per page.
		getData(ConstantManage.LINK_YM_AWARD_DETAIL + "?pageSize=" + pageSize
				+ "&pageIndex=" + pager);

	}

	@Override
	protected void initListener() {
		TextView tv_notice = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_notice);

		mCustomListView = (CustomListView) mView
				.findViewById(R.id.my_award_detail_act_CustomListView);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes onSuccess clear listData and re-add the load-more footer
				// instead of appending.
				pager = 1;
				getData(ConstantManage.LINK_YM_AWARD_DETAIL + "?pageSize="
						+ pageSize + "&pageIndex=" + pager);
			}
		});
		mCustomListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page number advances before the request; getData steps it back on no network
				// or failure, so for example a failed page 3 leaves pager at 2 and the next
				// load-more asks for page 3 again.
				pager++;
				getData(ConstantManage.LINK_YM_AWARD_DETAIL + "?pageSize="
						+ pageSize + "&pageIndex=" + pager);
			}
		});
	}

	@Override
	protected void getData(String link) {
		// Without a network both list indicators are stopped and the page advance is undone, never
		// going below page 1.
		if (!NetWorkState.isNetworkAvailable(this)) {
			mCustomListView.onRefreshComplete();
			mCustomListView.onLoadMoreComplete();
			if (pager > 1) {
				pager--;
			}
			showToast("网络连接失败，请检查您的网络!");
		} else {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// isLoading is cleared on the first start, so the blocking dialog appears only
					// for the initial load; later refreshes rely on the list's own indicators.
					if (isLoading) {
						isLoading = false;
						showLoadingDialog("");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (loadDialog != null) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
					mCustomListView.onRefreshComplete();
					mCustomListView.onLoadMoreComplete();
					if (pager > 1) {
						pager--;
					}
					showBadnetworkLayout();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (loadDialog != null) {
						if (loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
					showContextLayout();
					try {
						String description = response.getString("description");
						String code = response.getString("code");
						// Any code containing "000000" counts as success; other codes show the
						// server's description in a dialog.
						if (code.contains("000000")) {// 获取数据成功
							Gson gson = new Gson();
							// The TypeToken supplies the generic list type so Gson can build
							// List<AwardModel> from the "data" string.
							List<AwardModel> list = gson
									.fromJson(
											response.getString("data"),
											new TypeToken<List<AwardModel>>() {
											}.getType());
							// //////////////列表Adapter////////////////////
							if (pager == 1) {
								// Page 1 replaces everything: the list is shown, the empty view
								// appears only when the page is null or empty, old records are
								// cleared and the load-more footer is restored.
								mCustomListView.setVisibility(View.VISIBLE);
								linear_empty.setVisibility(View.GONE);
								if (list == null || list.isEmpty()) {
									linear_empty.setVisibility(View.VISIBLE);
								}
								listData.clear();
								mCustomListView.onRefreshComplete();
								mCustomListView.addMoreView();
							}
							mCustomListView.onLoadMoreComplete();
							if (list != null && list.size() > 0) {
								listData.addAll(list);
								// The adapter is created once, with the first non-empty page;
								// later pages are added to listData and the existing adapter is
								// told to redraw.
								if (mAwardAdapter == null) {
									mAwardAdapter = new AwardAdapter(
											MyAwardDetailAct.this, listData);
									mCustomListView.setAdapter(mAwardAdapter);
								} else {
									mAwardAdapter.notifyDataSetChanged();
								}
							}
							// A short page means the end: with pager 2 and 20 per page, 33 loaded
							// records is below 40, so load-more is switched off and its footer
							// removed; exactly 40 leaves it on.
							int totalSize = listData.size();
							if (totalSize < pager * pageSize) {// 不能加载更多
								mCustomListView.onLoadMoreComplete();
								mCustomListView.setCanLoadMore(false);
								mCustomListView.removeMoreView();
							}
						} else {// 数据错误
							showOneBtnDialog(false, description);
						}

					} catch (JSONException e) {
						// A missing key lands here with only a stack trace; the dialog has already
						// been dismissed above.
						e.printStackTrace();
					}

				}

			});

		}
	}

	/**
	 * 奖励属性记录Adapter
	 * 
	 * @ClassName: AwardAdapter
	 */
	private class AwardAdapter extends CommonAdapter<AwardModel> {
		public AwardAdapter(Context context, List<AwardModel> mDatas) {
			super(context, mDatas);
		}

		/**
		 * Each row shows the month, the inv value and the income value, the last two followed by
		 * the yuan sign.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.my_award_detail_llist_item, position);
			TextView tv_time = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_one);
			TextView tv_achievement = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_two);
			TextView tv_award = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_three);
			AwardModel award = mDatas.get(position);
			tv_time.setText(award.getMonth());
			tv_achievement.setText(award.getInv() + "元");
			tv_award.setText(award.getIncome() + "元");
			// Both branches set all three backgrounds, so a recycled row never keeps the stripe
			// colour of its earlier position.
			if (position % 2 == 0) {
				tv_time.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_achievement
						.setBackgroundResource(R.drawable.list_item_text_bg);
				tv_award.setBackgroundResource(R.drawable.list_item_text_bg);
			} else {
				tv_time.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_achievement
						.setBackgroundResource(R.drawable.list_item_light_gray_bg);
				tv_award.setBackgroundResource(R.drawable.list_item_light_gray_bg);
			}

			return viewHolder.getConvertView();
		}
	}
}

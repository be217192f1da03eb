/*
 * Shows the user's referral counts as a single-row table. It reuses the award-detail layout,
 * relabels its header for four columns in initListener, then requests the recommend-detail link
 * once from onCreate. On success the "data" object is parsed into one RecommendModel, wrapped in a
 * one-element list and bound through RecommendAdapter. There is no paging or load-more handling.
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
import com.rensavia.umidai.model.finance.RecommendModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐详情
 * 
 * @ClassName: MyRecommendDetailAct
 */
public class MyRecommendDetailAct extends BaseActivity {
	/**
	 * 自定义ListView
	 */
	private CustomListView mCustomListView;

	/**
	 * 是否首次加载,首次加载时显示加载对话框
	 */
	private boolean isLoading = true;

	/**
	 * Root of the inflated content, read by initListener, so it must be assigned first.
	 */
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(R.string.ym_recommend_detail_act_tv_title);
		// The award-detail layout is reused, so every view id below is one of that layout's ids.
		mView = inflater.inflate(R.layout.my_award_detail_act, null);
		contextLayout.addView(mView);
		initListener();
		isLoading = true;
		getData(ConstantManage.LINK_YM_RECOMMEND_DETAIL);

	}

	@Override
	protected void initListener() {
		TextView tv_notice = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_notice);
		TextView tv_one = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_one);
		TextView tv_two = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_two);
		TextView tv_three = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_three);
		TextView tv_four = (TextView) mView
				.findViewById(R.id.my_award_detail_act_tv_four);
		// Header cells are relabelled for referral data, and the fourth column is made visible
		// explicitly.
		tv_notice.setText(R.string.ym_recommend_detail_act_tv_title);
		// The first header cell is left blank because each row's first column carries its own
		// fixed label.
		tv_one.setText("");
		tv_two.setText(R.string.ym_recommend_detail_act_tv_register);
		tv_three.setText(R.string.ym_recommend_detail_act_tv_real_person);
		tv_four.setText(R.string.ym_recommend_detail_act_tv_invest_person);
		tv_four.setVisibility(View.VISIBLE);

		mCustomListView = (CustomListView) mView
				.findViewById(R.id.my_award_detail_act_CustomListView);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	protected void getData(String link) {
		// Without a network only the refresh indicator is stopped and a toast is shown; no request
		// is made.
		if (!NetWorkState.isNetworkAvailable(this)) {
			mCustomListView.onRefreshComplete();
			showToast("网络连接失败，请检查您的网络!");
		} else {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// Only the first request shows the blocking dialog, because isLoading is
					// cleared on the first start.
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
					// A failed request swaps the content for the bad-network layout after closing
					// the dialog.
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
						// Codes containing "000000" mean success; anything else shows the server's
						// description in a dialog.
						if (code.contains("000000")) {// 获取数据成功
							Gson gson = new Gson();
							// Unlike the award list, "data" is parsed as one object, not an array.
							RecommendModel mRecommend = gson.fromJson(
									response.getString("data"),
									RecommendModel.class);
							// The single record is wrapped in a one-element list and a fresh
							// adapter is set on each success; a null result shows the empty view
							// instead.
							if (mRecommend != null) {
								ArrayList<RecommendModel> list = new ArrayList<RecommendModel>();
								list.add(mRecommend);
								RecommendAdapter mRecommendAdapter = new RecommendAdapter(
										MyRecommendDetailAct.this, list);
								mCustomListView.setAdapter(mRecommendAdapter);
							} else {
								linear_empty.setVisibility(View.VISIBLE);
							}
						} else {// 数据错误
							showOneBtnDialog(false, description);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});

		}
	}

	/**
	 * 推荐记录Adapter
	 * 
	 * @ClassName: RecommendAdapter
	 */
	private class RecommendAdapter extends CommonAdapter<RecommendModel> {
		public RecommendAdapter(Context context, List<RecommendModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.my_award_detail_llist_item, position);
			TextView tv_one = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_one);
			TextView tv_two = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_two);
			TextView tv_three = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_three);
			TextView tv_four = viewHolder
					.getView(R.id.my_award_detail_list_item_tv_four);

			RecommendModel recommend = mDatas.get(position);
			// The first column always shows a fixed label, and each count is turned into a String
			// by appending "", so setText shows it as text rather than using its int overload,
			// which reads an int as a resource id.
			tv_one.setText(R.string.ym_recommend_detail_act_tv_recommend_friend);
			tv_two.setText(recommend.getInvitecnt() + "");
			tv_three.setText(recommend.getInvitecntAuth() + "");
			tv_four.setText(recommend.getInvitecntInvest() + "");
			tv_four.setVisibility(View.VISIBLE);
			// Even and odd rows get different backgrounds; all four cells are set in both branches
			// so recycled rows keep no stale colour.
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

/*
 * Shows the user's points balance and a paged list of point records, fetched 20 per page from the
 * integral-detail endpoint. onCreate wires the list to an adapter over the shared mData list and
 * asks for page 1 when the network is up. The refresh and load-more listeners set page and the
 * refresh flag before calling getData. Its success handler clears mData only on a refresh, then
 * updates both score labels and appends the new records.
 */
package com.rensavia.umidai;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavia.umidai.adapter.MyPointsAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.model.MyPointsModel;
import com.rensavia.umidai.model.MyPointsModel.MyPointsModelData;
import com.rensavia.umidai.model.MyPointsModel.MyPointsModelData.MyPointsModelItem;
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

public class MyPointsActivity extends BaseActivity {

	private View view;

	private CustomListView mCustomListView;

	private MyPointsAdapter adapter;

	/**
	 * The adapter holds this same list instance, so rows change only by mutating it and then
	 * calling notifyDataSetChanged, never by replacing it.
	 */
	private List<MyPointsModelItem> mData;

	private TextView mypoints_score;

	private TextView mypoints_lastScore;

	/**
	 * One-based index sent as currentPage; refresh resets it to 1 and load-more adds 1, so two
	 * load-mores after the first request ask for currentPage=3.
	 */
	private int page = 1;

	// 是否刷新ListView
	private boolean refresh = false;

	/**
	 * Cleared in the first request's onStart, so only that request covers the screen with the
	 * loading layout.
	 */
	private boolean loadFirstTime = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText(getResources().getString(R.string.mypoints));
		view = inflater.inflate(R.layout.activity_mypoints, null);
		contextLayout.addView(view);
		mCustomListView = (CustomListView) view
				.findViewById(R.id.mypoints_CustomListView);
		mypoints_score = (TextView) view.findViewById(R.id.mypoints_score);
		mypoints_lastScore = (TextView) view
				.findViewById(R.id.mypoints_lastScore);
		// The list must exist before the adapter is built, because the adapter is handed this
		// reference.
		mData = new ArrayList<MyPointsModelItem>();
		adapter = new MyPointsAdapter<MyPointsModelItem>(this, mData);
		mCustomListView.setAdapter(adapter);
		initListener();
		if (NetWorkState.isNetworkAvailable(MyPointsActivity.this)) {
			// Without a network no request is made and page stays 1.
			getData(ConstantManage.LINK_USER_INTEGRAL_DETAIL + "?pageSize=20&currentPage=" + page);
		} else {
			showBadnetworkLayout();
		}

	}

	@Override
	protected void initListener() {
		mCustomListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh = true;
				page = 1;
				getData(ConstantManage.LINK_USER_INTEGRAL_DETAIL + "?pageSize=20&currentPage=" + page);
			}
		});
		mCustomListView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, and refresh is false, so the returned
				// records are appended after the rows already shown.
				page = page + 1;
				refresh = false;
				getData(ConstantManage.LINK_USER_INTEGRAL_DETAIL + "?pageSize=20&currentPage=" + page);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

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
				if (statusCode == 200) {
					showContextLayout();
					// Clearing waits for a reply, so a failed refresh keeps the previous rows in
					// mData; a refused one empties the list.
					if (refresh) {
						mData.clear();
						adapter.notifyDataSetChanged();
					}
					// Both completion calls run on every 200 reply, whichever gesture started it,
					// so whichever indicator is active stops.
					mCustomListView.onRefreshComplete();
					mCustomListView.onLoadMoreComplete();
					try {
						String description = response.getString("description");
						// Success is a substring test on code, and description is read first so
						// the dialog can use it; a missing key throws and the whole reply is
						// skipped.
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							MyPointsModel myPointsModel = gson.fromJson(
									response.toString(),
									new TypeToken<MyPointsModel>() {
									}.getType());
							MyPointsModelData data = myPointsModel.getData();
							if (data != null) {
								mypoints_score.setText(new StringBuilder()
										.append(data.getScore()).toString());
								mypoints_lastScore.setText(new StringBuilder()
										.append(data.getLastScore())
										.toString());
								List<MyPointsModelItem> integralRecords = data
										.getIntegralRecords();
								// Null or empty records leave mData as it is, but the notify below
								// still runs, so a refresh that returns nothing shows an empty
								// list.
								if (integralRecords != null
										&& integralRecords.size() > 0) {
									mData.addAll(integralRecords);
								}
								adapter.notifyDataSetChanged();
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

}

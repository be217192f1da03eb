/*
 * Shows a paged list of debt transfers fetched as JSON in a pull-to-refresh list. Refresh and
 * load-more ask for ten rows per page, and the page number is kept in a field. Every reply goes
 * through getData, whose handler appends rows to mData, the list the adapter shows. The refresh
 * flag tells the handler whether to clear the old rows first.
 */
package galrono.loan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.DebtTransferModel;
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

public class AssignmentOfDebt extends BaseActivity {
	private DebtListAdapter<DebtTransferModel.DebtTransferModelData> adapter;
	private CustomListView bin_cListView;
	private String link = ConstantManage.LINK_DEBT_LIST;
	/**
	 * The adapter is built over this same list, so rows change by editing it and then calling
	 * notifyDataSetChanged.
	 */
	private List<DebtTransferModel.DebtTransferModelData> mData;

	private boolean refresh = false;
	/**
	 * One-based index of the last page asked for: raised before each load-more and reset to one on
	 * refresh.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseactivity_title.setText("债权转让");
		bin_cListView = (CustomListView) inflater.inflate(R.layout.activity_binlist, null);
		bin_cListView.setDividerHeight(0);
		contextLayout.addView(bin_cListView);

		mData = new ArrayList<DebtTransferModel.DebtTransferModelData>();
		adapter = new DebtListAdapter<DebtTransferModel.DebtTransferModelData>(this,
				mData);
		bin_cListView.setAdapter(adapter);

		// This first request has no paging parameters, yet page stays one, so a first reply of
		// fewer than ten rows ends loading below.
		getData(link);
		initListener();
		showContextLayout();
	}

	@Override
	protected void initListener() {
		bin_cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// the list has a header row, so positions are shifted by one
				DebtTransferModel.DebtTransferModelData model = mData.get(position-1);
				setIntentClass(ProjectTransferActivity.class, model);
			}
		});
		bin_cListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks the next reply as a refresh, so the handler clears the old rows before
				// adding the new first page.
				refresh = true;
				page = 1;
				getData(link + "?pageSize=10" + "&pageIndex=" + page);
			}
		});
		bin_cListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Raised before the request; if the request fails, the handler works it out again
				// from the rows held.
				page++;
				refresh = false;
				getData(link + "?pageSize=10" + "&pageIndex=" + page);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.baseactivity_btn_back:
				// Requests the current page again through the same handler, after the base class
				// has handled the click.
				getData(link + "?pageSize=10" + "&pageIndex=" + page);
		}

	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (refresh) {
					bin_cListView.onRefreshComplete();
				}
				bin_cListView.onLoadMoreComplete();
				// The rows held are unchanged, so the page goes back to the last one they fill; the
				// next load-more asks for the page after it.
				page = mData.size() / 10;
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (statusCode == 200) {
					try {
						// Rows are cleared only once a reply arrives, so a failed refresh keeps
						// the old rows on screen.
						if (refresh) {
								mData.clear();
								adapter.notifyDataSetChanged();
								bin_cListView.onRefreshComplete();
								bin_cListView.addMoreView();
						}

						bin_cListView.onLoadMoreComplete();
						// "000000" is taken as success; any other code shows the reply's
						// description as a toast.
						if ("000000".equals(response.getString("code"))) {
							Gson gson = new Gson();
							DebtTransferModel model = gson.fromJson(
									response.toString(),
									new TypeToken<DebtTransferModel>() {
									}.getType());
							if (model.getData() != null && model.getData().size() > 0) {
								mData.addAll(model.getData());
								adapter.notifyDataSetChanged();
							} else {
								// 无数据
								if (page == 1) {
									Drawable drawable = getResources()
											.getDrawable(R.drawable.yyy_empty_image);
									drawable.setBounds(
											0,
											0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());

									tv_empty.setCompoundDrawables(null,
											drawable, null, null);
									CharSequence content = Html.fromHtml("亲亲,暂时没有债权可以转让哦！<br/><br/><font size='3' color =#18b4ef>请期待我们的下期吧!~</font>");
									showEmptyLayout(View.VISIBLE, content);
								}
							}
						} else {
							showToast(response.getString("description"));
						}
						// Fewer rows than full pages means the last reply was short: page 2 with
						// 15 rows gives 15 < 20 and loading ends, while 20 rows keeps load-more
						// on.
						if (mData.size() < page * 10) {
							bin_cListView.setLoadingFinish();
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
}

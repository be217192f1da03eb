/*
 * Lists bids page by page from a server endpoint, starting with the current list and switching to
 * the past-issue list from the title bar. getData builds each request from uri, pageSize and page.
 * Its handler clears mData on page 1, appends the parsed rows, creates or notifies BidAdapter, and
 * turns off load-more once fewer rows than page times pageSize have arrived. Pull-to-refresh
 * resets page to 1, load-more increments it, and a failed later page steps it back. Tapping a row
 * opens the detail screen when the user is logged in and the login screen otherwise.
 */
package com.rensavia.umidai.regular;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rensavia.umidai.LoginActivity;
import com.rensavia.umidai.R;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.BidModel;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.rensavia.umidai.view.RoundProgressBar;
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
 * 优米月月盈
 * 
 */
public class UmiRegularAct extends BaseActivity {
	private CustomListView bin_cListView;
	private BidAdapter mBidAdapter;
	/**
	 * One-based page index sent as pageIndex; the load-more, refresh and failure handlers all read
	 * and change it.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far for the current uri; BidAdapter reads this same list, so changes show
	 * after notifyDataSetChanged.
	 */
	private List<BidModel.BidModelData> mData = new ArrayList<BidModel.BidModelData>();
	private int pageSize= 20;
	/**
	 * Endpoint for every request; it starts as the current list and becomes the history link once
	 * past issues are chosen.
	 */
	private String uri = ConstantManage.LINK_MONTH_MONTH_LIST;
	/**
	 * Set once past issues are chosen; it decides the visibility value passed to the detail
	 * screen.
	 */
	private boolean isHistory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseactivity_title.setText("优米月月盈");
		bin_cListView = (CustomListView) inflater.inflate(
				R.layout.activity_binlist, null);
		bin_cListView.setDividerHeight(0);
		contextLayout.addView(bin_cListView);
		baseactivity_rightLayout.setVisibility(View.VISIBLE);
		baseactivity_rightImg.setImageResource(R.drawable.history_callback);
		baseactivity_rightImg.setVisibility(View.VISIBLE);
		btn_back.setText("查看往期");
		getData(uri+"?pageSize="+pageSize+"&pageIndex="+page);
		initListener();
	}

	@Override
	protected void initListener() {
		
		baseactivity_rightImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				baseactivity_rightLayout.setVisibility(View.GONE);
				isHistory = true;
				uri = ConstantManage.LINK_UMYY_HISTORY;
				// The past-issue list starts from its first page, which replaces the current rows.
				page = 1;
				getData(uri+"?pageSize="+pageSize+"&pageIndex="+page);
			}
		});
		
		bin_cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UserManage.getInstance(UmiRegularAct.this)
						.isLoginState()) {
					// List positions run one ahead of mData indexes, so a tap on position 1 opens
					// mData.get(0).
					BidModel.BidModelData model = mData.get(position - 1);
					Intent i = new Intent(UmiRegularAct.this,
							UmiRegularDetailAct.class);
					i.putExtra("intentTag", Integer.valueOf(model.getId()));
					// The gone extra carries a View visibility constant: GONE for past issues and
					// VISIBLE for current ones.
					if(isHistory){
						i.putExtra("gone", View.GONE);
					}else{
						i.putExtra("gone", View.VISIBLE);
					}
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					setIntentClass(LoginActivity.class);
				}
			}
		});
		bin_cListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getData(uri+"?pageSize="+pageSize+"&pageIndex="+page);

			}
		});
		bin_cListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page++;
				getData(uri+"?pageSize="+pageSize+"&pageIndex="+page);

			}
		});
	}

	@Override
	protected void getData(String link) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Only a first-page request covers the screen with the loading layout;
						// later pages load while the rows stay visible.
						if (page == 1) {
							showLoadingLayout();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed further page keeps the rows shown and is asked for again by
						// the next load-more.
						if (page > 1) {
							page--;
							bin_cListView.onLoadMoreComplete();
						} else {
							showBadnetworkLayout();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						showContextLayout();
						if (statusCode == 200) {
							try {
								String code = response.getString("code");
								if ("000000".equals(code)) {
									// A first page replaces everything loaded before it. The
									// footer is added again because the end-of-data check below
									// may have removed it on an earlier load.
									if (page == 1) {
										mData.clear();
										bin_cListView.onRefreshComplete();
										bin_cListView.addMoreView();
									}
									bin_cListView.onLoadMoreComplete();
									Gson gson = new Gson();
									// The whole response is parsed into BidModel, and its data
									// list holds this page's rows.
									BidModel model = gson.fromJson(response
											.toString(),
											new TypeToken<BidModel>() {
											}.getType());
									List<BidModel.BidModelData> list =  model.getData();
									if (list != null&& list.size() > 0) {
										mData.addAll(model.getData());
										// The adapter is created on the first non-empty page and
										// only notified after that, because it keeps a reference
										// to mData.
										if (mBidAdapter == null) {
											mBidAdapter = new BidAdapter(
													UmiRegularAct.this, mData);
											bin_cListView.setAdapter(mBidAdapter);
										} else {
											mBidAdapter.notifyDataSetChanged();
										}
									} else {
										// An empty first page shows the empty layout, with an
										// image above the text and a second line in a smaller blue
										// font. An empty later page just leaves the rows already
										// shown.
										if (page == 1) {
											Drawable drawable = getResources()
													.getDrawable(
															R.drawable.yyy_empty_image);
											// setCompoundDrawables needs explicit bounds, so the
											// image is sized to its minimum width and height.
											drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
											tv_empty.setCompoundDrawables(null,drawable,null,null);
											CharSequence content = Html.fromHtml("亲亲,暂时没有标可以投资哦！"
													+ "<br/><br/>"
													+ "<font size='3' color =#18b4ef>请期待我们的下期吧!~</font>");
											showEmptyLayout(View.VISIBLE, content);
										}
									}
									int total = mData.size();// 数据总数
									// Fewer rows than full pages means the server has run out. For
									// example, page 2 with pageSize 20 and 33 rows gives 33 < 40,
									// so load-more is disabled and the footer removed. With
									// exactly 40 rows it stays on, and the next, empty page gives
									// 40 < 60.
									if (total < page * pageSize) {
										bin_cListView.onLoadMoreComplete();
										bin_cListView
												.setCanLoadMore(false);
										bin_cListView.removeMoreView();
									}
								}else{
									 showToast(response.getString("description"));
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baseactivity_btn_back:
			baseactivity_rightLayout.setVisibility(View.GONE);
			isHistory = true;
			uri = ConstantManage.LINK_UMYY_HISTORY;
			// The past-issue list starts from a new empty list bound to a fresh adapter, which
			// later pages notify.
			mData = new ArrayList<BidModel.BidModelData>();
			mBidAdapter = new BidAdapter(this, mData);
			bin_cListView.setAdapter(mBidAdapter);
			getData(uri+"?pageSize="+pageSize+"&pageIndex="+page);
			break;
		}
		
	}

	/**
	 * Binds one bid row, reusing convert views through ViewHolder, so every optional view is set
	 * to shown or hidden on each call.
	 */
	private class BidAdapter extends CommonAdapter<BidModel.BidModelData> {

		public BidAdapter(Context context, List<BidModel.BidModelData> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,parent, R.layout.umi_regular_list_item, position);
			TextView tv_flag = viewHolder.getView(R.id.umi_regular_list_item_tv_flag);
			TextView tv_title = viewHolder.getView(R.id.umi_regular_list_item_tv_title);
			TextView tv_date = viewHolder.getView(R.id.umi_regular_list_item_tv_date);
			TextView tv_nhl = viewHolder.getView(R.id.umi_regular_list_item_tv_nhl);
			TextView tv_cycle = viewHolder.getView(R.id.umi_regular_list_item_tv_cycle);
			TextView tv_amount = viewHolder.getView(R.id.umi_regular_list_item_tv_amount);
			TextView tv_paymentType = viewHolder.getView(R.id.umi_regular_list_item_tv_paymentType);
			RoundProgressBar mRoundProgressBar = viewHolder.getView(R.id.umi_regular_list_item_RoundProgressBar);
			TextView tv_yfb = viewHolder.getView(R.id.umi_regular_list_item_tv_yfb);
			TextView time_unit = viewHolder.getView(R.id.time_unit);

			BidModel.BidModelData model = getItem(position);
			String flag = model.getFlag();
			// The flag label is hidden when the flag is null or empty, so a reused row does not
			// keep an earlier bid's flag.
			if (flag != null && !"".equals(flag)) {
				tv_flag.setText(flag);
				tv_flag.setVisibility(View.VISIBLE);
			} else {
				tv_flag.setVisibility(View.GONE);
			}
			tv_title.setText(model.getBidTitle());// 标题
			tv_nhl.setText(model.getYearEarnings());// 年化率
			tv_cycle.setText(model.getCycle()+"");// 期限
			// An isDay value of F labels the cycle in months; any other value labels it in days.
			if(model.getIsDay().equals("F")){
				time_unit.setText("个月");
			}else{
				time_unit.setText("天");
			}
			String amountStr = model.getAmount();
			if (amountStr != null && !"".equals(amountStr)) {
				// The cast applies before the division, so 1234567.0 becomes 1234567, and 1234567
				// / 10000 shows 123.
				double amount = Double.parseDouble(amountStr);
				int money = (int) amount / 10000;
				tv_amount.setText(money + "");//投资总金额
			}
			String paymentType = model.getPaymentType();// 还款方式
			// Each repayment code known here (DEBX, MYFX, YCFQ, DEBJ) is shown through the string
			// resource of the same name.
			if (paymentType.equals("DEBX")) {
				tv_paymentType
						.setText(mContext.getResources().getString(R.string.DEBX));
			} else if (paymentType.equals("MYFX")) {
				tv_paymentType.setText(mContext.getResources()
						.getString(R.string.MYFX));
			} else if (paymentType.equals("YCFQ")) {
				tv_paymentType
						.setText(mContext.getResources().getString(R.string.YCFQ));
			} else if (paymentType.equals("DEBJ")) {
				tv_paymentType
						.setText(mContext.getResources().getString(R.string.DEBJ));
			}
			String status = model.getStatus();
			// A YFB status shows the countdown text with the publish date and hides the ring; any
			// other status shows the ring with the funded share instead.
			if ("YFB".equals(status)) {
				tv_yfb.setVisibility(View.VISIBLE);
				tv_date.setVisibility(View.VISIBLE);
				mRoundProgressBar.setVisibility(View.GONE);
				tv_date.setText("剩余倒计时：" + model.getPublicDate());
			} else {
				tv_date.setVisibility(View.GONE);
				tv_yfb.setVisibility(View.GONE);
				mRoundProgressBar.setVisibility(View.VISIBLE);
				double amount = Double.parseDouble(amountStr);
				double remainAmount = Double
						.parseDouble(model.getRemainAmount());
				// The funded percentage is computed from the total and the remaining amount. For
				// example, an amount of 100000 with 25000 remaining gives (75000 / 100000) * 100 =
				// 75.
				int proportion = (int) ((amount - remainAmount) / amount * 100);
				mRoundProgressBar.setCircleColor(mContext
						.getResources().getColor(R.color.bin_proportionDefault));
				// The ring colour depends on the percentage: up to 33 is red, 34 to 66 is green
				// and 67 to 100 is blue. Any other value keeps only the default circle colour.
				if (proportion <= 33) {
					mRoundProgressBar
							.setCircleProgressColor(mContext.getResources()
									.getColor(R.color.bin_proportionRed));
				} else if (proportion > 33 && proportion <= 66) {
					mRoundProgressBar
							.setCircleProgressColor(mContext.getResources()
									.getColor(R.color.bin_proportionGreen));
				} else if (proportion > 66 && proportion <= 100) {
					mRoundProgressBar
							.setCircleProgressColor(mContext.getResources()
									.getColor(R.color.bin_proportionBlue));
				} else {
					mRoundProgressBar.setCircleColor(mContext
							.getResources().getColor(R.color.bin_proportionDefault));
				}
				mRoundProgressBar.setProgress(proportion);
			}
			return viewHolder.getConvertView();
		}
	}
}

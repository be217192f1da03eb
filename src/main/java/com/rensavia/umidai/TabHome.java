/*
 * Builds the home tab: a banner carousel, a scrolling strip of notices and a nine-item grid that
 * opens the app's sections. onActivityCreated inflates the layout, fills the grid, wires the
 * listeners, starts two JSON requests and starts a five-second timer on mHandler. The ad reply
 * builds the carousel pages and indicator dots that the timer and page listener then drive. The
 * notice reply fills systemNotices and the scrolling text, and the two notice click handlers read
 * that array by the strip's current index.
 */
package com.rensavia.umidai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensavia.umidai.adapter.HomeGridAdapter;
import com.rensavia.umidai.adapter.MyPagerAdapter;
import com.rensavia.umidai.base.BaseFragment;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.manage.NetWorkState;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.ADModel;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.regular.UmiRegularAct;
import com.rensavia.umidai.umiCurrent.UmiCurrentAct;
import com.rensavia.umidai.view.ScrollTextViewLayout;
import com.rensavia.umidai.ym_financing.FinancingPersonalDetailAct;
import com.rensavia.umidai.ym_financing.YMFinancialApplyOneAct;
import com.itau.jingdong.zxing.CaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wuanran.apptuan.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import galrono.loan.AssignmentOfDebt;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class TabHome extends BaseFragment {

	/**
	 * Label of grid item 3, whose click opens the bid list with an extra argument of 1 when the
	 * user is logged in.
	 */
	public static String NOVICE_ZONE="新手专区";

	/**
	 * 广告图片
	 */
	private List<ADModel> adData;
	/**
	 * Gridview
	 */
	private GridView gridView;
	private HomeGridAdapter homeGridAdapter;
	/**
	 * Grid items in display order; the click switch in initListener picks its target by the same
	 * positions, so adding or reordering items in buildView means changing both places.
	 */
	private List<HomeGridItemModel> mData;
	/**
	 * 装ViewPager中图片
	 */
	private List<View> mImageViews;
	/**
	 * ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * 图片自动播放的线程
	 */
	private Thread mThread;

	/**
	 * Holds one dot ImageView per banner, added when the ad reply arrives; changeDian colours them
	 * by child index.
	 */
	private LinearLayout tabhome_dianLayout;
	private ImageLoader mImageLoader;

	private LinearLayout view;
	
	/**
	 * Ids (F01) of up to three notices, at the same indexes as the texts passed to the scroll
	 * strip; a size of 3 matches the Math.min(…, 3) cap in the notice reply.
	 */
	private int[] systemNotices=new int[3];
	
	ScrollTextViewLayout scrollTextViewLayout;
	ImageView arrow;
	/**
	 * The views that initListener and buildView use are looked up and given adapters before those
	 * two methods are called.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent, then added to the base fragment's content layout.
		view = (LinearLayout) inflater.inflate(R.layout.tabhome, null);
		contextLayout.addView(view);
		basefragment_btnleft.setImageResource(R.drawable.qrcode);
		basefragment_btnleft.setVisibility(View.VISIBLE);
		basefragment_title.setText(R.string.app_name);
		basefragment_rightLayout.setVisibility(View.VISIBLE);
		basefragment_btnright.setImageResource(R.drawable.tab_home_msg);
		basefragment_btnright.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) view.findViewById(R.id.tabhome_viewPager);
		gridView = (GridView) view.findViewById(R.id.tabhome_gridView);
		tabhome_dianLayout = (LinearLayout) view.findViewById(R.id.tabhome_dianLayout);
		mImageViews = new ArrayList<View>();

		arrow=(ImageView) view.findViewById(R.id.arrow);
		
		
		mData = new ArrayList<HomeGridItemModel>();
		homeGridAdapter = new HomeGridAdapter<HomeGridItemModel>(getActivity(), mData);
		gridView.setAdapter(homeGridAdapter);

		adData = new ArrayList<ADModel>();

		mImageLoader = new ImageLoader(getActivity());
		initListener();
		buildView();

		// Without a network neither request is sent, but the carousel timer below still starts; it
		// does nothing until adData has more than one entry.
		if (NetWorkState.isNetworkAvailable(getActivity())) {
			showContextLayout();
			// Only the ad request passes true, so only it shows the loading dialog.
			getDataJSON(ConstantManage.LINK_AD, true);
			getDataJSON(ConstantManage.LINK_SYSTEM_NOTICE, false);
		} else {
			showToast(getString(R.string.dialog_network_message));
		}
		// The thread only runs the Runnable once, which hands control to mHandler, so it is
		// normally dead again by the next onActivityCreated and a new one starts.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(run);
			mThread.start();
		}
	}
	@Override
	protected void initListener() {
		arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获得公告
				Intent intent=new Intent(getActivity(),LoanZoneActivity.class);
				intent.putExtra("title", "公告");
				// Uses getmIndex() minus one as the index into systemNotices, so an index of 1
				// opens systemNotices[0]; the notice page is opened in LoanZoneActivity by passing
				// the title and link extras.
				String uri=ConstantManage.LINK_SYSTEM_NOTICE_ITEM + "?id="+systemNotices[scrollTextViewLayout.getmIndex()-1];
				Log.e("devuser", uri);
				intent.putExtra("link", uri);
				startActivity(intent);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each case matches the item at that position in buildView. Items 3 and 6 need a
				// login and otherwise open LoginActivity; item 6 then chooses between the
				// financing detail screen and the apply screen using mUserManage.getYMFinancial().
				switch (position) {
				// 散标投资
				case 0:
					setIntentClass(BidListActivity.class, mData.get(position));
					break;
				case 1:
					// 优米活期
					setIntentClass(UmiCurrentAct.class, mData.get(position));
					break;
				case 2:
					// 优米定期
					setIntentClass(UmiRegularAct.class, mData.get(position));
					break;
				case 3:
					// 新手专区
					if (UserManage.getInstance(getActivity()).isLoginState()) {
						setIntentClass(BidListActivity.class, mData.get(position),1);
					} else {
						setIntentClass(LoginActivity.class);
					}
					break;
				case 4:
					// 债权转让					
					setIntentClass(AssignmentOfDebt.class, mData.get(position));
					break;
				case 5:
					// 贷款专区
					Intent intent=new Intent(getActivity(),LoanZoneActivity.class);
					intent.putExtra("title", "贷款专区");
					intent.putExtra("link",ConstantManage.LINK_LOAN_ZONE);
					startActivity(intent);
					break;
				case 6:
					// 有米理财师
					if (UserManage.getInstance(getActivity()).isLoginState()) {
						boolean ymf=mUserManage.getYMFinancial();
						if(ymf){
							//融资人
							setIntentClass(FinancingPersonalDetailAct.class);
						}else{
							//非融资人
							setIntentClass(YMFinancialApplyOneAct.class, mData.get(position));
						}
					} else {
						setIntentClass(LoginActivity.class);
					}
					break;
				case 7:
					// 有米生活
					setIntentClass(ExcitingEventsActivity.class, mData.get(position));
					break;
				case 8:
					// 敬请期待
					setIntentClass(WaitingActivity.class, mData.get(position));
					break;
				default:
					break;
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reduces the pager position modulo the page count before marking a dot.
				if (mImageViews != null)
					changeDian(position % mImageViews.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Both title-bar buttons go to this fragment's onClick, which tells them apart by view id.
		basefragment_btnleft.setOnClickListener(this);
		basefragment_btnright.setOnClickListener(this);
	}

	/*
	 * 改变点的切换
	 */
	private void changeDian(int i) {
		// Marks child i orange and every other dot white; an i outside the child range leaves all
		// dots white.
		int childCount = tabhome_dianLayout.getChildCount();
		for (int j = 0; j < childCount; j++) {
			ImageView dianImg = (ImageView) tabhome_dianLayout.getChildAt(j);
			if (j == i) {
				dianImg.setImageResource(R.drawable.dian_orange);
			} else {
				dianImg.setImageResource(R.drawable.dian_while);
			}
		}
	}

	/**
	 * The what value of the carousel message; handleMessage reacts to no other.
	 */
	private final int CIRCLE = 100;
	/**
	 * Each run queues itself again on mHandler 5000 ms later and sends one CIRCLE message, so
	 * after the first call the repeats run on the handler's thread until onDestroyView removes
	 * them.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			mHandler.postDelayed(this, 5000);
			mHandler.sendEmptyMessage(CIRCLE);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(run);// 视图没了, 停止轮播 (onActivityCreated 再开始)
	}

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CIRCLE:
				if (adData != null) {
					int count = adData.size();
					if (count > 1) {
						// Moves one page forward and wraps: with 3 ads and current item 2, 2 + 1 =
						// 3 and 3 % 3 = 0, so it goes back to the first page. With fewer than two
						// ads nothing moves.
						int currentItem = viewPager.getCurrentItem();
						currentItem++;
						currentItem = currentItem % count;
						viewPager.setCurrentItem(currentItem, true);
					}
				}
				break;
			}
		}

	};

	/**
	 * Adds the nine grid items in the order the click switch expects, then tells the adapter to
	 * redraw.
	 */
	private void buildView() {
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img2, "散标投资", "低门槛高收益"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img1, "优米零钱罐", "高效便捷变现"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img4, "优米月月盈", "定期稳健增值"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img3, NOVICE_ZONE, "投资未超三次"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img5, "债权转让", "灵活的二手市场"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img6, "贷款专区", "贷款无需等待"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img7, "有米理财师", "邀好友赚佣金"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img8, "有米生活", "会员专享福利"));
		mData.add(new HomeGridItemModel(R.drawable.home_grid_img10, "敬请期待", ""));

		homeGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Left empty; this fragment loads its data through getDataJSON instead.
	 */
	@Override
	protected void getData(String link) {

	}

	/**
	 * 获取JSON数据
	 * 
	 * @param isLoading
	 */
	protected void getDataJSON(String link, final boolean isLoading) {
		AsyncHttpClient client = getAsyncHttpClient();
		client.get(link, new JsonHttpResponseHandler() {
			
			// Runs when the request starts; only a loading request shows the dialog, and both
			// onFailure and onSuccess dismiss it if it exists.
			@Override
			public void onStart() {
				if (isLoading)
					showLoadingDialog("");
			}
			
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				if (loadDialog != null)
					loadDialog.dismiss();
				showToast("获取数据失败");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject json) {

				try {
					if (loadDialog != null)
						loadDialog.dismiss();
					showContextLayout();
					// A reply counts as success when its code contains "000000"; any other code
					// shows its description in a one-button dialog.
					String code = json.getString("code");
					String description = json.getString("description");
					if (code.contains("000000")) {
						
						//公告内容
						if (ConstantManage.LINK_SYSTEM_NOTICE.equals(link)) {
							
							// Hides the placeholder image once data has arrived; the ad branch
							// hides the same view.
							view.findViewById(R.id.tabhome_ImageView).setVisibility(View.GONE);
							
							JSONArray arr = json.getJSONArray("data");
							// 最后三条 (不足三条时全部), 文字与 systemNotices 同一下标
							String[] public_notes=new String[Math.min(arr.length(), 3)];
							// Fills from the end of the array backwards. With 5 notices the array
							// has length 3 and k starts at 2, so i runs 4, 3, 2 and arr[4] lands
							// at index 2 and arr[2] at index 0; with 2 notices only indexes 1 and
							// 0 are filled.
							int k=public_notes.length-1;
							for(int i=arr.length()-1;i>=arr.length()-public_notes.length;i--){
								JSONObject jsonitem = arr.getJSONObject(i);
								String F05 = jsonitem.getString("F05");
								systemNotices[k]=jsonitem.getInt("F01");
								public_notes[k--]=F05;
							}
							
							scrollTextViewLayout = (ScrollTextViewLayout) view.findViewById(R.id.tabhome_ScrollText);
							scrollTextViewLayout.setTextArray(public_notes);
							// Same action as the arrow listener: it opens the notice the strip
							// currently shows.
							scrollTextViewLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//获得公告
									Intent intent=new Intent(getActivity(),LoanZoneActivity.class);
									intent.putExtra("title", "公告");
									String uri=ConstantManage.LINK_SYSTEM_NOTICE_ITEM + "?id="+systemNotices[scrollTextViewLayout.getmIndex()-1];
									intent.putExtra("link", uri);
									startActivity(intent);
								}
							});
							
						//首页广告 
						}else if(ConstantManage.LINK_AD.equals(link)) {
							view.findViewById(R.id.tabhome_ImageView).setVisibility(View.GONE);
							JSONArray arr = json.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonitem = arr.getJSONObject(i);
								String advTitle = jsonitem.getString("advTitle");
								String advImg = jsonitem.getString("advImg");
								String advUrl = "";
								// advUrl is optional; when it is missing the model gets an empty
								// URL, and its banner click then does nothing.
								if (jsonitem.has("advUrl")) {
									advUrl = jsonitem.getString("advUrl");
									adData.add(new ADModel(advTitle, advImg, advUrl));
								} else {
									adData.add(new ADModel(advTitle, advImg, advUrl));
								}
							}
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(10, 0, 0, 0);
							for (int i = 0; i < adData.size(); i++) {
								// One page per ad. It shows a default image until the image loader
								// fills it from LINK plus advImg.
								final ImageView mImageView = (ImageView) inflater.inflate(R.layout.comment_image, null);
								mImageView.setImageResource(R.drawable.chaping_default);
	
								ADModel mADModel = adData.get(i);
	
								mImageLoader.DisplayImage(ConstantManage.LINK + mADModel.getAdvImg(), mImageView, false);
								mImageViews.add(mImageView);
								// Packs URL and title into one tag split on "####" when clicked,
								// so arr[0] is the URL and arr[1] the title.
								mImageView.setTag(mADModel.getAdvUrl() + "####" + mADModel.getAdvTitle());
								if (getActivity() != null) {
									// Dots and click handlers are only added while the fragment is
									// attached, since a dot needs the activity as its context.
									ImageView dianImg = new ImageView(getActivity());
									dianImg.setImageResource(R.drawable.dian_orange);
									tabhome_dianLayout.addView(dianImg, lp);
	
									mImageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											String tag = (String) arg0.getTag();
											if (tag != null && !tag.equals("")) {
												String[] arr = tag.split("####");
												if (!"".equals(arr[0])) {
													setIntentWebView(WebviewActivity.class, arr[1], arr[0]);
												}
											}
										}
									});
								}
							}
	
							// Pages are built all at once after the loop; changeDian(0) then marks
							// only the first dot, because every dot was added orange.
							viewPager.setAdapter(new MyPagerAdapter(mImageViews));
							changeDian(0);
						}
					} else {
						showOneBtnDialog(description);
					}
				} catch (JSONException e) {
				}
			};
		});
	}

	@Override
	public void onClick(View v) {
		// The left title button opens the QR scanner. The right one opens station messages when
		// logged in; otherwise it shows a two-button dialog whose first button opens login with a
		// slide animation and whose second only closes it.
		switch (v.getId()) {
		case R.id.basefragment_btnleft:
			// 二维码扫描点击事件
			setIntentClass(CaptureActivity.class);

			break;
		case R.id.basefragment_btnright:
			// 右侧按钮的点击事件
			if (mUserManage.isLoginState()) {
				// 站内信
				setIntentClass(StationInfoActivity.class);
			} else {
				//  弹框提示		
				DialogManage dialogManage = DialogManage.getInstance(getActivity());
				// The dialog is read before showDialogTwoBut so that both button handlers can
				// dismiss it.
				final Dialog dialog = dialogManage.getDialog();
				List<Button> buttons = dialogManage.showDialogTwoBut(getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel), getResources().getString(R.string.login_hint));
				Button button1 = buttons.get(0);
				Button button2 = buttons.get(1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
}

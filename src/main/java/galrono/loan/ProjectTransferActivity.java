/*
 * Shows the detail screen for one debt-transfer listing, passed in through the launching Intent,
 * and runs the flow for subscribing to it. onCreate builds a two-page vertical pager. Its second
 * page holds a four-tab horizontal pager: project intro, transferor, invest records and repayment
 * plan. It then fires five independent GET requests whose handlers fill those views. Tapping the
 * confirm button while the risk box is ticked and the user is logged in starts three account
 * requests, and the last one to answer opens the subscribe popup through mHandler. In that popup
 * the pay-method list sets payType, paymentMethod and the amount still due through
 * calculatePayWay, and the subscribe button either charges that amount by quick pay first or calls
 * confirmToBuy directly.
 */
package galrono.loan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavia.umidai.BidDetailActivity;
import com.rensavia.umidai.BoundBankCardActivity;
import com.rensavia.umidai.LoanZoneActivity;
import com.rensavia.umidai.LoginActivity;
import com.rensavia.umidai.R;
import com.rensavia.umidai.adapter.RepaymentAdapter;
import com.rensavia.umidai.base.BaseActivity;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.manage.DialogManage;
import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.model.DebtBuyConfirmModel;
import com.rensavia.umidai.model.DebtTransferModel;
import com.rensavia.umidai.model.InvestRecordModel;
import com.rensavia.umidai.model.MyBankModel;
import com.rensavia.umidai.model.PaymentModel;
import com.rensavia.umidai.model.RechargeModel;
import com.rensavia.umidai.model.TransferDetailModel;
import com.rensavia.umidai.model.TransferProjectDetailIntroModel;
import com.rensavia.umidai.model.TransferRepaymentModel;
import com.rensavia.umidai.model.TransferorModel;
import com.rensavia.umidai.model.umiCurrent.MyInvestModel;
import com.rensavia.umidai.regular.UmiRegularDetailAct;
import com.rensavia.umidai.utils.BaseHelper;
import com.rensavia.umidai.utils.MobileSecurePayer;
import com.rensavia.umidai.utils.ViewHolder;
import com.rensavia.umidai.view.CustomListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minimal.adapter.VerticalAdapter;
import com.minimal.custom.VerticalPagerAdapter;
import com.minimal.custom.VerticalViewPager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目，项目转让
 */
public class ProjectTransferActivity extends BaseActivity {
	private TextView tv_look_up, book_tv;
	private View view1, view2;
	/**
	 * The four tab pages, inflated in onCreate from the layout id array in tab order. Index 0 is
	 * the intro, 1 the transferor, 2 the invest records and 3 the repayment plan, and the handlers
	 * look up their views by these indexes.
	 */
	private LinearLayout[] linearLayout;
	private LinearLayout layout;
	private ViewPager viewPager;
	private VerticalViewPager baseViewPager;
	private TransferProjectIntroAdapter adapter;
	private TextView[] tab;
	private ArrayList<HashMap<String, Object>> listItem;
	private CustomListView bin_cListView;
	/**
	 * Base URLs. onCreate appends each query string exactly once, so link4 already carries zqId
	 * and the paging calls only add pageSize and pageIndex.
	 */
	private String link0 = ConstantManage.LINK_DEBT_TRANSFER_DETAIL;
	private String link1 = ConstantManage.LINK_TRANSFER_PROJECT_INTRO;
	private String link2 = ConstantManage.LINK_TRANSFEROR;
	private String link3 = ConstantManage.LINK_TRANSFER_INVEST_RECORD;
	private String link4 = ConstantManage.LINK_TRANSFER_REPAYMENT_PLAN;
	/**
	 * loadFirstTime is cleared only in getPlanData's onStart. After that, the onStart of the other
	 * requests and of confirmToBuy no longer shows the loading layout.
	 */
	private boolean loadFirstTime = true, refresh = false;// 项目介绍、转让人信息、投资记录数据是否是第一次加载。
	private TextView intro = null, orgin_detail = null;// 项目介绍折叠文本框
	private WebView webView = null;
	private TransferProjectDetailIntroModel project_intro = null;
	private TransferProjectDetailIntroModel.Data aData = null; // 项目介绍
	private TransferorModel.Data bData = null; // 转让人信息
	private List<InvestRecordModel.Data> cData = null;// 投资记录
	private List<TransferRepaymentModel.Data> dData = null;// 还款计划
	/**
	 * page is 1-based and is sent as pageIndex. dData holds the rows of every page loaded so far.
	 */
	private int page = 1, pageSize = 20; // 还款计划页码,每页大小
	/**
	 * hasMore gates getPlanData. checked mirrors the risk-notice checkbox and is read by the
	 * confirm button.
	 */
	private boolean hasMore = true, checked = false;
	private ImageView orgin_img = null;
	private List<View> list1, list2;
	private CheckBox checkbox = null;
	private RepaymentAdapter rAdapter = null;
	private TextView comform_bn = null;
	private DebtTransferModel.DebtTransferModelData debtTransferModelData;
	private TransferDetailModel.TransferDetailModelData transferDetailModelData;
	private TransferDetailModel.TransferDetailModelData.TransferDetailModelDataData transferDetailItem;
	/**
	 * Shared by both getFormatDate overloads, which refill it from months on every call, so month
	 * text maps to 1..12.
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	private static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private TextView et_gmje;
	/**
	 * Message code posted by userDataDone to open the subscribe popup. It differs from code 1,
	 * which carries the quick-pay result.
	 */
	protected static final int GET_USER_DATA = 3;
	private String inputMoneyStr = "";
	private double inputMoney, bidmoney, yearRate;// 投资金额、活期金额、年化利率
	private PopupWindow mBidPopupWindow, mPayPopupWindow;
	private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
	private List<MyBankModel.MyBankListData> myBankList = null;
	private TextView tv_yqnhsy, tv_zffs, tv_hxzf, tv_yqsy, tv_ewsy;
	/**
	 * Maps each row position in the pay-method list to its checked state. createPayPopWindow
	 * rebuilds it every time it opens.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private ArrayList<PaymentModel> listPay;
	private int indexHongBao, indexJiaXiQuang;
	/**
	 * Account balance. It stays 0 until the account reply parses, and keeps its last value when a
	 * later reply fails.
	 */
	private double overAmount = 0;
	/**
	 * zqsqId comes from the Intent data. paymentMethod is written by calculatePayWay and sent by
	 * confirmToBuy.
	 */
	private String zqsqId, paymentMethod;
	private Dialog mDialog;
	/**
	 * Sorted string of the selected pay row indexes, for example "02" for balance plus quick pay.
	 */
	private String payType;
	private int userDataLeft;// 认购弹框打开前还未返回的用户数据请求数

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list1 = new ArrayList<View>();
		list2 = new ArrayList<View>();
		tab = new TextView[4];
		// The adapter is given list1 while it is still empty. Both pages are added to it before
		// setAdapter is called further down, so the pager sees two pages.
		VerticalPagerAdapter verticalPagerAdapter = new VerticalAdapter(list1);
		linearLayout = new LinearLayout[tab.length];
		adapter = new TransferProjectIntroAdapter();
		// Page layouts in the same order as the tab array. linearLayout[i] is inflated from id[i],
		// so the tab index and the page index always match.
		int[] id = { R.layout.transfer_detail_project_intro,
				R.layout.transfer_detail_transferor,
				R.layout.transfer_detail_invest_record,
				R.layout.transfer_detail_repayment_plan };
		listItem = new ArrayList<HashMap<String, Object>>();
		// layout is the page root. It is attached to contextLayout only after the first four
		// requests have been started.
		layout = (LinearLayout) inflater.inflate(R.layout.activity_project_transfer, null);
		comform_bn = (TextView) layout.findViewById(R.id.comform_bn);
		// 取出项目数据
		debtTransferModelData = (DebtTransferModel.DebtTransferModelData) getIntent()
				.getSerializableExtra("intentTag");
		checkbox = (CheckBox) layout.findViewById(R.id.check_bn);
		book_tv = (TextView) layout.findViewById(R.id.book_tv);
		tv_look_up = (TextView) layout.findViewById(R.id.tv_look_up);
		view1 = inflater.inflate(R.layout.transfer_detail_content1, null);
		view2 = inflater.inflate(R.layout.transfer_detail_content2, null);
		baseViewPager = (VerticalViewPager) layout
				.findViewById(R.id.base_viewpager);
		// The horizontal tab pager lives inside view2, the second page of the vertical pager.
		viewPager = (ViewPager) view2.findViewById(R.id.viewpager);
		for (int i = 0; i < linearLayout.length; i++) {
			linearLayout[i] = (LinearLayout) inflater.inflate(id[i], null);
			list2.add(linearLayout[i]);
		}
		// 项目介绍
		intro = (TextView) linearLayout[0]
				.findViewById(R.id.transfer_detail_project_intro);
		webView = (WebView) linearLayout[0]
				.findViewById(R.id.transfer_detail_project_intro_webview);
		orgin_detail = (TextView) linearLayout[0]
				.findViewById(R.id.orgin_detail);
		bin_cListView = (CustomListView) linearLayout[3]
				.findViewById(R.id.repayment_listview);
		orgin_img = (ImageView) linearLayout[0].findViewById(R.id.orgin_img);
		// 四个tab
		tab[0] = (TextView) view2.findViewById(R.id.transfer_detail_project_intro);
		tab[1] = (TextView) view2.findViewById(R.id.transferor);
		tab[2] = (TextView) view2.findViewById(R.id.invest_record);
		tab[3] = (TextView) view2.findViewById(R.id.repayment_plan);
		list1.add(view1);
		list1.add(view2);
		baseViewPager.setAdapter(verticalPagerAdapter);
		// list2 holds the four tab pages in index order, so page positions in viewPager equal the
		// tab indexes.
		adapter.setViewList(list2);
		viewPager.setAdapter(adapter);
		// dData is the one list the RepaymentAdapter reads, so it is cleared or appended in place
		// and never replaced.
		dData = new ArrayList<TransferRepaymentModel.Data>();
		rAdapter = new RepaymentAdapter<TransferRepaymentModel.Data>(this, dData);
		bin_cListView.setAdapter(rAdapter);
		// 获取债权Id、债权申请ID和标Id
		String zqId = "" + debtTransferModelData.getF01();
		zqsqId = "" + debtTransferModelData.getF25();
		String bId = "" + debtTransferModelData.getF24();
		// The screen title shows the F12 value of the listing passed in the Intent.
		baseactivity_title.setText(debtTransferModelData.getF12());
		// 获取数据
		link0 += "?zqId=" + zqId + "&zqsqId=" + zqsqId + "&bId=" + bId;
		getData(link0);
		link1 += "?bId=" + debtTransferModelData.getF24();
		getProjectIntroData(link1);
		link2 += "?zqId=" + zqId + "&zqsqId=" + zqsqId;
		getTransferorIntroData(link2);
		link3 += "?zqId=" + zqId;
		getRecordData(link3);
		contextLayout.addView(layout);
		link4 += "?zqId=" + zqId;
		// The first plan request asks for pageSize=20 and pageIndex=1, and its onStart is the one
		// that clears loadFirstTime.
		getPlanData(link4 + "&pageSize=" + pageSize + "&pageIndex=" + page);

		// Listeners are attached last because they read debtTransferModelData and the views
		// created above.
		initListener();
	}

	// 判断是否登录
	private void loginPage() {
		// The dialog is fetched before the buttons are shown so that both button listeners can
		// capture it and dismiss it.
		final DialogManage dialogManage = DialogManage.getInstance(this);
		final Dialog dialog = dialogManage.getDialog();
		// 获得弹出Dialog的确定和取消按钮并注册其事件
		List<Button> buttons = dialogManage.showDialogTwoBut(getResources()
				.getString(R.string.ok), getResources().getString(
				R.string.cancel), getResources().getString(R.string.login_hint));
		Button button1 = buttons.get(0);
		Button button2 = buttons.get(1);
		// 弹出的对话框的确定按钮,执行按钮点击事件
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 点击确定，进入登录界面
				Intent intent = new Intent(ProjectTransferActivity.this,
						LoginActivity.class);
				// This screen is not finished, so the user returns to it after logging in and must
				// tap confirm again.
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		// 弹出对话框的取消按钮，然后取消对话框
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void initListener() {
		// This field holds the tv_look_up view. It serves only as the anchor view for both popups,
		// opened from mHandler and from the pay-method click.
		tv_yqnhsy = (TextView) layout.findViewById(R.id.tv_look_up);
		// 判断是否已认购完成
		if (debtTransferModelData.getF06().equals("YJS")) {
			// Graying is only visual. The click handler below checks the YJS status again and
			// refuses the action.
			comform_bn.setBackgroundColor(Color.GRAY);
		}
		comform_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断该债权是否已认购完成
				if (debtTransferModelData.getF06().equals("YJS")) {
					new Util(ProjectTransferActivity.this).showToast("无法操作，该债权已认购完成");
				} else {
					// The order of the checks is risk box ticked, then logged in, then transfer
					// detail loaded. Only when all three pass do the account requests start.
					if (checked) {
						// 判断是否登录
						if (!mUserManage.isLoginState()) {
							loginPage();
						} else if (transferDetailItem == null) {
							// 转让详情未取到(如请求失败)时，认购弹框无内容可显示
							showToast("获取数据失败");
						} else {
							// The popup is opened by the last of the three requests below to answer
							// (userDataDone), so it reads their overAmount, bidmoney and myBankList.
							userDataLeft = 3;
							getAccountData(ConstantManage.LINK_ACCOUNT);
							getInvestData(ConstantManage.LINK_MYINVEST);
							getBankData(ConstantManage.LINK_MY_BANK_LIST);
						}
					} else {
						Toast.makeText(ProjectTransferActivity.this,
								"请阅读并同意《投资风险告知书》", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		orgin_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// aData is set only after the project intro reply with code 000000 arrives; until
				// then a tap does nothing.
				if (aData == null) {
					return;
				}
				// isIsdq picks the target screen. When true, UmiRegularDetailAct gets ybid as an
				// Integer under intentTag; otherwise BidDetailActivity gets ybid under bidId. Both
				// also receive "gone".
				if (aData.isIsdq()) {
					Intent intent = new Intent(ProjectTransferActivity.this,
							UmiRegularDetailAct.class);
					intent.putExtra("intentTag", Integer.valueOf(aData.getYbid()));
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Intent intent = new Intent(ProjectTransferActivity.this,
							BidDetailActivity.class);
					intent.putExtra("bidId", aData.getYbid());
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});
		// Opens the transfer protocol page in LoanZoneActivity. This works whether or not the box
		// is ticked.
		tv_look_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProjectTransferActivity.this,
						LoanZoneActivity.class);
				intent.putExtra("title", "债权转让协议");
				intent.putExtra("link", ConstantManage.LINK_TRANSFER_PROTOCOL);
				startActivity(intent);
			}
		});
		book_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The risk notice opens only once the checkbox is already ticked.
				if (checked == true) {
					Intent intent = new Intent(ProjectTransferActivity.this,
							LoanZoneActivity.class);
					intent.putExtra("title", "投资风险告知书");
					intent.putExtra("link", ConstantManage.LINK_RISK_TIPS);
					startActivity(intent);
				}
			}
		});
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This is the only writer of checked, so the confirm button follows the box state
				// directly.
				checked = isChecked;
			}
		});
		bin_cListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 and sets hasMore back to true, because
				// getPlanData does nothing while hasMore is false.
				refresh = true;
				page = 1;
				hasMore = true;
				getPlanData(link4 + "&pageSize=" + pageSize + "&pageIndex="
						+ page);
			}
		});
		bin_cListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Once hasMore is false, load-more only closes the footer and sends no request.
				if (!hasMore) {
					bin_cListView.onLoadMoreComplete();
					bin_cListView.setLoadingFinish();
				} else {
					// refresh false makes the reply append to dData instead of replacing it.
					page++;
					refresh = false;
					getPlanData(link4 + "&pageSize=" + pageSize + "&pageIndex="
							+ page);
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Keeps the tab highlight in step with swipes. The page index equals the tab index
				// because list2 and the tab array share one order.
				for (int j = 0; j < tab.length; j++) {
					tab[j].setBackgroundColor(Color.WHITE);
					tab[j].setTextColor(Color.BLACK);
				}
				tab[index].setBackgroundColor(Color.parseColor("#18B4ED"));
				tab[index].setTextColor(Color.WHITE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		orgin_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same behaviour as orgin_img: nothing happens until the intro reply sets aData,
				// then the target screen is chosen by isIsdq.
				if (aData == null) {
					return;
				}
				if (aData.isIsdq()) {
					Intent intent = new Intent(ProjectTransferActivity.this,
							UmiRegularDetailAct.class);
					intent.putExtra("intentTag", Integer.valueOf(aData.getYbid()));
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Intent intent = new Intent(ProjectTransferActivity.this,
							BidDetailActivity.class);
					intent.putExtra("bidId", aData.getYbid());
					intent.putExtra("gone", View.GONE);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});
		// One listener per tab, each mapping its view id to a page. An id outside the four cases
		// returns without changing the page.
		for (int j = 0; j < tab.length; j++) {
			tab[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index;// 需要跳转到第几页
					switch (v.getId()) {
					case R.id.transfer_detail_project_intro:
						index = 0;
						break;
					case R.id.transferor:
						index = 1;
						break;
					case R.id.invest_record:
						index = 2;
						break;
					case R.id.repayment_plan:
						index = 3;
						break;
					default:
						return;
					}
					// setCurrentItem also fires onPageSelected when the page changes, and that
					// applies the same coloring.
					viewPager.setCurrentItem(index);
					for (int j = 0; j < tab.length; j++) {
						tab[j].setBackgroundColor(Color.WHITE);
						tab[j].setTextColor(Color.BLACK);
					}
					tab[index].setBackgroundColor(Color
							.parseColor("#18B4ED"));
					tab[index].setTextColor(Color.WHITE);
				}
			});
		}
	}

	/**
	 * 确定购买
	 */
	private void confirmToBuy() {
		AsyncHttpClient client = getAsyncHttpClient();
		// paymentMethod is the code chosen by calculatePayWay, and zqsqId is the transfer
		// application id taken in onCreate.
		client.get(ConstantManage.LINK_CONFIRM_TO_BUY + "?zqsqId=" + zqsqId + "&paymentMethod=" + paymentMethod,
				new JsonHttpResponseHandler() {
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
						Toast.makeText(ProjectTransferActivity.this, "on failure", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// On a 200 reply, the model's description is toasted and closeActivity
						// leaves this screen. Other status codes only toast.
						if (statusCode == 200) {
							Gson gson = new Gson();
							DebtBuyConfirmModel model = gson.fromJson(response.toString(), new TypeToken<DebtBuyConfirmModel>() {
							}.getType());
							Toast.makeText(ProjectTransferActivity.this, model.getDescription(), Toast.LENGTH_SHORT).show();
							closeActivity();
						} else {
							Toast.makeText(ProjectTransferActivity.this, "on failure", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取用户绑定的银行卡信息
	 */
	protected void getBankData(String link) {
		// The request is sent only when the link contains the bank list URL.
		if (link.contains(ConstantManage.LINK_MY_BANK_LIST)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (statusCode == 200) {
						Gson gson = new Gson();
						MyBankModel myBankModel = gson.fromJson(response.toString(), new TypeToken<MyBankModel>() {}.getType());
						if (myBankModel != null) {
							String code = myBankModel.getCode();
							if ("000000".equals(code)) {
								if (myBankModel.getData() != null) {
									// On a code other than 000000, myBankList keeps its previous
									// value, null at first, and the quick-pay row then shows no
									// bank name.
									myBankList = myBankModel.getData().getMyBankList();
								}
							}
						}
					}
					// Counted on every reply, success or not, so the third request to finish still
					// opens the popup.
					userDataDone();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					userDataDone();
				}

			});
		}
	}

	/**
	 * 获取投资明细数据
	 */
	protected void getInvestData(String link) {
		// Runs only for the exact invest URL. The reply's data member is parsed on its own into
		// MyInvestModel.
		if (ConstantManage.LINK_MYINVEST.equals(link)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (statusCode == 200) {
						try {
							Gson gson = new Gson();
							MyInvestModel myInvest = gson.fromJson(response.getString("data"), MyInvestModel.class);
							if (myInvest != null) {
								// bidmoney is the current-product amount shown in the second pay
								// row. It stays 0 if no reply parses.
								bidmoney = myInvest.getBidmoney();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					userDataDone();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					userDataDone();
				}

			});
		}
	}

	/**
	 * 获取用户账户余额的数据
	 */
	protected void getAccountData(String link) {
		// A code containing 000000 updates overAmount. Any other code shows its description in a
		// one-button dialog.
		if (link.equals(ConstantManage.LINK_ACCOUNT)) {
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String description = response.getString("description");
						if (response.getString("code").contains("000000")) {
							Gson gson = new Gson();
							AccountModel mAccountModel = gson.fromJson(response.toString(),
									new TypeToken<AccountModel>() {}.getType());
							AccountModel.AccountModelData accountModelData = mAccountModel.getData();
							if (accountModelData != null) {
								// overAmount arrives as a string and is parsed here to the double
								// compared against the price in createPayPopWindow.
								overAmount = Double.parseDouble(accountModelData.getOverAmount());
							}
						} else {
							showOneBtnDialog(false, description);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the try, so a reply missing code or description still counts
					// toward userDataDone.
					userDataDone();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					userDataDone();
				}

			});
		}
	}

	/**
	 * 认购前的三个用户数据请求各在答复(成功或失败)后调用一次，最后一个打开认购弹框
	 */
	private void userDataDone() {
		// Pre-decrement against the count of 3 set by the confirm button: replies one and two
		// leave 2 and 1, and the third reaches 0 and posts GET_USER_DATA. A closing activity gets
		// no popup.
		if (--userDataLeft == 0 && !isFinishing()) {
			mHandler.sendEmptyMessage(GET_USER_DATA);
		}
	}

	// 获取债权转让详情
	@Override
	protected void getData(String link) {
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
				// A failure replaces the whole content area with the bad-network layout.
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					// The content layout is shown before parsing, so the table appears even if
					// some fields are missing.
					showContextLayout();
					Gson gson = new Gson();
					TransferDetailModel model = gson.fromJson(
							response.toString(),
							new TypeToken<TransferDetailModel>() {
							}.getType());
					transferDetailModelData = model.getData();
					// transferDetailItem is what the confirm button requires to be non-null and
					// what createBidPopWindow reads.
					transferDetailItem = transferDetailModelData.getZqzrxq();
					TextView transferDetailDeadline = (TextView) view1
							.findViewById(R.id.transfer_detail_deadline);
					TextView transferDetailWayOfReturn = (TextView) view1
							.findViewById(R.id.transfer_detail_way_of_return);
					TextView transferDetailValue = (TextView) view1
							.findViewById(R.id.transfer_detail_value);
					TextView transferDetailPrice = (TextView) view1
							.findViewById(R.id.transfer_detail_price);
					TextView transferDetailZqlv = (TextView) view1
							.findViewById(R.id.transfer_detail_zqlv);
					// F06 is scaled by 100 and rounded to two places half-up, so 0.0875 is shown
					// as 8.75%.
					double zqlv = transferDetailItem.getF06().doubleValue();
					// 展示表格数据
					transferDetailZqlv.setText(round(zqlv * 100, 2,
							BigDecimal.ROUND_HALF_UP)
							+ "%");
					transferDetailDeadline.setText(transferDetailItem.getF05()
							+ "个月");
					String method = transferDetailModelData.getHkfs();
					int changeStrId = 0;
					// Maps the repayment-method code to its string resource. Each of the four
					// codes has its own label.
					if ("DEBX".equals(method)) {
						changeStrId = R.string.DEBX;
					} else if ("MYFX".equals(method)) {
						changeStrId = R.string.DEBT_MYFX;
					} else if ("YCFQ".equals(method)) {
						changeStrId = R.string.YCFQ;
					} else if ("DEBJ".equals(method)) {
						changeStrId = R.string.DEBJ;
					}
					transferDetailWayOfReturn.setText(getApplicationContext()
							.getResources().getString(changeStrId));
					// F13 is shown as the value and F08 as the price. The subscribe popup later
					// uses F08 as the amount to pay.
					transferDetailValue.setText(transferDetailItem.getF13()
							+ "元");
					transferDetailPrice.setText(transferDetailItem.getF08()
							+ "元");
				}
			}
		});
	}

	// 获取项目数据
	protected void getProjectIntroData(String link) {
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
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String code = response.getString("code");
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							TransferProjectDetailIntroModel model = gson
									.fromJson(
											response.toString(),
											new TypeToken<TransferProjectDetailIntroModel>() {
											}.getType());
							// aData enables the two origin links. isIsdq true shows the intro
							// TextView; otherwise describe is rendered as HTML in the WebView.
							aData = model.getData();
							if (aData.isIsdq()) {
								intro.setVisibility(View.VISIBLE);
								webView.setVisibility(View.GONE);
							} else {
								// The default encoding and the charset in the MIME type are both
								// set to UTF-8 so that Chinese HTML text renders correctly.
								webView.getSettings().setDefaultTextEncodingName(
										"UTF-8");
								intro.setVisibility(View.GONE);
								webView.setVisibility(View.VISIBLE);
								webView.loadData(aData.getDescribe(),
										"text/html;charset=UTF-8", null);
							}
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

	// 获取转让人信息
	protected void getTransferorIntroData(String link) {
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
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String code = response.getString("code");
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							TransferorModel model = gson.fromJson(
									response.toString(),
									new TypeToken<TransferorModel>() {
									}.getType());
							// bData fills the transferor page, with the name and phone masked
							// before display.
							bData = model.getData();
							TextView tv1 = (TextView) linearLayout[1]
									.findViewById(R.id.transferor_name);
							TextView tv2 = (TextView) linearLayout[1]
									.findViewById(R.id.transferor_register_time);
							TextView tv3 = (TextView) linearLayout[1]
									.findViewById(R.id.transferor_cell_phone);
							// Keeps the first character and replaces every later one with a star,
							// so a three-character name shows as its first character followed by
							// "**".
							String name = bData.getRealName().substring(0, 1);
							for (int i = 1; i < bData.getRealName().length(); i++) {
								name += "*";
							}
							tv1.setText("转让人：" + name);
							tv2.setText("注册时间："
									+ getFormatDate(bData
											.getRegistrationTime()));
							String phone = bData.getMsisdn();
							// Keeps the first three and the characters from index 7 on, so
							// 12345678901 shows as 123****8901.
							phone = phone.substring(0, 3) + "****"
									+ phone.substring(7, phone.length());
							tv3.setText("联系电话：" + phone);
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

	// 获取投资记录数据
	protected void getRecordData(String link) {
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
				showBadnetworkLayout();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (statusCode == 200) {
					try {
						String code = response.getString("code");
						if ("000000".equals(code)) {
							Gson gson = new Gson();
							InvestRecordModel model = gson.fromJson(response
									.toString(),
									new TypeToken<InvestRecordModel>() {
									}.getType());
							// Each record adds one map to listItem, with the keys phone, time,
							// payment and way in the same order as the from array below.
							cData = model.getData();
							if (cData != null && cData.size() != 0) {
								ListView listView = (ListView) linearLayout[2]
										.findViewById(R.id.invest_record_listview);
								for (int i = 0; i < cData.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("phone", cData.get(i).getAccount());
									map.put(
											"time",
											getFormatDate(cData.get(i).getF06(),
													1));
									map.put("payment", cData.get(i).getF04());
									map.put("way", cData.get(i).getF13());
									listItem.add(map);
								}
								// Keys and view ids are paired by position: phone goes to
								// invest_record_phone, and so on through way.
								SimpleAdapter simpleAdapter = new SimpleAdapter(
										ProjectTransferActivity.this,
										listItem,
										R.layout.invest_record_item,
										new String[] { "phone", "time",
												"payment", "way" },
										new int[] { R.id.invest_record_phone,
												R.id.invest_record_time,
												R.id.invest_record_payment,
												R.id.invest_record_way });
								listView.setAdapter(simpleAdapter);
							}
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

	// 获取还款计划数据
	protected void getPlanData(String link) {
		// Nothing is sent once hasMore is false. Refresh resets it before calling.
		if (hasMore) {
			// Compares the rows asked for so far with the rows held. For page 3 with 20 per page,
			// 40 > 25 rows sets hasMore false, yet this page-3 request still goes out.
			if ((page - 1) * pageSize > dData.size()) {
				hasMore = false;
			}
			AsyncHttpClient client = getAsyncHttpClient();
			client.get(link, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// This is the only place loadFirstTime is cleared. The plan request is the
					// last one started in onCreate.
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
					// Called before the status check, so any success reply reveals the content.
					showContextLayout();
					if (statusCode == 200) {
						try {
							// refresh is true only after a pull-to-refresh, which restarts at page
							// 1. The old rows are dropped here so the fresh page replaces them.
							// Load-more sets it false, so each later page is appended to dData.
							if (refresh == true) {
								dData.clear();
								rAdapter.notifyDataSetChanged();
								// 清空下拉刷新数据
								bin_cListView.onRefreshComplete();
								bin_cListView.addMoreView();
							}
							// Closes the load-more footer on every parsed reply, whether it brings
							// rows or not.
							bin_cListView.onLoadMoreComplete();
							String code = response.getString("code");
							if ("000000".equals(code)) {
								Gson gson = new Gson();
								TransferRepaymentModel model = gson
										.fromJson(
												response.toString(),
												new TypeToken<TransferRepaymentModel>() {
												}.getType());
								if (model.getData() != null
										&& model.getData().size() > 0) {
									dData.addAll(model.getData());
									rAdapter.notifyDataSetChanged();
								} else {
									// Only an empty first page shows the empty layout. An empty
									// later page simply adds nothing.
									if (page == 1) {
										Drawable drawable = getResources().getDrawable(R.drawable.yyy_empty_image);
										// setCompoundDrawables draws using the drawable's own
										// bounds, so the bounds are set to its minimum size first.
										drawable.setBounds(0, 0,
														drawable.getMinimumWidth(),
														drawable.getMinimumHeight());
										tv_empty.setCompoundDrawables( null, drawable, null, null);
										CharSequence content = Html
												.fromHtml("亲亲,暂时没有还款计划！<br/><br/><font size='3' color =#18b4ef>请期待我们的下期吧!~</font>");
										showEmptyLayout(View.VISIBLE, content);
									}
								}
							} else {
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
	}

	protected void getDetailData(String link) {
	}

	/**
	 * 保留指定位数小数的方法
	 * 
	 * @param v
	 *            保留的数据
	 * @param scale
	 *            保留的位数
	 * @param roundingMode
	 *            舍入模式
	 * @return 舍入后的值
	 */
	public static double round(double v, int scale, int roundingMode) {
		// new BigDecimal(double) keeps the exact binary value, and setScale then rounds it. For
		// example, round(8.75, 2, ROUND_HALF_UP) gives 8.75.
		BigDecimal bd = new BigDecimal(v);
		return bd.setScale(scale, roundingMode).doubleValue();
	}

	/**
	 * 格式化日期显示
	 */
	public static String getFormatDate(String str) {
		// Expects tokens of month, day with a trailing comma, and year. "Mar 5, yyyy" splits into
		// Mar, "5," and yyyy and becomes "yyyy-3-5", with the month number not zero-padded.
		for (int i = 1; i <= 12; i++) {
			map.put(months[i - 1], i);
		}
		// Adds a lower-case "sept" month token. Only this overload accepts it.
		map.put("sept", 9);
		String[] strs = str.split(" ");
		strs[1] = strs[1].substring(0, strs[1].length() - 1);
		return strs[2] + "-" + map.get(strs[0]) + "-" + strs[1];
	}

	public static String getFormatDate(String str, int k) {
		for (int i = 1; i <= 12; i++) {
			map.put(months[i - 1], i);
		}
		String[] strs = str.split(" ");
		strs[1] = strs[1].substring(0, strs[1].length() - 1);
		// Also needs a fourth time token and drops its last three characters, so "10:30:15"
		// becomes "10:30". Any later token is ignored.
		return strs[2] + "-" + map.get(strs[0]) + "-" + strs[1] + " "
				+ strs[3].substring(0, strs[3].length() - 3);
	}

	/**
	 * 创建确定认购PoP对话框
	 */
	private void createBidPopWindow(View v) {
		// 输入默认初始化
		inputMoneyStr = "";
		// These selections are reset on each opening so that an earlier choice of pay method does
		// not carry into a new popup.
		inputMoney = 0.0d;
		paymentMethod = "";
		payType = "";
		indexJiaXiQuang = -1;
		indexHongBao = -1;
		// 转让信息显示
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.transfer_detail_confirm_window,
				null);
		mBidPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mBidPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mBidPopupWindow.setBackgroundDrawable(dw);
		mBidPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Shown at the bottom of the window that holds the anchor view. The anchor is tv_yqnhsy
		// when opened from mHandler.
		mBidPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		TextView tv_name = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_name);
		ImageView iv_back = (ImageView) view
				.findViewById(R.id.ummi_bid_detail_pop_iv_back);
		TextView tv_yqnhsy = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_yqnhsy);
		TextView tv_tzqx = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_tzqx);
		et_gmje = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_gmje);
		TextView tv_hb = (TextView) view
				.findViewById(R.id.ummi_bid_detail_pop_tv_hb);
		tv_zffs = (TextView) view.findViewById(R.id.ummi_bid_detail_pop_tv_zffs);
		tv_hxzf = (TextView) view.findViewById(R.id.ummi_bid_detail_pop_tv_hxzf);
		Button btn_ljtb = (Button) view
				.findViewById(R.id.ummi_bid_detail_pop_btn_ljtb);
		btn_ljtb.setText("立即认购");
		// 数据展示
		double zqlv = transferDetailItem.getF06().doubleValue();
		// 展示表格数据
		String yearStr = round(zqlv * 100, 2, BigDecimal.ROUND_HALF_UP) + "%";
		tv_name.setText(debtTransferModelData.getF12());
		iv_back.setOnClickListener(getPopOnClickListener(null));
		tv_yqnhsy.setText(yearStr);
		tv_tzqx.setText(transferDetailItem.getF05() + "个月");
		et_gmje.setText(transferDetailItem.getF08() + "元");
		// The price F08 is the amount the chosen pay methods must cover. calculatePayWay subtracts
		// the balances from it.
		inputMoney = transferDetailItem.getF08().doubleValue();// 投资金额
		if (yearStr.contains("+")) {
			String[] arr = yearStr.split("\\+");
			for (String str : arr) {
				if (str.contains("%")) {
					String perStr = str.replaceAll("%", "");
					double percent = Double.valueOf(perStr) / 100;
					yearRate += percent;
				}
			}
		} else {
			// The rate text is turned back into a fraction, so "8.75%" becomes 8.75 / 100 = 0.0875
			// in yearRate.
			if (yearStr.contains("%")) {
				yearRate = Double.valueOf(yearStr.replaceAll("%", "")) / 100;
			}
		}
		// The back icon, the pay-method text and the buy button share one listener that dispatches
		// on the clicked view id.
		tv_zffs.setOnClickListener(getPopOnClickListener(null));
		btn_ljtb.setOnClickListener(getPopOnClickListener(null));
	}

	private View.OnClickListener getPopOnClickListener(final TextView tv) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ummi_bid_detail_pop_iv_back:
					if (mBidPopupWindow != null) {
						mBidPopupWindow.dismiss();
					}
					break;
				case R.id.ummi_bid_detail_pop_tv_zffs:
					// 支付方式
					createPayPopWindow(tv_yqnhsy);
					break;
				case R.id.ummi_bid_detail_pop_btn_ljtb:
					// tv_hxzf holds the amount still due as written by calculatePayWay. Empty text
					// is treated as no pay method chosen.
					String hxzfStr = tv_hxzf.getText().toString();
					if ("".equals(hxzfStr)) {
						showToast("请选择支付方式");
					} else {
						// 判断该债权是否已认购完成
						if (debtTransferModelData.getF06().equals("YJS")) {
							showToast("无法操作，该债权已认购完成!");
						} else if (payType.contains("2") && Double.valueOf(hxzfStr) > 0) {
							// 快捷支付补足还需支付的部分，支付成功后再认购
							getShortcutPay();
						} else {
							confirmToBuy();
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * 支付方式
	 */
	private void createPayPopWindow(View v) {
		// A new map and a new list are built on every opening, so no earlier ticks remain.
		isSelected = new HashMap<Integer, Boolean>();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.umi_bid_pop_pay, null);
		mPayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPayPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPayPopupWindow.setBackgroundDrawable(dw);
		mPayPopupWindow.setAnimationStyle(R.style.popWindwow_Animation);
		mPayPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		TextView tv_back = (TextView) view
				.findViewById(R.id.umi_bid_pop_pay_tv_back);
		ListView listView = (ListView) view
				.findViewById(R.id.umi_bid_pop_pay_listView);
		Button btn_sure = (Button) view
				.findViewById(R.id.umi_bid_pop_pay_btn_sure);
		listPay = new ArrayList<PaymentModel>();
		// 可用资金判断
		boolean qtSelect = overAmount < inputMoney ? true : false;
		// Row order is balance at 0, current product at 1 and quick pay at 2, the indexes
		// calculatePayWay decodes.
		listPay.add(new PaymentModel("账户余额", overAmount, "", true));
		listPay.add(new PaymentModel("优米活期", bidmoney, "", qtSelect));
		if (myBankList != null && !myBankList.isEmpty()) {
			MyBankModel.MyBankListData bank = myBankList.get(0);
			String bankName = bank.getBankname();
			String bankNum = bank.getBankNumber();
			// Long card numbers are cut to their last four digits and shown as the bank name with
			// those digits in brackets. A number of four or fewer digits shows the bank name only.
			if (bankNum.length() > 4) {
				bankNum = bankNum.substring(bankNum.length() - 4);
				listPay.add(new PaymentModel("快捷支付", 0, bankName + "(" + bankNum
						+ ")", qtSelect));
			} else {
				listPay.add(new PaymentModel("快捷支付", 0, bankName, qtSelect));
			}
		} else {
			listPay.add(new PaymentModel("快捷支付", 0, "", qtSelect));
		}
		// 将所有的支付列表默认设置为未选择
		for (int i = 0; i < listPay.size(); i++) {
			isSelected.put(i, false);
		}
		PaymentAdapter mPaymentAdapter = new PaymentAdapter(this, listPay);
		listView.setAdapter(mPaymentAdapter);
		tv_back.setOnClickListener(getPayOnClickListener());
		btn_sure.setOnClickListener(getPayOnClickListener());
	}

	/**
	 * Binds one listPay entry per row and writes each checkbox toggle into isSelected under that
	 * row's position.
	 */
	private class PaymentAdapter extends CommonAdapter<PaymentModel> {

		public PaymentAdapter(Context context, List<PaymentModel> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
					parent, R.layout.umi_bid_pop_pay_list_item, position);
			TextView tv_index = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_tv_index);
			LinearLayout linear_check = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_linear_check);
			CheckBox checkBox = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_check);
			TextView tv_money = viewHolder
					.getView(R.id.umi_bid_pop_pay_list_item_tv_num);
			final PaymentModel model = getItem(position);
			// Row numbers are shown from 1, while positions and isSelected keys start at 0.
			tv_index.setText(position + 1 + "");
			checkBox.setText(model.getPayName());
			checkBox.setTag(position); // 将位置保存到Tag中
			String bankName = model.getBankName();
			// Rows with no bank name show their money amount; the quick-pay row shows the card
			// text instead.
			if ("".equals(bankName)) {
				tv_money.setText(model.getMoney() + "元");
			} else {
				tv_money.setText(bankName);
			}
			// isSelectBg sets whether the box can be clicked, and gray marks rows that cannot be
			// chosen.
			if (model.isSelectBg()) {
				checkBox.setClickable(true);
				tv_index.setBackgroundResource(R.color.white);
				linear_check.setBackgroundResource(R.color.white);
				tv_money.setBackgroundResource(R.color.white);
			} else {
				checkBox.setClickable(false);
				tv_index.setBackgroundResource(R.color.gray);
				linear_check.setBackgroundResource(R.color.gray);
				tv_money.setBackgroundResource(R.color.gray);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The tag holds the position of the row now bound, so the toggle updates that
					// row's entry only.
					int pos = (Integer) buttonView.getTag();// 得到CheckBox的Tag
					isSelected.put(pos, isChecked);// 更新数据源
				}
			});
			return viewHolder.getConvertView();
		}
	}

	private View.OnClickListener getPayOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.umi_bid_pop_pay_tv_back:
					if (mPayPopupWindow != null && mPayPopupWindow.isShowing()) {
						mPayPopupWindow.dismiss();
					}
					break;
				case R.id.umi_bid_pop_pay_btn_sure:
					// Collects the ticked rows. HashMap iteration order is not defined, so the
					// indexes are sorted below before use.
					Set<Map.Entry<Integer, Boolean>> set = isSelected.entrySet();
					Iterator<Map.Entry<Integer, Boolean>> iter = set.iterator();
					StringBuilder sb = new StringBuilder();
					StringBuilder sb_index = new StringBuilder();
					while (iter.hasNext()) {
						Map.Entry<Integer, Boolean> entry = iter.next();
						int key = entry.getKey();
						boolean val = entry.getValue();
						if (val) {
							sb.append(listPay.get(key).getPayName() + "+");
							sb_index.append(key + ",");
						}
					}
					// With nothing ticked, a toast is shown and the popup stays open.
					if (sb.length() > 0) {
						mPayPopupWindow.dismiss();
						sb.deleteCharAt(sb.length() - 1);
						tv_zffs.setText(sb.toString());
						// 当前选中的支付方式序号
						sb_index.deleteCharAt(sb_index.length() - 1);
						// For example, balance and quick pay ticked give "0,2,". The trailing
						// comma is dropped, the parts are split and sorted, and they are rejoined
						// as "02". String sort is enough because each index is one digit.
						String[] arr = sb_index.toString().split(",");
						Arrays.sort(arr);
						sb_index.delete(0, sb_index.length());
						for (String c : arr) {
							sb_index.append(c);
						}
						// 支付方式
						calculatePayWay(sb_index);
					} else {
						showToast("请选择支付方式");
					}
					break;
				}
			}
		};
	}

	private void calculatePayWay(StringBuilder sb_index) {
		// Each of the seven non-empty combinations of the three rows has a branch. Each branch
		// writes paymentMethod and the due amount shown in tv_hxzf, formatted with "#.##".
		payType = sb_index.toString();
		String flag = sb_index.toString();
		if ("0".equals(flag)) {
			// 账户余额、
			paymentMethod = "0";
			double cha = overAmount - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(cha >= 0 ? 0 : inputMoney - overAmount));
		} else if ("1".equals(flag)) {
			// 优米活期、
			paymentMethod = "1";
			double cha = bidmoney - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(cha >= 0 ? 0 : inputMoney - bidmoney));
		} else if ("2".equals(flag)) {
			// 快捷支付、
			paymentMethod = "0";
			// Quick pay alone makes the whole price due, written unformatted, so 1000 shows as
			// 1000.0.
			tv_hxzf.setText(inputMoney + "");
		} else if ("01".equals(flag)) {
			// 账户余额、优米活期
			paymentMethod = "2";
			// Both balances are added. With balance 300, current 200 and price 1000, cha is -500,
			// so 500 is shown as still due.
			double cha = overAmount + bidmoney - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(cha >= 0 ? 0 : inputMoney - overAmount - bidmoney));
		} else if ("02".equals(flag)) {
			// 账户余额、快捷支付
			paymentMethod = "0";
			double hxzf = overAmount - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(hxzf >= 0 ? 0 : inputMoney - overAmount));
		} else if ("12".equals(flag)) {
			// 优米活期、快捷支付
			paymentMethod = "3";
			double hxzf = bidmoney - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(hxzf >= 0 ? 0 : inputMoney - bidmoney));
		} else if ("012".equals(flag)) {
			// 账户余额、优米活期、快捷支付
			paymentMethod = "2";
			double cha = overAmount + bidmoney - inputMoney;
			tv_hxzf.setText(mDecimalFormat.format(cha >= 0 ? 0 : inputMoney - overAmount - bidmoney));
		}
	}

	/**
	 * 获取快捷支付功能
	 */
	private void getShortcutPay() {
		RequestParams params = new RequestParams();
		// The amount charged is the due amount text from tv_hxzf, not the full price.
		params.put("amount", tv_hxzf.getText().toString());
		params.put("chargeType", "android");
		AsyncHttpClient client = getAsyncHttpClient();
		client.post(ConstantManage.LINK_CHARGE_SDK, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						try {
							String code = response.getString("code");
							if ("000000".equals(code)) {
								Gson gson = new Gson();
								RechargeModel mRecharge = gson
										.fromJson(
												response.getString("data"),
												RechargeModel.class);
								String content4Pay = BaseHelper
										.toJSONString(mRecharge);
								MobileSecurePayer msp = new MobileSecurePayer();
								// The payer SDK returns its result string to mHandler, where code
								// 0000 leads on to confirmToBuy.
								msp.pay(content4Pay, mHandler, 1,
										ProjectTransferActivity.this, false);
							} else if ("000035".equals(code)) {
								// 未绑定银行卡，弹出绑卡的Dialog
								final DialogManage dialogManage = DialogManage
										.getInstance(ProjectTransferActivity.this);
								// Kept in a field so the two button listeners can dismiss the same
								// dialog.
								mDialog = dialogManage.getDialog();
								// 获得弹出Dialog的取消和绑卡按钮并注册其事件
								List<Button> buttons = dialogManage
										.showDialogTwoBut(
												getResources().getString(
														R.string.cancel),
												getResources()
														.getString(
																R.string.binding_first),
												getResources()
														.getString(
																R.string.noBoundBankCard));
								Button button1 = buttons.get(0);
								Button button2 = buttons.get(1);
								// 弹出对话框的取消按钮，然后取消对话框
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
									}
								});
								// 弹出对话框的绑卡按钮，进入绑定银行卡界面，然后取消对话框
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										setIntentClass(BoundBankCardActivity.class);
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
									}
								});
							} else {
								showToast("支付失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// A failure only closes the loading dialog. No message is shown.
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String strRet = (String) msg.obj;
				// msg.obj is the SDK's result string. ret_code and ret_msg are read with
				// optString, which returns an empty string when the key is missing.
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				// what 1 is the result code passed to MobileSecurePayer.pay below. 0000 goes on to
				// buy; ret_codes 2008 and 1006 produce a dialog; any other code shows nothing.
				if ("0000".equals(retCode)) {
					confirmToBuy();
				} else {
					if ("2008".equals(retCode) || "1006".equals(retCode)) {
						showOneBtnDialog(false, retMsg);
					}
				}
				break;
			}
			case GET_USER_DATA:
				// The subscribe popup is anchored on tv_yqnhsy and reads overAmount and the price
				// as they stand at this moment.
				createBidPopWindow(tv_yqnhsy);
				break;
			default:
				break;
			}
		}
	};

}

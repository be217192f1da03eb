/*
 * Covers the 月月盈 product flow against AppServer: the product list opened from MainActivity's grid,
 * UmiRegularDetailAct with its three tab fragments, the buy and payment popups, and
 * UmiRightListAct with transfer and cancel. Several helpers reach private activity fields by name
 * through AppServer.field, such as popups, fragments, loading flags and loaded lists, so renaming
 * those fields breaks these tests. detail() returns only after the detail's separate requests have
 * all answered. pay() fills the buy popup and picks payment sources; buy() then submits and reads
 * the dialog, and the two must run in that order. AppServer.failNext fails the next request to a
 * path so recovery can be checked.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.CreditorRightsTest.claim;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.regular.UmiRegularDetailAct;
import com.rensavia.umidai.regular.UmiRightListAct;
import com.rensavia.umidai.view.CustomListView;

import server.State;

/** 月月盈: the product list, the detail with its three tabs, buying, and my claims with transfer and cancel. */
@RunWith(RobolectricTestRunner.class)
public class RegularTest extends PaymentTestBase {

	/**
	 * The list screen puts its CustomListView as the first child of the base activity's content
	 * layout.
	 */
	private static CustomListView list(Activity screen) {
		return (CustomListView) ((ViewGroup) screen.findViewById(R.id.baseactivity_contextLayout)).getChildAt(0);
	}

	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The detail of a product as a list row starts it, once the header shows the detail. */
	private static UmiRegularDetailAct detail(int bidId, int gone) {
		// Starts the detail with the same extras a list row sends: intentTag is the product id as
		// an Integer and gone is a View visibility. It waits for the countdown text and for the
		// coupon, red packet and bank lists, so later popups find their data already loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmiRegularDetailAct.class)
				.putExtra("intentTag", Integer.valueOf(bidId)).putExtra("gone", gone);
		final UmiRegularDetailAct screen = Robolectric.buildActivity(UmiRegularDetailAct.class, intent).setup().get();
		AppServer.waitFor(() -> text(screen, R.id.umi_regular_detail_act_tv_tbsysj).length() > 0
				&& AppServer.field(screen, "jxjList") != null && AppServer.field(screen, "redPacketList") != null
				&& AppServer.field(screen, "myBankList") != null);
		return screen;
	}

	/** The view of one of the detail's tab fragments. */
	@SuppressWarnings("unchecked")
	private static View tab(UmiRegularDetailAct screen, int index) throws Exception {
		// A fragment's view stays null until its tab has been shown, which is why callers check
		// for null inside waitFor.
		return ((List<Fragment>) AppServer.field(screen, "fragments")).get(index).getView();
	}

	private static ViewGroup rowsOf(View tab) {
		return (ViewGroup) tab.findViewById(R.id.right_detail_fragment_linear);
	}

	private static View popup(Object screen, String name) throws Exception {
		// Each popup is a PopupWindow kept in a field, and its content view is where the inputs
		// live.
		return ((PopupWindow) AppServer.field(screen, name)).getContentView();
	}

	@Test
	public void listShowsCurrentAndPastProductsPagesAndOpensTheDetailForALoggedInUser() throws Exception {
		// Logged out, grid item 2 still opens the product list, but tapping a product asks for
		// login.
		MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) loggedOut.findViewById(R.id.tabhome_gridView)).performItemClick(null, 2, 2);
		Activity screen = AppServer.open(loggedOut);
		final CustomListView list = list(screen);
		AppServer.waitFor(() -> rows(list).size() == 3);
		assertEquals("优米月月盈", text(screen, R.id.baseactivity_title));
		// The first row is the upcoming product 12, whose countdown prints its publishTime; the
		// next row is product 10, marked hot.
		assertEquals(Arrays.asList("优米月月盈 第3期", "剩余倒计时：" + server.state().bid(12).publishTime, "10%", "年化收益", "3",
				"个月", "投资期限", "50", "万", "计划金额", "即将\n发布", "按月付息，到期还本"), rows(list).get(0));
		assertEquals(Arrays.asList("热", "优米月月盈 第1期", "10%", "年化收益", "3", "个月", "投资期限", "50", "万", "计划金额",
				"按月付息，到期还本"), rows(list).get(1));
		// Product 11 shows its base rate plus its bonus rate.
		assertEquals("11%+1%", rows(list).get(2).get(2));
		list.performItemClick(null, 2, 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Adds 20 more products, so the current list has 23 rows in pages of 20.
		BidListTest.openBids(server, 20, "YMYYY", "月月盈 第", 3, "MYFX");
		AppServer.account("13800001001", "secret1");
		MainActivity main = AppServer.login("13800001001", "secret1");
		((GridView) main.findViewById(R.id.tabhome_gridView)).performItemClick(null, 2, 2);
		screen = AppServer.open(main);
		final CustomListView current = list(screen);
		AppServer.waitFor(() -> rows(current).size() == 20);
		// The failed further page must leave the 20 rows in place, and the loading flag must clear
		// so that loadMore is allowed again.
		AppServer.failNext("app/user/appYmyyyList.htm");
		assertTrue(MoneyScreens.loadMore(current));
		AppServer.waitFor(() -> !(Boolean) AppServer.field(current, "mIsLoadingMore"));
		assertTrue("a failed page keeps the rows", current.isShown());
		// The retry fetches the remaining 3 rows, giving 23, after which loadMore reports the end.
		assertTrue(MoneyScreens.loadMore(current));
		AppServer.waitFor(() -> rows(current).size() == 23);
		assertTrue("the last page ends paging", !MoneyScreens.loadMore(current));
		// A pull to refresh reloads only the first page, dropping back to 20 rows.
		MoneyScreens.pullToRefresh(current);
		AppServer.waitFor(() -> rows(current).size() == 20);
		current.performItemClick(null, 2, 2);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UmiRegularDetailAct.class.getName(), next.getComponent().getClassName());
		// A current product passes its id, here 10, and VISIBLE as gone.
		assertEquals(10, next.getSerializableExtra("intentTag"));
		assertEquals(View.VISIBLE, next.getIntExtra("gone", -1));
		assertTrue(MoneyScreens.loadMore(current));
		AppServer.waitFor(() -> rows(current).size() == 23);

		// The right image switches to past products; the right layout is then hidden, and tapping
		// the one past product passes 13 with GONE.
		screen.findViewById(R.id.baseactivity_rightImg).performClick();
		final CustomListView past = list(screen);
		AppServer.waitFor(() -> rows(past).size() == 1);
		assertEquals(View.GONE, screen.findViewById(R.id.baseactivity_rightLayout).getVisibility());
		assertEquals("优米月月盈 往期", rows(past).get(0).get(0));
		past.performItemClick(null, 1, 1);
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(13, next.getSerializableExtra("intentTag"));
		assertEquals(View.GONE, next.getIntExtra("gone", -1));
	}

	@Test
	public void detailShowsTheProductItsClaimsAndItsInvestRecordsPagedByDraggingToTheBottom() throws Exception {
		State.Account other = AppServer.account("13800001000", "secret1");
		// 21 investments of 1000 to 1020 by another account into product 11. The records tab lists
		// the newest first, so 1020 is row 0, 1001 is row 19, and 1000 only appears after a
		// further page.
		for (int i = 0; i < 21; i++) {
			server.state().invest(other, server.state().bid(11), 1000 + i, null, null);
		}
		AppServer.account("13800001002", "secret1");
		AppServer.login("13800001002", "secret1");
		final UmiRegularDetailAct screen = detail(11, View.VISIBLE);
		assertEquals(Arrays.asList("禾信月月盈", "11%+1%", "6个月", "278790.00元"), Arrays.asList(
				text(screen, R.id.baseactivity_title), text(screen, R.id.umi_regular_detail_act_tv_yqnhsy),
				text(screen, R.id.umi_regular_detail_act_tv_xmqx), text(screen, R.id.umi_regular_detail_act_tv_syktje)));
		// the detail's broadcast carries no time and may land after the first tick: the next tick shows it again
		AppServer.waitFor(() -> text(screen, R.id.umi_regular_detail_act_tv_tbsysj).matches("[45]天\\d+小时\\d+分\\d+秒"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.umi_regular_detail_act_btn_ljtb).getVisibility());
		View bid = tab(screen, 0);
		assertEquals(Arrays.asList("11%+1%", "YM0002", "6个月", "300000.00", "100元", "等额本息"), Arrays.asList(
				shown(bid, R.id.bid_detail_fragment_tv_nhsy), shown(bid, R.id.bid_detail_fragment_tv_lsh),
				shown(bid, R.id.bid_detail_fragment_tv_tzqx), shown(bid, R.id.bid_detail_fragment_tv_jhze),
				shown(bid, R.id.bid_detail_fragment_tv_zdtzje), shown(bid, R.id.bid_detail_fragment_tv_syhqfs)));

		screen.findViewById(R.id.umi_regular_detail_act_tab_radio_zq).performClick();
		// Selecting the claims tab hides the product tab. The claims tab lists two borrowings with
		// rate, amount and term.
		AppServer.waitFor(() -> tab(screen, 1) != null && rowsOf(tab(screen, 1)).getChildCount() == 2);
		ViewGroup claims = rowsOf(tab(screen, 1));
		assertEquals(Arrays.asList("小微经营贷 B0201", "12%", "预期年化收益率", "150000.00", "借款金额(元)", "6个月", "借款期限"),
				AppServer.texts(claims.getChildAt(0)));
		assertEquals(View.GONE, tab(screen, 0).getVisibility());

		screen.findViewById(R.id.umi_regular_detail_act_tab_radio_tz).performClick();
		AppServer.waitFor(() -> tab(screen, 2) != null && rowsOf(tab(screen, 2)).getChildCount() == 20);
		final ViewGroup records = rowsOf(tab(screen, 2));
		// Index 20 is the last invest made, and the row prints its time cut to 16 characters, down
		// to the minute. Row 0 also carries the investor count, 21, and the masked phone.
		String time = server.state().investments.get(20).time;
		assertEquals(Arrays.asList("共有21名投资人投标", "138****1000\n\r" + time.substring(0, 16), "1020.0元", "手动投标"),
				AppServer.texts(records.getChildAt(0)));
		assertEquals(Arrays.asList("138****1000\n\r" + time.substring(0, 16), "1001.0元", "手动投标"),
				AppServer.texts(records.getChildAt(19)));
		ScrollView scroll = (ScrollView) screen.findViewById(R.id.umi_regular_detail_act_ScrollView);
		// a failed further page is asked for again by the next drag
		AppServer.failNext("app/user/appYmyyyRecord.htm");
		// Scrolling to the bottom and dragging is what makes the records tab ask for its next
		// page.
		dragToBottom(scroll);
		final View more = tab(screen, 2).findViewById(R.id.right_detail_fragment_linear_more);
		// Runs the handlers the drag posted before the test waits for the more indicator to turn
		// invisible, which marks that the failed request has ended.
		shadowOf(Looper.getMainLooper()).idle();
		AppServer.waitFor(() -> more.getVisibility() == View.INVISIBLE);
		assertTrue(records.isShown());
		// The second drag asks for the page again and adds the 21st row, 1000.
		dragToBottom(scroll);
		AppServer.waitFor(() -> records.getChildCount() == 21);
		assertEquals("1000.0元", AppServer.texts(records.getChildAt(20)).get(1));
	}

	/**
	 * scrollTo is clamped to the content end. The down, move and up events then form an upward
	 * drag of 100 pixels that the scroll view's touch handling sees while it is at the bottom.
	 */
	private static void dragToBottom(ScrollView scroll) {
		scroll.scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSecondDetailOpensOverTheFirstAndALeftDetailTakesItsLateRepliesQuietly() throws Exception {
		AppServer.account("13800001007", "secret1");
		AppServer.login("13800001007", "secret1");
		UmiRegularDetailAct first = detail(10, View.VISIBLE);
		first.findViewById(R.id.umi_regular_detail_act_tab_radio_zq).performClick();
		first.findViewById(R.id.umi_regular_detail_act_tab_radio_tz).performClick();
		// A second detail opens while the first still has its claims and records requests in
		// flight; its tabs must show product 11's own data.
		final UmiRegularDetailAct second = detail(11, View.VISIBLE);
		assertEquals("YM0002", shown(tab(second, 0), R.id.bid_detail_fragment_tv_lsh));
		second.findViewById(R.id.umi_regular_detail_act_tab_radio_zq).performClick();
		AppServer.waitFor(() -> tab(second, 1) != null && rowsOf(tab(second, 1)).getChildCount() == 2);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmiRegularDetailAct.class)
				.putExtra("intentTag", Integer.valueOf(12)).putExtra("gone", View.VISIBLE);
		// Created and started only, so requests go out, and then it is stopped and destroyed
		// before the replies land.
		ActivityController<UmiRegularDetailAct> left = Robolectric.buildActivity(UmiRegularDetailAct.class, intent).create().start();
		final Fragment bid = ((List<Fragment>) AppServer.field(left.get(), "fragments")).get(0);
		left.stop().destroy();
		// Passes once the destroyed screen's bid fragment has taken the late reply and set its
		// amount without throwing.
		AppServer.waitFor(() -> !"".equals(AppServer.field(bid, "amount")));
	}

	/** Types the amount, opens the payment popup, ticks the rows and confirms; returns the rows as it showed them. */
	private static List<List<String>> pay(UmiRegularDetailAct screen, String amount, int... ticks) throws Exception {
		// The amount is typed before the payment popup opens, because opening it checks the amount
		// against the minimum.
		View buy = popup(screen, "mBidPopupWindow");
		((EditText) buy.findViewById(R.id.ummi_bid_detail_pop_et_gmje)).setText(amount);
		buy.findViewById(R.id.ummi_bid_detail_pop_tv_zffs).performClick();
		View pay = popup(screen, "mPayPopupWindow");
		ListView list = (ListView) pay.findViewById(R.id.umi_bid_pop_pay_listView);
		// Rows are read before any tick, so they show the sources as first offered.
		List<List<String>> shown = rows(list);
		for (int row : ticks) {
			// Each tick gets a row view from the adapter and clicks its checkbox; the clickable
			// check fails if a source cannot be chosen.
			CheckBox box = (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.umi_bid_pop_pay_list_item_check);
			assertTrue(box.isClickable());
			box.performClick();
		}
		// Confirming writes the chosen sources and the shortfall back into the buy popup.
		pay.findViewById(R.id.umi_bid_pop_pay_btn_sure).performClick();
		return shown;
	}

	/** Taps the popup's buy button and returns the message dialog's text. */
	private static String buy(UmiRegularDetailAct screen) throws Exception {
		popup(screen, "mBidPopupWindow").findViewById(R.id.ummi_bid_detail_pop_btn_ljtb).performClick();
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		String message = AppServer.dialogText();
		// Button 1 dismisses the message, so the next buy() reads only its own dialog.
		AppServer.clickDialogButton(1);
		return message;
	}

	@Test
	public void buyWithBalanceAndCouponShowsTheSuccessWindowTheAssetTabAndTheClaim() throws Exception {
		State.Account a = MoneyScreens.userWithCard("13800001003", 10000);
		State.Coupon coupon = new State.Coupon();
		coupon.id = 7;
		coupon.rate = 1.5;
		coupon.validTime = "2025-03-31 23:59:59";
		a.coupons.add(coupon);
		final MainActivity main = MoneyScreens.assetTab("13800001003");
		final UmiRegularDetailAct screen = detail(10, View.VISIBLE);
		// Waits until the detail has loaded the 10000 balance, because the buy popup's checks read
		// it.
		AppServer.waitFor(() -> (Double) AppServer.field(screen, "overAmount") == 10000);
		screen.findViewById(R.id.umi_regular_detail_act_btn_ljtb).performClick();
		View buy = popup(screen, "mBidPopupWindow");
		assertEquals(Arrays.asList("优米月月盈 第1期", "320000.00元", "10%", "3个月", "1个"), Arrays.asList(
				shown(buy, R.id.ummi_bid_detail_pop_tv_name), shown(buy, R.id.ummi_bid_detail_pop_tv_syktje),
				shown(buy, R.id.ummi_bid_detail_pop_tv_yqnhsy), shown(buy, R.id.ummi_bid_detail_pop_tv_tzqx),
				shown(buy, R.id.ummi_bid_detail_pop_tv_jxj)));
		assertEquals(View.GONE, buy.findViewById(R.id.ummi_bid_detail_pop_table_hb).getVisibility());
		assertEquals("最低投资金额100元", ((EditText) buy.findViewById(R.id.ummi_bid_detail_pop_et_gmje)).getHint().toString());
		buy.findViewById(R.id.ummi_bid_detail_pop_tv_jxj).performClick();
		ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.boundbankcard_popup_ListView);
		// Picking the coupon shows its rate and expiry on the buy popup.
		coupons.performItemClick(null, 0, 0);
		assertEquals("1% 2025-03-31到期", shown(buy, R.id.ummi_bid_detail_pop_tv_jxj));

		List<List<String>> rows = pay(screen, "5000", 0);
		assertEquals(Arrays.asList(Arrays.asList("1", "账户余额", "10000.0元"), Arrays.asList("2", "禾信活期", "0.0元"),
				Arrays.asList("3", "快捷支付", "招商银行(5678)")), rows);
		// Expected income is 5000 × 10% × 3/12 = 125.0, and the coupon adds 5000 × 1.5% × 3/12 =
		// 18.75. The balance covers the amount, so the shortfall is 0.
		assertEquals(Arrays.asList("125.0元", "18.75元", "账户余额", "0"), Arrays.asList(
				shown(buy, R.id.ummi_bid_detail_pop_tv_yqsy), shown(buy, R.id.ummi_bid_detail_pop_tv_ewsy),
				shown(buy, R.id.ummi_bid_detail_pop_tv_zffs), shown(buy, R.id.ummi_bid_detail_pop_tv_hxzf)));
		buy.findViewById(R.id.ummi_bid_detail_pop_btn_ljtb).performClick();
		AppServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no_finance_pop_tv_notice) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("恭喜你，投标成功！", shown(done.getWindow().getDecorView(), R.id.no_finance_pop_tv_notice));
		// The success dialog appears and then the detail finishes.
		AppServer.waitFor(() -> screen.isFinishing());

		State.Investment i = server.state().investments.get(0);
		assertEquals(5000, i.amount, 0);
		assertEquals(1.5, i.couponRate, 0);
		assertEquals(3, i.schedule.size());
		assertEquals(Arrays.asList("2025-02-10", "2025-03-10", "2025-04-10"), Arrays.asList(i.schedule.get(0).date,
				i.schedule.get(1).date, i.schedule.get(2).date));
		// The first month's interest is 5000 × 10% / 12 = 41.67 plus the coupon's 5000 × 1.5% / 12
		// = 6.25, giving 47.92. All principal returns in the third month.
		assertEquals(47.92, i.schedule.get(0).interest, 0);
		assertEquals(5000, i.schedule.get(2).principal, 0);
		// 5000 is taken from the product's remaining 320000 and from the 10000 balance, and the
		// coupon becomes used.
		assertEquals(315000, server.state().bid(10).remain, 0);
		assertEquals("YSY", coupon.status);
		assertEquals(5000, a.balance, 0);
		assertEquals(5000, a.ymyyyInvested, 0);
		assertEquals(Arrays.asList("投标", "-5000.0"), Arrays.asList(a.fundRecords.get(0).kind, "" + a.fundRecords.get(0).amount));
		assertEquals("投标成功", a.letters.get(0).title);
		// The asset tab, opened before buying, refreshes to show the new investment.
		AppServer.waitFor(() -> text(main, R.id.tabasset_tv_umi_yyy_tzje).equals("投资金额：5000.00元"));

		main.findViewById(R.id.tabasset_linear_umi_yyy_zq).performClick();
		final UmiRightListAct claims = (UmiRightListAct) AppServer.open(main);
		final CustomListView repaying = (CustomListView) MoneyScreens.page((ViewPager) claims.findViewById(R.id.nmi_right_list_act_ViewPager), 0)
				.findViewById(R.id.public_listView_CustomListView);
		AppServer.waitFor(() -> rows(repaying).size() == 1);
		// The claims list shows the new claim at period 1 of 3, with the first month's 47.92 due.
		assertEquals(Arrays.asList("优米月月盈 第1期", "5000.0", "投资金额(元)", "47.92", "本期待收(元)", "1/3", "期数", "下期回款：",
				"2025-02-10", "标的详情", "申请转让"), rows(repaying).get(0));
	}

	@Test
	public void buyChecksTheAmountAndSourcesAndQuickPayBuysOnlyOncePaid() throws Exception {
		State.Account a = MoneyScreens.userWithCard("13800001004", 1000);
		// Balance 1000 plus 3000 in the current product gives two separate sources to combine.
		a.hqb = 3000;
		// Switches product 10 to a term counted in days, 90, which changes both the shown term and
		// the income formula.
		server.state().bid(10).days = true;
		server.state().bid(10).cycle = 90;
		State.RedPacket packet = new State.RedPacket();
		packet.id = 8;
		packet.money = 50;
		// The packet needs a single investment of 5000, so the 3500 buy later is refused.
		packet.bidMoney = 5000;
		packet.validTime = "2025-01-30 23:59:59";
		a.redPackets.add(packet);
		AppServer.login("13800001004", "secret1");
		final UmiRegularDetailAct screen = detail(10, View.VISIBLE);
		AppServer.waitFor(() -> (Double) AppServer.field(screen, "bidmoney") == 3000 && (Double) AppServer.field(screen, "overAmount") == 1000);
		screen.findViewById(R.id.umi_regular_detail_act_btn_ljtb).performClick();
		View buy = popup(screen, "mBidPopupWindow");
		((EditText) buy.findViewById(R.id.ummi_bid_detail_pop_et_gmje)).setText("50");
		buy.findViewById(R.id.ummi_bid_detail_pop_tv_zffs).performClick();
		// 50 is under the 100 minimum, so opening the payment popup is refused with a toast.
		assertEquals("投资金额不能低于最低投资金额", ShadowToast.getTextOfLatestToast());

		pay(screen, "5000", 0);
		// Paying 5000 from the balance alone leaves 5000 − 1000 = 4000 short, and buying then asks
		// for a recharge.
		assertEquals("4000", shown(buy, R.id.ummi_bid_detail_pop_tv_hxzf));
		// the product counts its term in days: 5000 × 10% × 90 / 365
		assertEquals(Arrays.asList("90天", "90天", "123.29元"), Arrays.asList(shown(tab(screen, 0), R.id.bid_detail_fragment_tv_tzqx),
				shown(buy, R.id.ummi_bid_detail_pop_tv_tzqx), shown(buy, R.id.ummi_bid_detail_pop_tv_yqsy)));
		assertEquals("可用余额不足，请充值!", buy(screen));
		// Row 2 is quick pay. The whole 2000 goes to it, and since the payer shadow reports
		// unpaid, only an order of 2000 is stored.
		pay(screen, "2000", 2);
		assertEquals("2000.0", shown(buy, R.id.ummi_bid_detail_pop_tv_hxzf));
		assertEquals("支付未完成", buy(screen));
		assertEquals(2000, server.state().orders.get(0).amount, 0);

		buy.findViewById(R.id.ummi_bid_detail_pop_tv_hb).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.boundbankcard_popup_ListView)).performItemClick(null, 0, 0);
		// The red packet shows 50 with 20 days left from the fixed today.
		assertEquals("50元  20天后过期", shown(buy, R.id.ummi_bid_detail_pop_tv_hb));
		// Ticking balance and current product offers 1000 + 3000 ≥ 3500, so nothing is short.
		// Buying still fails because 3500 is under the packet's 5000, and nothing is invested or
		// spent.
		assertEquals("3000.0元", pay(screen, "3500", 0, 1).get(1).get(2));
		assertEquals(Arrays.asList("账户余额+禾信活期", "0"), Arrays.asList(shown(buy, R.id.ummi_bid_detail_pop_tv_zffs),
				shown(buy, R.id.ummi_bid_detail_pop_tv_hxzf)));
		assertEquals("单笔投资满5000元才能使用该红包", buy(screen));
		assertTrue(server.state().investments.isEmpty());
		assertEquals(Arrays.asList("WSY", "3000.0", "1000.0"), Arrays.asList(packet.status, "" + a.hqb, "" + a.balance));

		// a new popup starts without the red packet; a paid quick pay credits the balance, then buys
		buy.findViewById(R.id.ummi_bid_detail_pop_iv_back).performClick();
		// A fresh buy popup opens here; its amount and sources are set again by pay().
		screen.findViewById(R.id.umi_regular_detail_act_btn_ljtb).performClick();
		ShadowMobileSecurePayer.paid = true;
		pay(screen, "2000", 2);
		popup(screen, "mBidPopupWindow").findViewById(R.id.ummi_bid_detail_pop_btn_ljtb).performClick();
		AppServer.waitFor(() -> !server.state().investments.isEmpty());
		// The newest fund record comes first: the recharge of 2000 credited by the paid quick pay,
		// then the 2000 buy, leaving the balance at 1000.
		assertEquals(Arrays.asList("投标", "充值"), Arrays.asList(a.fundRecords.get(0).kind, a.fundRecords.get(1).kind));
		assertEquals(2000, server.state().investments.get(0).amount, 0);
		// Id 0 shows the new popup carried no red packet.
		assertEquals(0, server.state().investments.get(0).redPacketId);
		assertEquals(1000, a.balance, 0);
	}

	/** A claim of the account in the given product, invested on the given day. */
	/** My claims, opened as the asset tab opens them, once the three lists are back. */
	private static UmiRightListAct claims(final int hk, final int jq, final int zr) {
		// Waits until the repaying, settled and transferred lists hold exactly the given counts,
		// so each test states what the server should return.
		final UmiRightListAct screen = Robolectric.buildActivity(UmiRightListAct.class).setup().get();
		AppServer.waitFor(() -> rows(page(screen, 0)).size() == hk && rows(page(screen, 1)).size() == jq
				&& rows(page(screen, 2)).size() == zr);
		return screen;
	}

	private static CustomListView page(UmiRightListAct screen, int index) {
		return (CustomListView) MoneyScreens.page((ViewPager) screen.findViewById(R.id.nmi_right_list_act_ViewPager), index)
				.findViewById(R.id.public_listView_CustomListView);
	}

	/** Taps a view of a row of the repaying list. */
	private static void tapInRow(UmiRightListAct screen, int row, int id) {
		// The list wraps its adapter in a HeaderViewListAdapter, so the row view is built from the
		// wrapped adapter. The click lands on that fresh view, whose handler acts on the same row
		// data.
		CustomListView list = page(screen, 0);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list)
				.findViewById(id).performClick();
	}

	@Test
	public void myClaimsListRepayingSettledAndTransferredAndAClaimGoesUpForTransferAndComesOffAgain() throws Exception {
		State.Account a = AppServer.account("13800001005", "secret1");
		// One claim still repaying in product 10, one settled in product 13, and one in product 11
		// sold for 2900 against a value of 3000 with a 14.5 fee. The loss shown is 3000 − 2900 =
		// 100.
		State.Investment held = claim(server, a, 10, 5000, LocalDate.of(2025, 1, 10));
		claim(server, a, 13, 2000, LocalDate.of(2024, 6, 1));
		CreditorRightsTest.sold(server, 5, claim(server, a, 11, 3000, LocalDate.of(2024, 12, 1)), 3000, 2900, 14.5);
		AppServer.login("13800001005", "secret1");
		UmiRightListAct screen = claims(1, 1, 1);
		assertEquals("优米月月盈债权列表", text(screen, R.id.baseactivity_title));
		assertEquals(Arrays.asList("优米月月盈 往期", "投资金额\n2000.0", "年利率\n10%", "已赚取金额\n50.01", "结清日期：2024-09-01",
				"标的详情"), rows(page(screen, 1)).get(0));
		assertEquals(Arrays.asList("优米月月盈 第2期", "2900.0元", "转让价格", "3000.0元", "债权价值", "14.5元", "手续费",
				"亏损：100.0元", "转让日期：2025-1-5"), rows(page(screen, 2)).get(0));
		// The transferred radio moves the pager to page 2. The row tap below still reads page 0,
		// and its detail link opens product 10 with GONE.
		screen.findViewById(R.id.nmi_right_list_act_radio_yzr).performClick();
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.nmi_right_list_act_ViewPager)).getCurrentItem());
		tapInRow(screen, 0, R.id.umi_right_hk_list_item_tv_bdxq);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UmiRegularDetailAct.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList(10, View.GONE), Arrays.asList(next.getSerializableExtra("intentTag"), next.getIntExtra("gone", -1)));

		tapInRow(screen, 0, R.id.adapter_reditorrights_new1_tv_apply_changer);
		AppServer.waitFor(() -> AppServer.field(screen, "mBidPopupWindow") != null);
		View pop = popup(screen, "mBidPopupWindow");
		// The range is 90% to 100% of the 5000 value, and the fee rate is 0.005, so typing 4800
		// gives a charge of 4800 × 0.005 = 24.0.
		assertEquals(Arrays.asList("优米月月盈 第1期", "5000.0", "4500.00~5000.00元", "0.005", "0.00"), Arrays.asList(
				shown(pop, R.id.reditor_apply_pop_window_title), shown(pop, R.id.reditor_apply_pop_window_value),
				shown(pop, R.id.reditor_apply_pop_window_range), shown(pop, R.id.reditor_apply_pop_window_fee),
				shown(pop, R.id.reditor_apply_pop_window_charge)));
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText("4800");
		assertEquals("24.0", shown(pop, R.id.reditor_apply_pop_window_charge));
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		// Once the listing is accepted, the row offers cancel, a toast confirms, and the popup
		// closes.
		AppServer.waitFor(() -> rows(page(screen, 0)).get(0).contains("取消转让"));
		assertEquals("恭喜你，债权转让申请已提交！", ShadowToast.getTextOfLatestToast());
		assertTrue(!((PopupWindow) AppServer.field(screen, "mBidPopupWindow")).isShowing());
		// Index 1 because index 0 holds the earlier sold transfer; the new one is in status ZRZ at
		// 4800 with a 24.0 fee.
		State.Transfer listed = server.state().transfers.get(1);
		assertEquals(Arrays.asList(held.id, a.id, "ZRZ"), Arrays.asList(listed.investmentId, listed.sellerId, listed.status));
		assertEquals(Arrays.asList(5000.0, 4800.0, 24.0), Arrays.asList(listed.value, listed.price, listed.fee));

		tapInRow(screen, 0, R.id.cancel_transfer);
		AppServer.waitFor(() -> rows(page(screen, 0)).get(0).contains("申请转让"));
		assertEquals("取消转让成功", ShadowToast.getTextOfLatestToast());
		// Cancelling restores the apply button and sets the transfer to YQX.
		assertEquals("YQX", listed.status);
	}

	@Test
	public void aFailedFurtherPageOfClaimsIsAskedForAgain() throws Exception {
		State.Account a = AppServer.account("13800001008", "secret1");
		// 21 claims fill one page of 20 plus one further page of 1, so failNext can fail the
		// further page and the retry can complete it.
		for (int i = 0; i < 21; i++) {
			claim(server, a, 10, 1000 + i, LocalDate.of(2025, 1, 10));
		}
		AppServer.login("13800001008", "secret1");
		final CustomListView repaying = page(claims(20, 0, 0), 0);
		AppServer.failNext("app/user/appMyYmyyyHKZ.htm");
		assertTrue(MoneyScreens.loadMore(repaying));
		AppServer.waitFor(() -> !(Boolean) AppServer.field(repaying, "mIsLoadingMore"));
		assertTrue(repaying.isShown());
		assertTrue(MoneyScreens.loadMore(repaying));
		AppServer.waitFor(() -> rows(repaying).size() == 21);
	}

	@Test
	public void transferNeedsAPriceInRangeAndCancelIsRefusedOnceSold() throws Exception {
		State.Account a = AppServer.account("13800001006", "secret1");
		claim(server, a, 10, 5000, LocalDate.of(2025, 1, 10));
		claim(server, a, 10, 1000, LocalDate.of(2024, 11, 1));
		claim(server, a, 10, 2000, LocalDate.of(2025, 1, 10));
		AppServer.login("13800001006", "secret1");
		UmiRightListAct screen = claims(3, 0, 0);
		// Row 1 is the 1000 claim bought earlier, now in its last period 3/3: 1000 + 1000 × 10% /
		// 12 = 1008.33 is still due, and it cannot be transferred.
		List<String> nearEnd = rows(page(screen, 0)).get(1);
		assertEquals(Arrays.asList("1000.0", "1008.33", "3/3", "2025-02-01", "不可转让"), Arrays.asList(nearEnd.get(1),
				nearEnd.get(3), nearEnd.get(5), nearEnd.get(8), nearEnd.get(10)));

		tapInRow(screen, 0, R.id.adapter_reditorrights_new1_tv_apply_changer);
		AppServer.waitFor(() -> AppServer.field(screen, "mBidPopupWindow") != null);
		View pop = popup(screen, "mBidPopupWindow");
		// An empty price is refused with a toast; "." gives a charge of 0.00 and then a format
		// toast.
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		assertEquals("转让金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText(".");
		assertEquals("0.00", shown(pop, R.id.reditor_apply_pop_window_charge));
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		assertEquals("输入格式非法，请重新输入！", ShadowToast.getTextOfLatestToast());
		// a lost submit leaves the screen usable
		AppServer.failNext("app/user/appZqzrOutSubmit.htm");
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText("4500");
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		// The failed submit shows the failure toast and keeps the content visible.
		AppServer.waitFor(() -> "on failure".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.baseactivity_contextLayout).getVisibility());
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText("4000");
		// 4000 is under the 4500 minimum, so the server refuses it; the popup stays open and no
		// transfer is stored.
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		AppServer.waitFor(() -> "转让价格须在4500.00~5000.00元之间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.baseactivity_contextLayout).getVisibility());
		assertTrue(((PopupWindow) AppServer.field(screen, "mBidPopupWindow")).isShowing());
		assertTrue(server.state().transfers.isEmpty());
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText("4500");
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		AppServer.waitFor(() -> rows(page(screen, 0)).get(0).contains("取消转让"));

		// A failed cancel leaves the screen usable, and the listing stays in place.
		AppServer.failNext("app/user/appZqzrCancel.htm");
		tapInRow(screen, 0, R.id.cancel_transfer);
		AppServer.waitFor(() -> "on failure".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.baseactivity_contextLayout).getVisibility());
		// sold in the market meanwhile: cancel is refused and the claim leaves the repaying list
		server.state().transfers.get(0).status = "YZR";
		tapInRow(screen, 0, R.id.cancel_transfer);
		AppServer.waitFor(() -> rows(page(screen, 0)).size() == 2);
		assertEquals("该转让已售出或已取消", ShadowToast.getTextOfLatestToast());
	}
}

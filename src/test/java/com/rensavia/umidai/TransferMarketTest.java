/*
 * Drives the app's debt-transfer screens against the test server's in-memory state. The listing
 * method plants transfers straight into that state, detail opens ProjectTransferActivity the way a
 * market row does and waits for its summary, and buy walks the agree, confirm and pay popups. Each
 * test seeds accounts and transfers first, then drives the screens and checks both what they show
 * and what the server state holds afterward: balances, fund records, letters, and the transfer's
 * status and buyer. Quick pay runs through ShadowMobileSecurePayer, whose static paid flag decides
 * whether the pay step ends unpaid or credits the order.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.CreditorRightsTest.claim;
import static com.rensavia.umidai.AppServer.field;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.rensavia.umidai.manage.UserManage;
import com.rensavia.umidai.model.DebtTransferModel;
import com.rensavia.umidai.view.CustomListView;

import galrono.loan.AssignmentOfDebt;
import galrono.loan.ProjectTransferActivity;
import server.Dispatcher;
import server.Handler;
import server.State;

/** The debt-transfer market, a transfer's detail, and buying a claim. */
@RunWith(RobolectricTestRunner.class)
public class TransferMarketTest extends PaymentTestBase {

	/** A 6000 claim in bid 7 (4039.67 of principal still to come) put up for transfer at the price. */
	private State.Transfer listing(State.Account seller, double price, String status) {
		State.Transfer t = new State.Transfer();
		// Ids run from 1 in creation order, and the id also sets the listing's day, so the third
		// listing is dated 2025-01-03; the market shows the highest id first.
		t.id = server.state().transfers.size() + 1;
		// Each listing plants its own new 6000 claim for the seller, so a test with thirteen
		// listings gives the seller thirteen claims.
		t.investmentId = claim(server, seller, 7, 6000, LocalDate.of(2024, 11, 10)).id;
		t.sellerId = seller.id;
		t.value = 4039.67;
		t.price = price;
		// The fee is half a percent of the price, rounded to cents: a 3950 price gives 19.75,
		// which the seller's fund records later show.
		t.fee = State.round2(price * 0.005);
		t.status = status;
		t.time = String.format("2025-01-%02d 09:00:00", t.id);
		server.state().transfers.add(t);
		return t;
	}

	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The transfer detail as a market row starts it, once the summary is back. */
	private static ProjectTransferActivity detail(State.Transfer t) {
		// The Gson-built extra carries only what a market row passes: F01 takes the claim's
		// investment id, F25 the transfer id and F24 the bid 7 that listing uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectTransferActivity.class).putExtra("intentTag",
				new Gson().fromJson("{\"F01\":" + t.investmentId + ",\"F25\":" + t.id + ",\"F24\":7,\"F12\":\"商户经营贷 往期\","
						+ "\"F06\":\"ZRZ\"}", DebtTransferModel.DebtTransferModelData.class));
		final ProjectTransferActivity screen = Robolectric.buildActivity(ProjectTransferActivity.class, intent).setup().get();
		// The summary arrives asynchronously, so callers get the screen only once its
		// transferDetailItem field is filled.
		AppServer.waitFor(() -> field(screen, "transferDetailItem") != null);
		return screen;
	}

	/**
	 * Ticks agree and taps buy; the confirm popup waits for the balance (held back a moment) and its
	 * pay rows show it; chooses them and taps buy.
	 */
	private void buy(final ProjectTransferActivity screen, final double balance, int... ticks) throws Exception {
		((CheckBox) screen.findViewById(R.id.check_bn)).setChecked(true);
		// The dispatcher's account handler is swapped for one that blocks on the latch, so the
		// balance reply cannot arrive before the popup check below.
		final Dispatcher paths = (Dispatcher) field(server, "mDispatcher");
		final Handler account = paths.find("app/user/account.htm");
		final CountDownLatch held = new CountDownLatch(1);
		paths.on("app/user/account.htm", c -> {
			held.await();
			account.handle(c);
		});
		try {
			screen.findViewById(R.id.comform_bn).performClick();
			// Idling the main looper runs every posted task; with the balance still held, the
			// confirm popup must be absent.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull("no popup before the balance is in", field(screen, "mBidPopupWindow"));
		} finally {
			paths.on("app/user/account.htm", account);
			held.countDown();
		}
		AppServer.waitFor(() -> field(screen, "mBidPopupWindow") != null);
		View pop = ((PopupWindow) field(screen, "mBidPopupWindow")).getContentView();
		pop.findViewById(R.id.ummi_bid_detail_pop_tv_zffs).performClick();
		View pay = ((PopupWindow) field(screen, "mPayPopupWindow")).getContentView();
		ListView list = (ListView) pay.findViewById(R.id.umi_bid_pop_pay_listView);
		// The expected text uses the double's string form, so a balance of 5000 must show as
		// 5000.0元; row 0 is the balance row.
		assertEquals("the popup waits for the balance", balance + "元", shown(list.getAdapter().getView(0, null, list),
				R.id.umi_bid_pop_pay_list_item_tv_num));
		// Each tick is a pay-row index; the tests tick row 0 for the balance and row 2 for quick
		// pay, alone or together.
		for (int row : ticks) {
			list.getAdapter().getView(row, null, list).findViewById(R.id.umi_bid_pop_pay_list_item_check).performClick();
		}
		// Confirms the chosen pay rows, then taps buy in the confirm popup; the outcome arrives
		// later, so callers wait for it.
		pay.findViewById(R.id.umi_bid_pop_pay_btn_sure).performClick();
		pop.findViewById(R.id.ummi_bid_detail_pop_btn_ljtb).performClick();
	}

	/** Logs the app out of one account and into another. */
	private static MainActivity switchTo(String phone) {
		// Clearing the login state drops the current session before assetTab takes the app to the
		// other account.
		UserManage.getInstance(RuntimeEnvironment.getApplication()).setLoginState(false);
		return MoneyScreens.assetTab(phone);
	}

	@Test
	public void marketListsTheClaimsOnSalePagedAndOpensTheDetail() throws Exception {
		State.Account seller = MoneyScreens.userWithCard("13800002101", 0);
		// Only ZRZ listings reach the market: of thirteen planted, the YQX and YZR ones are never
		// shown, leaving eleven, ten on the first page and one more on load-more.
		listing(seller, 3900, "YQX");
		listing(seller, 3900, "YZR");
		for (int k = 0; k < 11; k++) {
			listing(seller, 3800 + k, "ZRZ");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.tabhome_gridView)).performItemClick(null, 4, 4);
		Activity screen = AppServer.open(main);
		final CustomListView list = (CustomListView) ((ViewGroup) screen.findViewById(R.id.baseactivity_contextLayout)).getChildAt(0);
		AppServer.waitFor(() -> rows(list).size() == 10);
		assertEquals("债权转让", text(screen, R.id.baseactivity_title));
		// The top row is the last listing planted, id 13 priced at 3800 + 10 = 3810, with its date
		// taken from its id.
		assertEquals(Arrays.asList("商户经营贷 往期", "转让日期：", "2025-01-13", "12.00%", "年化收益率", "4个月", "剩余期限", "3810元",
				"转让价格"), rows(list).get(0));
		// failNext makes the next call to the list path fail once; the load-more must still end
		// its loading state and accept a second attempt, which then succeeds.
		AppServer.failNext("app/user/appZqzrList.htm");
		assertTrue(MoneyScreens.loadMore(list));
		AppServer.waitFor(() -> !(Boolean) field(list, "mIsLoadingMore"));
		assertTrue("a failed load-more is asked again", MoneyScreens.loadMore(list));
		AppServer.waitFor(() -> rows(list).size() == 11);
		// The eleventh row is the oldest ZRZ listing, id 3 priced at 3800, and column 7 holds its
		// price.
		assertEquals("3800元", rows(list).get(10).get(7));
		// A failed refresh only returns the header to state 0; the next refresh reloads the first
		// page of ten.
		AppServer.failNext("app/user/appZqzrList.htm");
		MoneyScreens.pullToRefresh(list);
		AppServer.waitFor(() -> (Integer) field(list, "mHeadState") == 0);
		MoneyScreens.pullToRefresh(list);
		AppServer.waitFor(() -> rows(list).size() == 10);
		// Position 1 is the first data row because the list's header sits at position 0, so this
		// opens transfer 13.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProjectTransferActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(13, ((DebtTransferModel.DebtTransferModelData) next.getSerializableExtra("intentTag")).getF25());

		// Marking every transfer YZR empties the market, and a refresh must both show the empty
		// text and clear the adapter's rows.
		for (State.Transfer t : server.state().transfers) {
			t.status = "YZR";
		}
		MoneyScreens.pullToRefresh(list);
		AppServer.waitFor(() -> text(screen, R.id.baseactivity_tv_empty).startsWith("亲亲,暂时没有债权可以转让哦！"));
		assertEquals("the list is told its rows are gone", list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void detailShowsTheSummaryTheFourTabsTheOriginalBidAndTheAgreements() throws Exception {
		State.Transfer t = listing(MoneyScreens.userWithCard("13800002102", 0), 3950, "ZRZ");
		final ProjectTransferActivity screen = detail(t);
		// linearLayout holds the four tab pages: 0 has the project intro, 1 the transferor, 2 the
		// investment record and 3 the repayment plan.
		final View[] pages = (View[]) field(screen, "linearLayout");
		final CustomListView plan = (CustomListView) pages[3].findViewById(R.id.repayment_listview);
		// The pages fill from separate replies, so the wait covers the transferor name, six plan
		// rows and the record adapter together.
		AppServer.waitFor(() -> shown(pages[1], R.id.transferor_name).length() > 0 && rows(plan).size() == 6
				&& ((ListView) pages[2].findViewById(R.id.invest_record_listview)).getAdapter() != null);
		assertEquals(Arrays.asList("商户经营贷 往期", "12.0%", "4个月", "等额本息", "4039.67元", "3950元"), Arrays.asList(
				text(screen, R.id.baseactivity_title), text(screen, R.id.transfer_detail_zqlv), text(screen, R.id.transfer_detail_deadline),
				text(screen, R.id.transfer_detail_way_of_return), text(screen, R.id.transfer_detail_value),
				text(screen, R.id.transfer_detail_price)));
		assertEquals(View.VISIBLE, pages[0].findViewById(R.id.transfer_detail_project_intro_webview).getVisibility());
		// Contact details are masked, so phone 13800002102 shows as 138****2102.
		assertEquals(Arrays.asList("转让人：张*", "注册时间：2025-1-10", "联系电话：138****2102"), AppServer.texts(pages[1]));
		List<String> record = rows((ListView) pages[2].findViewById(R.id.invest_record_listview)).get(0);
		assertEquals(Arrays.asList("138****2102", "6000", "手动投标"), Arrays.asList(record.get(0), record.get(2), record.get(3)));
		assertTrue(record.get(1).startsWith("2024-11-10 "));
		// The claim dated 2024-11-10 repays monthly from 2024-12-10 to 2025-5-10; the first
		// installment is paid, the last is still due and shows 1035.3 against 1035.29.
		assertEquals(Arrays.asList("2024-12-10", "1035.29", "本息", "已还"), rows(plan).get(0));
		assertEquals(Arrays.asList("2025-5-10", "1035.3", "本息", "待还"), rows(plan).get(5));
		assertEquals("the plan list is told of its rows", 6 + plan.getHeaderViewsCount() + plan.getFooterViewsCount(), plan.getCount());

		// Tapping the plan tab moves the pager to page 3 and highlights that tab in 0xFF18B4ED.
		screen.findViewById(R.id.repayment_plan).performClick();
		assertEquals(3, ((ViewPager) field(screen, "viewPager")).getCurrentItem());
		assertEquals(0xFF18B4ED, ((ColorDrawable) screen.findViewById(R.id.repayment_plan).getBackground()).getColor());
		pages[0].findViewById(R.id.orgin_detail).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("bidId", -1));
		screen.findViewById(R.id.tv_look_up).performClick();
		assertEquals("债权转让协议", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

		// Until agree is ticked, the notice link starts nothing and buy answers with a toast; once
		// ticked, the notice opens, and buy with no one logged in asks the user to log in.
		screen.findViewById(R.id.book_tv).performClick();
		assertNull("the notice opens once agreed", shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.comform_bn).performClick();
		assertEquals("请阅读并同意《投资风险告知书》", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.check_bn).performClick();
		screen.findViewById(R.id.book_tv).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals("投资风险告知书", next.getStringExtra("title"));
		assertTrue(next.getStringExtra("link").endsWith("financing/zqzr/appfxts.html"));
		screen.findViewById(R.id.comform_bn).performClick();
		assertEquals("您还未登录，是否现在登录？", AppServer.dialogText());
	}

	@Test
	public void failedRepliesLeaveNothingToCrashOnAndThePlanRefreshesAfterItsLastPage() throws Exception {
		State.Transfer t = listing(MoneyScreens.userWithCard("13800002107", 0), 3950, "ZRZ");
		// With the intro reply failed, the page has no project, so neither the image nor the link
		// starts an activity.
		AppServer.failNext("app/user/appZqzrDetailXmjs.htm");
		final ProjectTransferActivity screen = detail(t);
		View[] pages = (View[]) field(screen, "linearLayout");
		final CustomListView plan = (CustomListView) pages[3].findViewById(R.id.repayment_listview);
		AppServer.waitFor(() -> rows(plan).size() == 6);
		pages[0].findViewById(R.id.orgin_img).performClick();
		pages[0].findViewById(R.id.orgin_detail).performClick();
		assertNull("no project to open yet", shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.repayment_plan).performClick();
		// Six rows make up the whole plan, so load-more must come back and clear hasMore, and a
		// later pull-to-refresh must leave the same six rows.
		assertTrue(MoneyScreens.loadMore(plan));
		AppServer.waitFor(() -> !(Boolean) field(plan, "mIsLoadingMore") && !(Boolean) field(screen, "hasMore"));
		MoneyScreens.pullToRefresh(plan);
		AppServer.waitFor(() -> (Integer) field(plan, "mHeadState") == 0);
		assertEquals(6, rows(plan).size());

		AppServer.login("13800002107", "secret1");
		// Rebuilding from the same intent with the detail reply failed leaves the screen without a
		// transfer, so buy stops at a toast instead of opening a popup.
		AppServer.failNext("app/user/appZqzrDetail.htm");
		final ProjectTransferActivity failed = Robolectric.buildActivity(ProjectTransferActivity.class, screen.getIntent()).setup().get();
		final View[] failedPages = (View[]) field(failed, "linearLayout");
		AppServer.waitFor(() -> rows((CustomListView) failedPages[3].findViewById(R.id.repayment_listview)).size() == 6);
		((CheckBox) failed.findViewById(R.id.check_bn)).setChecked(true);
		failed.findViewById(R.id.comform_bn).performClick();
		assertEquals("no popup without the transfer", "获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClaimOneUserPutsUpIsBoughtByAnotherAndBothSeeIt() throws Exception {
		State.Account seller = MoneyScreens.userWithCard("13800002103", 0);
		State.Transfer t = listing(seller, 3950, "ZRZ");
		// The seller's invested total starts at the claim's 6000 so the sale's effect shows: 6000
		// - 4039.67 = 1960.33.
		seller.sbInvested = 6000;
		State.Account buyer = AppServer.account("13800002104", "secret1");
		buyer.balance = 5000;
		MainActivity main = AppServer.login("13800002104", "secret1");
		((GridView) main.findViewById(R.id.tabhome_gridView)).performItemClick(null, 4, 4);
		Activity market = AppServer.open(main);
		final CustomListView list = (CustomListView) ((ViewGroup) market.findViewById(R.id.baseactivity_contextLayout)).getChildAt(0);
		AppServer.waitFor(() -> rows(list).size() == 1);
		list.performItemClick(null, 1, 1);
		final ProjectTransferActivity screen = (ProjectTransferActivity) AppServer.open(market);
		AppServer.waitFor(() -> field(screen, "transferDetailItem") != null);
		// The buyer holds 5000 and pays with the balance row only.
		buy(screen, 5000, 0);
		View pop = ((PopupWindow) field(screen, "mBidPopupWindow")).getContentView();
		// Paying fully from the balance leaves nothing to pay another way, so the last field shows
		// 0.
		assertEquals(Arrays.asList("商户经营贷 往期", "12.0%", "4个月", "3950元", "账户余额", "0"), Arrays.asList(
				shown(pop, R.id.ummi_bid_detail_pop_tv_name), shown(pop, R.id.ummi_bid_detail_pop_tv_yqnhsy),
				shown(pop, R.id.ummi_bid_detail_pop_tv_tzqx), shown(pop, R.id.ummi_bid_detail_pop_tv_gmje),
				shown(pop, R.id.ummi_bid_detail_pop_tv_zffs), shown(pop, R.id.ummi_bid_detail_pop_tv_hxzf)));
		AppServer.waitFor(() -> screen.isFinishing());
		assertEquals("恭喜你，认购成功！", ShadowToast.getTextOfLatestToast());

		assertEquals(Arrays.asList("YZR", buyer.id), Arrays.asList(t.status, t.buyerId));
		// Index 1 is the buyer's new investment, added after the seller's claim at index 0. It
		// takes the transfer value 4039.67 as its amount and the four installments still to come,
		// leaving the seller's claim with its two past ones.
		State.Investment bought = server.state().investments.get(1);
		assertEquals(Arrays.asList(buyer.id, 7, 4039.67, 4, 2), Arrays.asList(bought.accountId, bought.bidId, bought.amount,
				bought.schedule.size(), server.state().investment(t.investmentId).schedule.size()));
		// Money moves as follows: the buyer has 5000 - 3950 = 1050 left, and the seller gets 3950
		// - 19.75 = 3930.25.
		assertEquals(Arrays.asList(1050.0, 3930.25, 4039.67, 1960.33), Arrays.asList(buyer.balance, seller.balance,
				buyer.sbInvested, seller.sbInvested));
		assertEquals(Arrays.asList("购买债权 -3950.0", "转让手续费 -19.75", "债权转让 3950.0"), Arrays.asList(
				buyer.fundRecords.get(0).kind + " " + buyer.fundRecords.get(0).amount,
				seller.fundRecords.get(0).kind + " " + seller.fundRecords.get(0).amount,
				seller.fundRecords.get(1).kind + " " + seller.fundRecords.get(1).amount));
		assertEquals(Arrays.asList("债权认购成功", "债权转让成功"), Arrays.asList(buyer.letters.get(0).title, seller.letters.get(0).title));
		// With its only listing sold, a freshly opened market shows the empty text.
		final AssignmentOfDebt empty = Robolectric.buildActivity(AssignmentOfDebt.class).setup().get();
		AppServer.waitFor(() -> text(empty, R.id.baseactivity_tv_empty).startsWith("亲亲,暂时没有债权可以转让哦！"));

		// The buyer's rights list shows the claim with none of its four installments repaid and
		// the next one due 2025-02-10.
		ReditorRightsActivity rights = CreditorRightsTest.creditorRights("13800002104", 1);
		assertEquals(Arrays.asList("商户经营贷 往期", "12%", "0.00元", "0/4", "2025-02-10"),
				rows(CreditorRightsTest.list(rights, 0)).get(0).subList(0, 5));
		main = switchTo("13800002103");
		assertEquals("可用余额：3930.25", text(main, R.id.tabasset_yue));
		main.findViewById(R.id.tabasset_Layout_quanxian).performClick();
		final ReditorRightsActivity sold = (ReditorRightsActivity) AppServer.open(main);
		sold.findViewById(R.id.reditorrights_radio3).performClick();
		AppServer.waitFor(() -> rows(CreditorRightsTest.list(sold, 3)).size() == 1);
		// The sold row shows the loss as value minus price, 4039.67 - 3950 = 89.67, beside the
		// 19.75 fee.
		assertEquals(Arrays.asList("商户经营贷 往期", "3950.0元", "转让价格", "4039.67元", "债权价值", "19.75元", "手续费",
				"亏损：89.67元", "转让日期：2025-1-10"), rows(CreditorRightsTest.list(sold, 3)).get(0));
		AppServer.waitFor(() -> CreditorRightsTest.list(sold, 0).getVisibility() == View.GONE);
	}

	@Test
	public void buyingRefusesTheSellerAndAShortBalanceAndQuickPayBuysOnlyOncePaid() throws Exception {
		State.Account seller = MoneyScreens.userWithCard("13800002105", 0);
		State.Transfer t = listing(seller, 3950, "ZRZ");
		AppServer.login("13800002105", "secret1");
		ProjectTransferActivity screen = detail(t);
		// When the seller tries to buy their own listing, the app refuses after the pay step with
		// a toast, and the screen finishes.
		buy(screen, 0, 0);
		final ProjectTransferActivity own = screen;
		AppServer.waitFor(() -> own.isFinishing());
		assertEquals("不能认购自己转让的债权", ShadowToast.getTextOfLatestToast());

		State.Account buyer = MoneyScreens.userWithCard("13800002106", 100);
		switchTo("13800002106");
		final ProjectTransferActivity short1 = detail(t);
		// With 100 in the balance, the remaining amount shows as 3950 - 100 = 3850, and paying
		// from the balance alone fails.
		buy(short1, 100, 0);
		assertEquals("3850", shown(((PopupWindow) field(short1, "mBidPopupWindow")).getContentView(), R.id.ummi_bid_detail_pop_tv_hxzf));
		AppServer.waitFor(() -> short1.isFinishing());
		assertEquals("可用余额不足", ShadowToast.getTextOfLatestToast());

		final ProjectTransferActivity quick = detail(t);
		// Quick pay alone orders the full 3950; the pay step ends unpaid, so the dialog reports
		// it, and neither the transfer nor the balance changes.
		buy(quick, 100, 2);
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		assertEquals("支付未完成", AppServer.dialogText());
		assertEquals(3950, server.state().orders.get(0).amount, 0);
		assertEquals(Arrays.asList("ZRZ", 100.0), Arrays.asList(t.status, buyer.balance));

		AppServer.clickDialogButton(1);
		// With paid set, the pay step posts a signed notify for the order. Ticking both balance
		// and quick pay orders only the 3850 beyond the balance, the balance is used up, and the
		// transfer is sold.
		ShadowMobileSecurePayer.paid = true;
		final ProjectTransferActivity paid = detail(t);
		buy(paid, 100, 0, 2);
		AppServer.waitFor(() -> paid.isFinishing());
		assertEquals("恭喜你，认购成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("YZR", 3850.0, 0.0), Arrays.asList(t.status, server.state().orders.get(1).amount, buyer.balance));
		// Index 0 holds the purchase and index 1 the top-up that quick pay credited.
		assertEquals(Arrays.asList("购买债权", "充值"), Arrays.asList(buyer.fundRecords.get(0).kind, buyer.fundRecords.get(1).kind));
	}
}

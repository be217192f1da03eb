/*
 * Covers the creditor-rights screen reached from the asset tab, the transfer market, and older
 * detail screens built directly from intents. Claims and transfers are written into server state
 * through claim and sold. creditorRights then opens the screen and waits for tab 1's first page.
 * list and tapInRow reach into a tab's CustomListView and its wrapped adapter. Tests check each
 * tab's texts and paging, the transfer popup and its fee, cancelling a transfer, a retried
 * load-more after a failure, and a sold row parsed by Gson without a name.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.rensavia.umidai.adapter.ReditorRightsAdapter4;
import com.rensavia.umidai.model.DebtTransferModel;
import com.rensavia.umidai.model.ReditorRightsModel1;
import com.rensavia.umidai.model.ReditorRightsModel2;
import com.rensavia.umidai.model.ReditorRightsModel4;
import com.rensavia.umidai.view.CustomListView;

import galrono.loan.AssignmentOfDebt;
import galrono.loan.DebtDetailActivity;
import server.Server;
import server.State;

/** My creditor rights (four tabs, transfer, cancel) and the older detail screens no code starts. */
@RunWith(RobolectricTestRunner.class)
public class CreditorRightsTest {

	/**
	 * Started anew before every test by seed, and passed to the static helpers because they cannot
	 * reach the field.
	 */
	private Server server;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		// A fixed today keeps the interest amounts, next-payment dates and holding periods in the
		// assertions stable.
		server.setToday(LocalDate.of(2025, 1, 10));
	}

	/** A claim of the account in the given bid, invested on the given day (the bid keeps its status). */
	static State.Investment claim(Server server, State.Account a, int bidId, double amount, LocalDate day) {
		// Today is saved so the server clock can be moved to the investment day and put back after
		// invest has dated the claim.
		LocalDate today = server.state().today();
		State.Bid b = server.state().bid(bidId);
		// The bid's status is saved here and restored at the end, so whatever invest does to it is
		// undone and the bid stays in the state the tab filters rely on.
		String status = b.status;
		server.setToday(day);
		State.Investment i = server.state().invest(a, b, amount, null, null);
		server.setToday(today);
		b.status = status;
		return i;
	}

	/** A transfer of the claim that account 1 bought on 2025-01-05 at the price, less the fee. */
	static void sold(Server server, int id, State.Investment claim, double value, double price, double fee) {
		// The record has status YZR and fixed listing and sale times; the sold tab shows the sale
		// time as 2025-1-5.
		State.Transfer t = new State.Transfer();
		t.id = id;
		t.investmentId = claim.id;
		t.sellerId = claim.accountId;
		t.buyerId = 1;
		t.value = value;
		t.price = price;
		t.fee = fee;
		t.status = "YZR";
		t.time = "2025-01-02 09:00:00";
		t.soldTime = "2025-01-05 10:20:30";
		server.state().transfers.add(t);
	}

	/** My creditor rights, opened from the logged-in account's asset tab, once tab 1 is back. */
	static ReditorRightsActivity creditorRights(String phone, final int rows) {
		MainActivity main = MoneyScreens.assetTab(phone);
		main.findViewById(R.id.tabasset_Layout_quanxian).performClick();
		// The click on the asset tab's row starts the screen, and AppServer.open returns the
		// activity that was started.
		final ReditorRightsActivity screen = (ReditorRightsActivity) AppServer.open(main);
		// Waiting for the exact row count keeps later row assertions from running before the first
		// reply has filled tab 1.
		AppServer.waitFor(() -> rows(list(screen, 0)).size() == rows);
		return screen;
	}

	static CustomListView list(ReditorRightsActivity screen, int tab) {
		// The tab index is the page index in the ViewPager, 0 being the first tab.
		return (CustomListView) MoneyScreens.page((ViewPager) screen.findViewById(R.id.reditorrights_vPager), tab)
				.findViewById(R.id.public_listView_CustomListView);
	}

	/** Taps a view of a row of tab 1. */
	private static void tapInRow(ReditorRightsActivity screen, int row, int id) {
		CustomListView list = list(screen, 0);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	@Test
	public void fourTabsListTheClaimsByStatusPagedAndOpenTheBid() throws Exception {
		State.Account a = AppServer.account("13800002001", "secret1");
		// Twenty-one claims in bid 7 overflow the first page of 20 by exactly one.
		for (int k = 0; k < 21; k++) {
			claim(server, a, 7, 1000 + k * 100, LocalDate.of(2024, 11, 10));
		}
		claim(server, a, 1, 2000, LocalDate.of(2025, 1, 9));
		claim(server, a, 8, 3000, LocalDate.of(2024, 8, 1));
		claim(server, a, 10, 5000, LocalDate.of(2025, 1, 9));
		sold(server, 3, claim(server, a, 7, 2500, LocalDate.of(2024, 11, 10)), 2000, 1900, 9.5);
		final ReditorRightsActivity screen = creditorRights("13800002001", 20);
		assertEquals("我的债权", text(screen, R.id.baseactivity_title));
		final CustomListView repaying = list(screen, 0);
		assertEquals(Arrays.asList("商户经营贷 往期", "12%", "55.12元", "2/6", "2025-02-10", "年利率", "已获利息", "期数",
				"下期回款", "查看", "申请转让"), rows(repaying).get(0));
		// loadMore reports true while a further page is asked for and false at 220 once all 21
		// rows are shown.
		assertTrue(MoneyScreens.loadMore(repaying));
		AppServer.waitFor(() -> rows(repaying).size() == 21);
		// Row 0 holds the 3000 claim and row 20 the 1000 one, and interest scales with amount:
		// 55.12 / 3 ≈ 18.37.
		assertEquals("18.37元", rows(repaying).get(20).get(2));
		assertFalse(MoneyScreens.loadMore(repaying));
		tapInRow(screen, 0, R.id.adapter_reditorrights_new1_tv_look);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), next.getComponent().getClassName());
		// The started intent carries the row's model as a Serializable extra, and its bid id is
		// the one tapped.
		assertEquals(7, ((ReditorRightsModel1.ReditorRightsModel1Data) next.getSerializableExtra("intentTag")).getBidId());

		screen.findViewById(R.id.reditorrights_radio1).performClick();
		final CustomListView tender = list(screen, 1);
		AppServer.waitFor(() -> rows(tender).size() == 1);
		List<String> row = rows(tender).get(0);
		assertEquals(Arrays.asList("车辆周转贷 第1期", "已投", ": 67%", "12%", "2000.00元", "0/3"), row.subList(0, 6));
		// The remaining time depends on the real clock, so only its shape is checked.
		assertTrue(row.get(6).matches("\\d+天\\d+小时"));
		// Position 1 is the first data row because the adapter is wrapped with a header in front
		// of it.
		tender.performItemClick(null, 1, 1);
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, ((ReditorRightsModel2.ReditorRightsModel2Data) next.getSerializableExtra("intentTag")).getBidId());

		screen.findViewById(R.id.reditorrights_radio2).performClick();
		final CustomListView settled = list(screen, 2);
		AppServer.waitFor(() -> rows(settled).size() == 1);
		assertEquals(Arrays.asList("车辆周转贷 往期", "11%", "3000.00", "82.50元", "2024-11-01"), rows(settled).get(0).subList(0, 5));

		screen.findViewById(R.id.reditorrights_radio3).performClick();
		final CustomListView sold = list(screen, 3);
		AppServer.waitFor(() -> rows(sold).size() == 1);
		// The loss is value minus price, 2000 − 1900 = 100.0, and the fee is the 9.5 given to
		// sold.
		assertEquals(Arrays.asList("商户经营贷 往期", "1900.0元", "转让价格", "2000.0元", "债权价值", "9.5元", "手续费",
				"亏损：100.0元", "转让日期：2025-1-5"), rows(sold).get(0));
	}

	@Test
	public void applyingShowsTheFeeAndPutsTheClaimOnTheMarketAndCancelTakesItOff() throws Exception {
		State.Account a = MoneyScreens.userWithCard("13800002002", 0);
		claim(server, a, 7, 6000, LocalDate.of(2024, 11, 10));
		final ReditorRightsActivity screen = creditorRights("13800002002", 1);
		tapInRow(screen, 0, R.id.adapter_reditorrights_new1_tv_apply_changer);
		// The popup belongs to tab 1's adapter, so the test waits until that adapter's field is
		// set before reading its content.
		final Object adapter = AppServer.field(screen, "reditorRightsAdapter1");
		AppServer.waitFor(() -> AppServer.field(adapter, "mBidPopupWindow") != null);
		View pop = ((PopupWindow) AppServer.field(adapter, "mBidPopupWindow")).getContentView();
		// The range runs from 90% of the value to the value: 4039.67 × 0.9 = 3635.70. The charge
		// is 0.00 until a price is typed.
		assertEquals(Arrays.asList("商户经营贷 往期", "4039.67", "3635.70~4039.67元", "0.005", "0.00"), Arrays.asList(
				shown(pop, R.id.reditor_apply_pop_window_title), shown(pop, R.id.reditor_apply_pop_window_value),
				shown(pop, R.id.reditor_apply_pop_window_range), shown(pop, R.id.reditor_apply_pop_window_fee),
				shown(pop, R.id.reditor_apply_pop_window_charge)));
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		// Submitting with no price is refused on the screen with a toast.
		assertEquals("转让金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.reditor_apply_pop_window_price)).setText("3950");
		// The charge follows the typed price at the shown rate: 3950 × 0.005 = 19.75.
		assertEquals("19.75", shown(pop, R.id.reditor_apply_pop_window_charge));
		pop.findViewById(R.id.reditor_apply_pop_window_submit).performClick();
		AppServer.waitFor(() -> rows(list(screen, 0)).get(0).contains("取消转让"));
		assertEquals("恭喜你，债权转让申请已提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(((PopupWindow) AppServer.field(adapter, "mBidPopupWindow")).isShowing());
		State.Transfer t = server.state().transfers.get(0);
		// The server stored the transfer with status ZRZ and the value, price and fee the popup
		// showed.
		assertEquals(Arrays.asList("ZRZ", 4039.67, 3950.0, 19.75), Arrays.asList(t.status, t.value, t.price, t.fee));
		assertEquals("商户经营贷 往期", rows(market()).get(0).get(0));

		tapInRow(screen, 0, R.id.adapter_reditorright_new1_tv_cancel_changer);
		AppServer.waitFor(() -> rows(list(screen, 0)).get(0).contains("申请转让"));
		assertEquals("取消转让成功", ShadowToast.getTextOfLatestToast());
		// Cancelling sets the stored transfer to YQX, and tab 1 again offers 申请转让 for the row.
		assertEquals("YQX", t.status);
		final AssignmentOfDebt empty = Robolectric.buildActivity(AssignmentOfDebt.class).setup().get();
		// With the only transfer cancelled, the market has nothing to list and shows its empty
		// text.
		AppServer.waitFor(() -> text(empty, R.id.baseactivity_tv_empty).startsWith("亲亲,暂时没有债权可以转让哦！"));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainOnceTheListIsBack() throws Exception {
		State.Account a = AppServer.account("13800002003", "secret1");
		for (int k = 0; k < 21; k++) {
			claim(server, a, 7, 1000, LocalDate.of(2024, 11, 10));
		}
		final ReditorRightsActivity screen = creditorRights("13800002003", 20);
		// the load-more fails while the user opens tab 2, whose reply brings the screen back
		AppServer.failNext("app/user/myCreditorList.htm");
		MoneyScreens.loadMore(list(screen, 0));
		MoneyScreens.failed(server, "app/user/myCreditorList.htm");
		screen.findViewById(R.id.reditorrights_radio1).performClick();
		// The account has no claims in a bidding bid, so tab 2 answers with an empty list, and
		// that reply shows the screen again.
		final View empty = ((View) list(screen, 1).getParent()).findViewById(R.id.public_listView_tv_empty);
		AppServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.reditorrights_radio0).performClick();
		MoneyScreens.loadMore(list(screen, 0));
		AppServer.waitFor(() -> rows(list(screen, 0)).size() == 21);
	}

	@Test
	public void aSoldRowWithoutANameShowsNoTitle() {
		// The date is in Gson's default Date format so that both rows parse.
		String day = "\"F06\":\"Jan 5, 2025 10:20:30 AM\"";
		ReditorRightsAdapter4<ReditorRightsModel4.ReditorRightsModel4Data> sold = new ReditorRightsAdapter4<>(
				RuntimeEnvironment.getApplication(), Arrays.asList(
						new Gson().fromJson("{\"jkbName\":\"商户经营贷 往期\"," + day + "}", ReditorRightsModel4.ReditorRightsModel4Data.class),
						new Gson().fromJson("{" + day + "}", ReditorRightsModel4.ReditorRightsModel4Data.class)));
		ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
		// Row 1 reuses row 0's view as its convert view, so an empty title proves the old name is
		// cleared rather than left over.
		assertEquals("", shown(sold.getView(1, sold.getView(0, null, parent), parent), R.id.title));
	}

	/** The debt-transfer market (home tile 4), once its first page is back with rows. */
	static CustomListView market() {
		AssignmentOfDebt screen = Robolectric.buildActivity(AssignmentOfDebt.class).setup().get();
		// The market list is the first child of the content layout and has no id of its own to
		// look up.
		final CustomListView list = (CustomListView) ((ViewGroup) screen.findViewById(R.id.baseactivity_contextLayout)).getChildAt(0);
		AppServer.waitFor(() -> rows(list).size() > 0);
		return list;
	}

	private static String shown(View root, int id) {
		// Reads text under any root view, such as a popup or a page, where MoneyScreens.text is
		// given an activity.
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void olderScreensShowTheBidTheProjectAndTheirPlaceholder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReditorRightsDetailActivity.class).putExtra("intentTag",
				new Gson().fromJson("{\"bidId\":7}", ReditorRightsModel1.ReditorRightsModel1Data.class));
		final ReditorRightsDetailActivity bid = Robolectric.buildActivity(ReditorRightsDetailActivity.class, intent).setup().get();
		// both replies (bid.htm and bidItem.htm) fill the same fields
		AppServer.waitFor(() -> text(bid, R.id.reditorrightsdetail_title).length() > 0
				&& server.log().stream().filter(l -> l.contains("/app/bid/publics/")).count() == 2);
		// A further half second of real time lets a late reply finish writing the fields before
		// they are compared.
		final long settled = System.currentTimeMillis() + 500;
		AppServer.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals("债权详情", text(bid, R.id.baseactivity_title));
		State.Bid b = server.state().bid(7);
		assertEquals(Arrays.asList("商户经营贷 往期", "还款中", "12%", "6个月", "100元", "50000元", "100000.00元", b.publishTime,
				b.endTime, "0", "100000.00", "B", "等额本息"), Arrays.asList(text(bid, R.id.reditorrightsdetail_title),
				text(bid, R.id.reditorrightsdetail_status), text(bid, R.id.reditorrightsdetail_yearEarnings),
				text(bid, R.id.reditorrightsdetail_term), text(bid, R.id.reditorrightsdetail_minInvestment),
				text(bid, R.id.reditorrightsdetail_maxInvestment), text(bid, R.id.reditorrightsdetail_amount),
				text(bid, R.id.reditorrightsdetail_publishTime), text(bid, R.id.reditorrightsdetail_endTime),
				text(bid, R.id.reditorrightsdetail_peopleNum), text(bid, R.id.reditorrightsdetail_tzze),
				text(bid, R.id.reditorrightsdetail_creditRating), text(bid, R.id.reditorrightsdetail_paymentType)));

		intent = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class).putExtra("intentTag",
				new Gson().fromJson("{\"F01\":1,\"F25\":1,\"F24\":7,\"F12\":\"商户经营贷 往期\",\"F06\":\"ZRZ\"}",
						DebtTransferModel.DebtTransferModelData.class));
		final TransferDetailActivity project = Robolectric.buildActivity(TransferDetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) project.findViewById(R.id.viewpager);
		// The pages of the ViewPager are kept in a View array, and index 0 is the project
		// introduction page.
		final View intro = ((View[]) AppServer.field(project, "linearLayout"))[0];
		AppServer.waitFor(() -> shown(intro, R.id.transfer_detail_project_intro).equals(b.desc));
		assertEquals("商户经营贷 往期", text(project, R.id.baseactivity_title));
		assertEquals(0, pager.getCurrentItem());
		project.findViewById(R.id.transfer_detail_project_intro).performClick();
		// Clicking the introduction tab while already on page 0 leaves the pager on page 0.
		assertEquals(0, pager.getCurrentItem());
		intro.findViewById(R.id.orgin_detail).performClick();
		Intent next = shadowOf(project).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), next.getComponent().getClassName());
		// The bid detail is started with bid 7, the bid given in the model, as an int extra.
		assertEquals(7, next.getIntExtra("bidId", -1));

		// Built with no intent, the placeholder screen still shows its fixed title and a visible
		// content layout.
		DebtDetailActivity placeholder = Robolectric.buildActivity(DebtDetailActivity.class).setup().get();
		assertEquals("转让项目的标题", text(placeholder, R.id.baseactivity_title));
		assertEquals(View.VISIBLE, placeholder.findViewById(R.id.baseactivity_contextLayout).getVisibility());
	}
}

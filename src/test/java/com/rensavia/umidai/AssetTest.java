/*
 * Tests the asset tab of MainActivity and the fund-record screen against the test server. A test
 * seeds an account's money fields, coupons, red packets or fund records in the server State, opens
 * the screen and uses AppServer.waitFor until the replies have filled the views, then compares the
 * formatted texts. The asset tab is reloaded by sending the UPDATE_ASSET_VIEW broadcast after the
 * state has changed. The record lists are paged: MoneyScreens drives load-more, a failed load and
 * pull-to-refresh on the CustomListView of each pager page.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static com.rensavia.umidai.MoneyScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.rensavia.umidai.model.AccountModel;
import com.rensavia.umidai.regular.UmiRightListAct;
import com.rensavia.umidai.umiCurrent.UmiCurrentAct;
import com.rensavia.umidai.utils.Constants;
import com.rensavia.umidai.view.CustomListView;
import com.talmeren.clander.CalendarActivity;

import server.Server;
import server.State;

/** The asset tab (summary, reload, its rows) and the fund records. */
@RunWith(RobolectricTestRunner.class)
public class AssetTest {

	/**
	 * Reset by seed before every test; tests read and change its state directly.
	 */
	private Server server;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void assetTabShowsTheSummaryReloadsOnTheBroadcastAndOpensEachRow() {
		// The balance given here is what the tab shows below as 可用余额：1200.50.
		State.Account a = MoneyScreens.userWithCard("13800000011", 1200.5);
		a.frozen = 100;
		a.hqb = 300;
		a.hqbEarned = 1.25;
		a.sbInvested = 1000;
		a.ymyyyInvested = 2000;
		a.earned = 88;
		// One coupon is valid until 2099 and one expired in 2001; the tab shows 1个, so only the
		// valid one is counted.
		State.Coupon coupon = new State.Coupon();
		coupon.rate = 1;
		coupon.validTime = "2099-01-01 00:00:00";
		State.Coupon old = new State.Coupon();
		old.rate = 1;
		old.validTime = "2001-01-01 00:00:00";
		a.coupons.addAll(Arrays.asList(coupon, old));
		// Two valid red packets, shown on the tab as 2个.
		for (int i = 0; i < 2; i++) {
			State.RedPacket r = new State.RedPacket();
			r.money = 10;
			r.validTime = "2099-01-01 00:00:00";
			a.redPackets.add(r);
		}
		final MainActivity main = MoneyScreens.assetTab("13800000011");
		// This is the field the test waits for before reading the others.
		AppServer.waitFor(() -> text(main, R.id.tabasset_tv_tzje).length() > 0);
		// Advances the main looper's clock by three seconds so that any delayed view updates have
		// run before the texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// 4600.50 = balance 1200.50 + frozen 100 + hqb 300 + sbInvested 1000 + ymyyyInvested 2000;
		// neither hqbEarned nor earned is added in.
		assertEquals("4600.50", text(main, R.id.tabasset_tv_asset));
		assertEquals("投资金额：1000.00元", text(main, R.id.tabasset_asset2));
		assertEquals("可用余额：1200.50", text(main, R.id.tabasset_yue));
		assertEquals("冻结金额：100.00", text(main, R.id.tabasset_dongjie));
		assertEquals("历史总收益：88.00元", text(main, R.id.tabasset_zongshouyi));
		assertEquals("1个", text(main, R.id.tabasset_Layout_jiajiangquan));
		assertEquals("2个", text(main, R.id.tabasset_hongbao));
		assertEquals("投资金额：2000.00元", text(main, R.id.tabasset_tv_umi_yyy_tzje));
		// This one text is formatted with a single decimal place (300.0), unlike the other
		// amounts.
		assertEquals("投资金额：300.0元", text(main, R.id.tabasset_tv_tzje));
		assertEquals("已获得收益：1.25元", text(main, R.id.tabasset_tv_yhdsy));

		// The balance changes only in the server state; the tab shows it only after the broadcast
		// makes it reload.
		a.balance = 1500;
		main.sendBroadcast(new Intent(Constants.UPDATE_ASSET_VIEW));
		AppServer.waitFor(() -> text(main, R.id.tabasset_yue).equals("可用余额：1500.00"));

		// Each pair is a view to click and the activity class it must start.
		Object[][] opens = {
				{R.id.tabasset_linear_out_asset, MyAccountActivity.class},
				{R.id.tabasset_Layout_chongzhi, RechargeActivity.class},
				{R.id.tabasset_Layout_tixian, WithdrawalsActivity.class},
				{R.id.tabasset_Layout_quanxian, ReditorRightsActivity.class},
				{R.id.tabasset_linear_umiCurrent_detail, UmiCurrentAct.class},
				{R.id.tabasset_linear_umi_yyy_zq, UmiRightListAct.class},
				{R.id.tabasset_tv_umi_yyy, UmiRightListAct.class},
				{R.id.tabasset_Layout_jiajiangqian, MyJiaXiQuanActivity.class},
				{R.id.tabasset_Layout_hongbao, RedPacketActivity.class}};
		for (Object[] row : opens) {
			main.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so every row checks only the
			// screen its own click started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// The withdrawal intent carries the account data under intentTag, and its balance must
			// be the reloaded 1500.00 rather than the first 1200.50.
			if (row[1] == WithdrawalsActivity.class) {
				AccountModel.AccountModelData data = (AccountModel.AccountModelData) next.getSerializableExtra("intentTag");
				assertEquals("1500.00", data.getOverAmount());
			}
		}
		// Walks up from a view inside the tab until an ancestor contains the title bar's right
		// layout, which opens the calendar.
		View tab = main.findViewById(R.id.tabasset_linear_out_asset);
		while (tab.findViewById(R.id.basefragment_rightLayout) == null) {
			tab = (View) tab.getParent();
		}
		tab.findViewById(R.id.basefragment_rightLayout).performClick();
		assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawWithoutACardAsksToBindOne() {
		// An account with a balance but no bank card.
		State.Account a = AppServer.account("13800000012", "secret1");
		a.balance = 100;
		MainActivity main = MoneyScreens.assetTab("13800000012");
		main.findViewById(R.id.tabasset_Layout_tixian).performClick();
		// Without a card, the withdrawal row shows a dialog instead of the withdrawal screen, and
		// its first button opens card binding.
		assertEquals(main.getString(R.string.noBoundBankCard), dialogText());
		AppServer.clickDialogButton(1);
		assertEquals(BoundBankCardActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fundRecordsListEachMovementByTabPagedWithRefreshAndLoadMore() {
		State.Account a = AppServer.account("13800000013", "secret1");
		AppServer.login("13800000013", "secret1");
		State state = server.state();
		// Fifteen deposits of 100 and ten withdrawals of 50 give 25 records.
		for (int i = 0; i < 15; i++) {
			state.move(a, "充值", 100);
		}
		for (int i = 0; i < 10; i++) {
			state.move(a, "提现", -50);
		}
		final MyAccountActivity records = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		final CustomListView all = listOnPage(records, 0);
		// The first page holds 20 rows; the newest record, the last withdrawal, is on top and
		// matches fundRecords.get(0).
		AppServer.waitFor(() -> rows(all).size() == 20);
		assertEquals(Arrays.asList("提现", a.fundRecords.get(0).time, "-50.00元"), rows(all).get(0));
		// a failed load-more asks for the same page next time
		AppServer.failNext("app/user/tranRecordList.htm");
		assertTrue(MoneyScreens.loadMore(all));
		// The bad-network layout is how the screen reports the failed load.
		AppServer.waitFor(() -> records.findViewById(R.id.baseactivity_badnetworkLayout).isShown());
		// The page counter stays at 1, so the next load-more asks for the same page again.
		assertEquals(1, AppServer.field(records, "page1"));
		assertTrue(MoneyScreens.loadMore(all));
		// The retried second page adds the last 5 of the 25 records.
		AppServer.waitFor(() -> rows(all).size() == 25);
		assertFalse("the footer goes once all rows are in", MoneyScreens.loadMore(all));

		// A refresh reloads from the first page, so the list goes back to 20 rows with the new
		// -200 record on top.
		state.move(a, "投标", -200);
		MoneyScreens.pullToRefresh(all);
		AppServer.waitFor(() -> rows(all).get(0).contains("-200.00元"));
		assertEquals(20, rows(all).size());

		// The income tab lists only the 15 deposits; the spending tab lists the 10 withdrawals
		// plus the bid, 11 rows.
		records.findViewById(R.id.myaccount_radio1).performClick();
		final CustomListView income = listOnPage(records, 1);
		AppServer.waitFor(() -> rows(income).size() == 15);
		records.findViewById(R.id.myaccount_radio2).performClick();
		final CustomListView pay = listOnPage(records, 2);
		AppServer.waitFor(() -> rows(pay).size() == 11);
		for (List<String> row : rows(income)) {
			assertEquals("+100.00元", row.get(2));
		}
		assertEquals("-200.00元", rows(pay).get(0).get(2));
	}

	/** The list on the given page of the fund-record pager. */
	private static CustomListView listOnPage(Activity screen, int page) {
		// Clicking a radio button moves the pager, so asserting the current item checks that the
		// pager switched before its list is read.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.myaccount_vPager);
		assertEquals(page, pager.getCurrentItem());
		return (CustomListView) MoneyScreens.page(pager, page).findViewById(R.id.public_listView_CustomListView);
	}
}

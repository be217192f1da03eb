/*
 * Tests buying a bid through BidDetailActivity and BidActivity against the test server, and the
 * trial-gold bid on ExperienceBidActivity. buyScreen opens a bid's detail, presses invest and
 * waits until the buy screen has loaded its balance, bank cards, coupons and red packets. pay()
 * types the amount and ticks rows in the payment chooser, pick() takes the first coupon or red
 * packet, and buy() returns the message of the resulting dialog. Tests then check the server
 * State's investments, repayment schedule, balances and fund records, and the texts the screens
 * show afterwards.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.rensavia.umidai.model.BidModel;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.view.CustomListView;

import server.State;

/** Buying a bid (balance, 零钱罐, coupon, red packet, quick pay), the server's checks, and the trial-gold bid. */
@RunWith(RobolectricTestRunner.class)
public class BidBuyTest extends PaymentTestBase {

	/** The buy screen of a bid, opened by its detail's invest button, once its loads are back. */
	static BidActivity buyScreen(int bidId) {
		// The detail intent carries a BidModelData built from JSON holding only the id; the detail
		// screen loads the rest from the server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BidDetailActivity.class).putExtra("intentTag",
				new Gson().fromJson("{\"id\":" + bidId + "}", BidModel.BidModelData.class));
		final BidDetailActivity detail = Robolectric.buildActivity(BidDetailActivity.class, intent).setup().get();
		// The invest button is pressed only after the title and end date have loaded.
		AppServer.waitFor(() -> text(detail, R.id.bindetail_title).length() > 0 && text(detail, R.id.bindetail_endDate).length() > 0);
		detail.findViewById(R.id.bindetail_btn).performClick();
		// open builds the buy screen from the intent the invest button started.
		final BidActivity screen = (BidActivity) AppServer.open(detail);
		// The three private fields are read by reflection and stay null until their replies
		// arrive, so the choosers have data once this returns.
		AppServer.waitFor(() -> text(screen, R.id.activity_binYu_e).length() > 0 && AppServer.field(screen, "myBankList") != null
				&& AppServer.field(screen, "dataBidCoupon") != null && AppServer.field(screen, "dataBinRedPacket") != null);
		return screen;
	}

	/** Types the amount, ticks the payment rows and confirms; returns the rows as the chooser showed them. */
	private static List<List<String>> pay(BidActivity screen, String amount, int... ticks) {
		((EditText) screen.findViewById(R.id.activity_binEdit)).setText(amount);
		screen.findViewById(R.id.activity_bin_linear_payment).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView list = (ListView) chooser.findViewById(R.id.boundbankcard_popup_ListView);
		// The chooser always lists three rows: balance, 零钱罐 and quick pay.
		AppServer.waitFor(() -> list.getChildCount() == 3);
		// Row texts are captured before any box is ticked.
		List<List<String>> shown = rows(list);
		for (int row : ticks) {
			CheckBox box = (CheckBox) list.getChildAt(row).findViewById(R.id.umi_bid_pop_pay_list_item_check);
			// A box that is not clickable would fail here rather than be skipped silently.
			assertTrue(box.isClickable());
			box.performClick();
		}
		chooser.findViewById(R.id.boundbankcard_popup_btn_ok).performClick();
		return shown;
	}

	/** Taps buy and returns the message the dialog shows. */
	private static String buy(BidActivity screen) {
		screen.findViewById(R.id.activity_binButton).performClick();
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		return AppServer.dialogText();
	}

	/** Picks row 0 of the coupon or red-packet chooser opened by the given row; returns the row's texts. */
	private static List<String> pick(BidActivity screen, int rowId) {
		screen.findViewById(rowId).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.boundbankcard_popup_ListView);
		// Waits until the chooser shows exactly one item, then captures its texts before picking
		// it.
		AppServer.waitFor(() -> list.getChildCount() == 1);
		List<String> shown = AppServer.texts(list.getChildAt(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shown;
	}

	@Test
	public void buyWithBalanceCouponAndRedPacketShowsInAssetsAndFundRecords() {
		// The user has a card and a balance of 10000, so the balance alone covers the 5000 bought
		// below.
		State.Account a = MoneyScreens.userWithCard("13800000081", 10000);
		State.Coupon coupon = new State.Coupon();
		coupon.id = 7;
		coupon.rate = 1.5;
		coupon.validTime = "2025-03-31 23:59:59";
		State.RedPacket packet = new State.RedPacket();
		packet.id = 8;
		packet.money = 50;
		// bidMoney is 5000, the same as the amount bought below.
		packet.bidMoney = 5000;
		packet.source = "注册奖励";
		packet.validTime = "2025-01-30 23:59:59";
		a.coupons.add(coupon);
		a.redPackets.add(packet);
		// The asset tab is opened first so that its reload after the purchase can be checked
		// further on.
		final MainActivity main = MoneyScreens.assetTab("13800000081");

		BidActivity screen = buyScreen(1);
		assertEquals(Arrays.asList("车辆周转贷 第1期", "35000.00", "12%", "3", "个月", "10000.00", "10000.00", "1个", "1个"),
				Arrays.asList(text(screen, R.id.activity_binTitle), text(screen, R.id.activity_binShengyujine),
						text(screen, R.id.activity_binNianshouyi), text(screen, R.id.activity_binTouziqixian),
						text(screen, R.id.time_unit), text(screen, R.id.activity_binYu_e),
						text(screen, R.id.activity_keyiGoumai), text(screen, R.id.activity_binJiaxiquangeshu),
						text(screen, R.id.activity_binHongBaogeshu)));
		assertEquals("最低投资金额100元", ((EditText) screen.findViewById(R.id.activity_binEdit)).getHint().toString());
		assertEquals(Arrays.asList("+1.5%", "加息券", "2025-03-31到期"), pick(screen, R.id.activity_binLayoutJiaxiquan));
		assertEquals("1% 2025-03-31到期", text(screen, R.id.activity_binJiaxiquangeshow));
		assertEquals(View.GONE, screen.findViewById(R.id.activity_binLayoutJiaxiquan2).getVisibility());
		assertEquals("50元", pick(screen, R.id.activity_binLayoutHongBao).get(0));
		assertEquals("50元  20天后过期", text(screen, R.id.activity_binHongBaogeshow));

		// Only row 0, the account balance, is ticked.
		List<List<String>> rows = pay(screen, "5000", 0);
		assertEquals(Arrays.asList(Arrays.asList("1", "账号余额", "10000.0元"), Arrays.asList("2", "优米零钱罐", "0.0元"),
				Arrays.asList("3", "快捷支付", "招商银行(5678)")), rows);
		// 100.33 is the interest of equal monthly instalments on 5000 at 12% a year over 3 months:
		// each payment is about 1700.11, 5100.33 in all, less the 5000 principal.
		assertEquals("100.33", text(screen, R.id.activity_tv_yqshy));
		assertEquals("账号余额", text(screen, R.id.activity_bin_tv_payment));
		assertEquals("投标成功", buy(screen));
		AppServer.clickDialogButton(1);
		assertTrue(screen.isFinishing());

		// The schedule has one row per month, and its principals add up to the 5000 bought.
		State.Investment i = server.state().investments.get(0);
		assertEquals(5000, i.amount, 0);
		assertEquals(1.5, i.couponRate, 0);
		assertEquals(50, i.redPacketMoney, 0);
		assertEquals(3, i.schedule.size());
		assertEquals("2025-02-10", i.schedule.get(0).date);
		assertEquals(5000, i.schedule.get(0).principal + i.schedule.get(1).principal + i.schedule.get(2).principal, 0.001);
		// The bid's remaining amount falls from 35000 to 30000.
		assertEquals(30000, server.state().bid(1).remain, 0);
		assertEquals("YSY", coupon.status);
		assertEquals("YSY", packet.status);
		// 5050 = 10000 − 5000 invested + the 50 red packet credited back to the balance.
		assertEquals(5050, a.balance, 0);
		assertEquals(5000, a.sbInvested, 0);
		assertEquals("投标成功", a.letters.get(0).title);
		AppServer.waitFor(() -> text(main, R.id.tabasset_asset2).equals("投资金额：5000.00元"));
		assertEquals("可用余额：5050.00", text(main, R.id.tabasset_yue));

		MyAccountActivity records = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		final CustomListView all = (CustomListView) MoneyScreens.page((ViewPager) records.findViewById(R.id.myaccount_vPager), 0)
				.findViewById(R.id.public_listView_CustomListView);
		// Two records: the red-packet reward on top and the purchase below it.
		AppServer.waitFor(() -> rows(all).size() == 2);
		assertEquals("红包奖励", rows(all).get(0).get(0));
		assertEquals(Arrays.asList("投标", i.time, "-5000.00元"), rows(all).get(1));

		// the coupon and the red packet are used once: the next buy offers neither
		BidActivity again = buyScreen(1);
		assertEquals(View.GONE, again.findViewById(R.id.activity_binLayoutJiaxiquan).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.activity_binLayoutHongBao).getVisibility());
		assertEquals("5050.00", text(again, R.id.activity_binYu_e));
	}

	@Test
	public void buyWithBalanceAnd零钱罐TakesTheRestFromThe零钱罐() throws Exception {
		// The balance of 1000 cannot cover 5000 alone; the 零钱罐 holds 6000.
		State.Account a = AppServer.account("13800000082", "secret1");
		a.balance = 1000;
		a.hqb = 6000;
		AppServer.login("13800000082", "secret1");
		final BidActivity screen = buyScreen(3);
		// Paying starts only once the private bidmoney field reads 6000.
		AppServer.waitFor(() -> (Double) AppServer.field(screen, "bidmoney") == 6000);
		assertEquals("天", text(screen, R.id.time_unit));
		// Ticks both the balance and the 零钱罐.
		List<List<String>> rows = pay(screen, "5000", 0, 1);
		assertEquals("6000.0元", rows.get(1).get(2));
		assertEquals("账号余额+优米零钱罐", text(screen, R.id.activity_bin_tv_payment));
		assertEquals("投标成功", buy(screen));
		// 5000 = all 1000 of the balance + 4000 moved out of the 零钱罐, which leaves 2000 there and
		// adds a 4000 零钱罐转出 record.
		assertEquals(0, a.balance, 0);
		assertEquals(2000, a.hqb, 0);
		assertEquals("零钱罐转出", a.fundRecords.get(1).kind);
		assertEquals(4000, a.fundRecords.get(1).amount, 0);
		State.Investment i = server.state().investments.get(0);
		// This bid runs in days, so the schedule has a single row.
		assertEquals(1, i.schedule.size());
		assertEquals("2025-02-09", i.schedule.get(0).date);
		assertEquals(36.99, i.schedule.get(0).interest, 0);
	}

	@Test
	public void quickPayStopsWhileUnpaidAndBuysOnceTheChargeIsPaid() {
		// The user has a card and no balance, so only quick pay can fund the bid.
		State.Account a = MoneyScreens.userWithCard("13800000083", 0);
		AppServer.login("13800000083", "secret1");
		BidActivity screen = buyScreen(1);
		pay(screen, "1000", 2);
		assertEquals("快捷支付", text(screen, R.id.activity_bin_tv_payment));
		// While the payer shadow reports unpaid, the server records the 1000 order but makes no
		// investment.
		assertEquals("支付未完成", buy(screen));
		assertEquals(1000, server.state().orders.get(0).amount, 0);
		assertTrue(server.state().investments.isEmpty());
		AppServer.clickDialogButton(1);

		// The payer shadow's static flag makes the next payment complete.
		ShadowMobileSecurePayer.paid = true;
		assertEquals("投标成功", buy(screen));
		assertEquals(0, a.balance, 0);
		// The charge and then the purchase are recorded, newest first, and the balance ends at 0.
		assertEquals(Arrays.asList("投标", "充值"), Arrays.asList(a.fundRecords.get(0).kind, a.fundRecords.get(1).kind));
		assertEquals(1000, server.state().investments.get(0).amount, 0);
	}

	@Test
	public void theScreenChecksTheMinimumTheServerRefusesAnUncoveredAmountAndIncomeFollowsThePaymentType() {
		State.Account a = AppServer.account("13800000084", "secret1");
		a.balance = 100000;
		AppServer.login("13800000084", "secret1");
		BidActivity screen = buyScreen(1);

		((EditText) screen.findViewById(R.id.activity_binEdit)).setText("50");
		// Opening the chooser with 50 typed, below the 100 minimum, is refused by a toast from the
		// screen itself.
		screen.findViewById(R.id.activity_bin_linear_payment).performClick();
		assertEquals("投资金额不能低于最低投资金额", ShadowToast.getTextOfLatestToast());
		// The screen was loaded with 100000, so it accepts 3000, but the server now sees only 500
		// and refuses the purchase.
		a.balance = 500;
		pay(screen, "3000", 0);
		assertEquals("可用余额不足", buy(screen));
		AppServer.clickDialogButton(1);
		assertTrue(server.state().investments.isEmpty());

		// income formulas: equal instalments (DEBX) above, simple monthly interest for the others
		BidActivity debj = buyScreen(2);
		((EditText) debj.findViewById(R.id.activity_binEdit)).setText("5000");
		assertEquals("10.5%+2%", text(debj, R.id.activity_binNianshouyi));
		// 312.5 = 5000 × 12.5% (10.5% + 2%) × half a year of simple monthly interest.
		assertEquals("312.5", text(debj, R.id.activity_tv_yqshy));
	}

	@Test
	public void trialGoldBidInvestsTheTrialGoldOnce() {
		// The tile's title is what the screen shows as its title.
		HomeGridItemModel tile = new HomeGridItemModel(0, "体验标", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExperienceBidActivity.class).putExtra("intentTag", tile);
		ExperienceBidActivity loggedOut = Robolectric.buildActivity(ExperienceBidActivity.class, intent).setup().get();
		// Without a login the screen shows a dialog, and its first button leaves the screen open.
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		assertEquals("请先登录", AppServer.dialogText());
		AppServer.clickDialogButton(1);
		assertFalse(loggedOut.isFinishing());

		State.Account a = AppServer.account("13800000085", "secret1");
		// The account gets 5000 of trial gold and no balance.
		a.expGold = 5000;
		AppServer.login("13800000085", "secret1");
		ExperienceBidActivity screen = Robolectric.buildActivity(ExperienceBidActivity.class, intent).setup().get();
		// The content layout turns visible only once the screen's data has loaded.
		AppServer.waitFor(() -> screen.findViewById(R.id.baseactivity_contextLayout).getVisibility() == View.VISIBLE);
		assertEquals("体验标", text(screen, R.id.baseactivity_title));
		screen.findViewById(R.id.experiencebidButton).performClick();
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		assertEquals("您已用5000元体验金投资体验标，2025-01-13到期可获收益3.29元", AppServer.dialogText());
		State.Investment i = server.state().investments.get(0);
		assertTrue(i.trial);
		// A trial investment repays no principal; the trial gold is used up and the balance stays
		// 0.
		assertEquals(0, i.schedule.get(0).principal, 0);
		assertEquals(0, a.expGold);
		assertEquals(0, a.balance, 0);
		AppServer.clickDialogButton(1);
		// A second try finds no trial gold left and shows the refusal message.
		screen.findViewById(R.id.experiencebidButton).performClick();
		AppServer.waitFor(() -> AppServer.dialogText().length() > 0);
		assertEquals("您没有可用的体验金", AppServer.dialogText());
	}
}

/*
 * Exercises the 零钱罐 screens against an in-process server that is started fresh for each test. user
 * seeds a balance and an optional holding started a number of days back. productPage opens the
 * product screen, either through next from another activity or directly with the tile intent, and
 * waits for the rate text. invest and redeem type into a field and click. toastAfter separates a
 * server reply's toast from a toast the screen raised before. Tests cover investing, redeeming,
 * the income list and its sum, refusals on the screen and by the server, and the login redirect.
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.MoneyScreens.next;
import static com.rensavia.umidai.MoneyScreens.rows;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rensavia.umidai.manage.ConstantManage;
import com.rensavia.umidai.model.HomeGridItemModel;
import com.rensavia.umidai.umiCurrent.IncomeDetailAct;
import com.rensavia.umidai.umiCurrent.MyInvestAct;
import com.rensavia.umidai.umiCurrent.ProductIntroduceAct;
import com.rensavia.umidai.umiCurrent.UmiCurrentAct;
import com.rensavia.umidai.utils.Constants;
import com.rensavia.umidai.view.CustomListView;

import server.Server;
import server.State;

/** 零钱罐: the product page and investing, my investment and redeeming, income detail, introduction. */
@RunWith(RobolectricTestRunner.class)
public class CurrentTest {

	private Server server;
	private State state;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
		state = server.state();
	}

	/** An account with the given balance and a 零钱罐 holding of hqb since the given days ago. */
	private State.Account user(String phone, double balance, double hqb, int daysAgo) {
		State.Account a = AppServer.account(phone, "secret1");
		a.balance = balance;
		// With hqb at zero no holding is added and the account's jar amount is left as AppServer
		// created it.
		if (hqb > 0) {
			State.Holding h = new State.Holding();
			h.amount = hqb;
			// The holding's start is today minus daysAgo in ISO date form, which fixes how many
			// days of income the server counts.
			h.start = state.today().minusDays(daysAgo).toString();
			a.hqbHoldings.add(h);
			a.hqb = hqb;
		}
		return a;
	}

	/** The product page as the home tile opens it, once product and balance have arrived. */
	private static UmiCurrentAct productPage(Activity from) {
		final UmiCurrentAct page = (UmiCurrentAct) next(from, UmiCurrentAct.class);
		// The rate text is waited for because the product reply fills it; the balance may arrive
		// separately and is waited for where needed.
		AppServer.waitFor(() -> text(page, R.id.activity_umi_current_tv_yqnhsyl).length() > 0);
		return page;
	}

	/** The intent the asset tab's 零钱罐 row starts the product page with. */
	private static Intent tile() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmiCurrentAct.class);
		intent.putExtra("intentTag", new HomeGridItemModel(R.drawable.home_grid_img1, "优米零钱罐", "灵活的活期理财"));
		return intent;
	}

	private static UmiCurrentAct productPage() {
		final UmiCurrentAct page = Robolectric.buildActivity(UmiCurrentAct.class, tile()).setup().get();
		AppServer.waitFor(() -> text(page, R.id.activity_umi_current_tv_yqnhsyl).length() > 0);
		return page;
	}

	private static void invest(Activity page, String amount) {
		((EditText) page.findViewById(R.id.activity_umi_current_et_srje)).setText(amount);
		page.findViewById(R.id.activity_umi_current_btn_ljtz).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the step and returns the toast it brings (a server reply). */
	private static String toastAfter(Runnable step) {
		// Resetting first stops a toast left from an earlier step from ending the wait at once.
		ShadowToast.reset();
		step.run();
		AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return toast();
	}

	private static Dialog redeemDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Asserting the dialog is still showing catches a step that closed it when it should have
		// stayed open.
		assertTrue(d.isShowing());
		return d;
	}

	private static void redeem(String amount) {
		Dialog d = redeemDialog();
		((EditText) d.findViewById(R.id.redeem_dialog_et_shuhui)).setText(amount);
		d.findViewById(R.id.redeem_dialog_btn_ok).performClick();
	}

	@Test
	public void investFromTheHomeTileMovesBalanceIntoTheJarAndShowsMyInvestment() {
		State.Account a = user("13800000091", 5000, 0, 0);
		MainActivity main = AppServer.login("13800000091", "secret1");
		((GridView) main.findViewById(R.id.tabhome_gridView)).performItemClick(null, 1, 1);
		final UmiCurrentAct page = productPage(main);
		assertEquals("优米零钱罐", text(page, R.id.baseactivity_title));
		AppServer.waitFor(() -> text(page, R.id.activity_umi_current_tv_kyje).length() > 0);
		// Income on 10000 a day is 10000 × 7.8% / 365 ≈ 2.137, shown as 2.14.
		assertEquals(Arrays.asList("7.8%", "2.14元", "￥500000.0", "5000.00"), Arrays.asList(
				text(page, R.id.activity_umi_current_tv_yqnhsyl), text(page, R.id.activity_umi_current_tv_mwyrsy),
				text(page, R.id.activity_umi_current_tv_ktje), text(page, R.id.activity_umi_current_tv_kyje)));
		((EditText) page.findViewById(R.id.activity_umi_current_et_srje)).setText("10000");
		assertEquals("每日收益:2.14元", text(page, R.id.activity_umi_current_tv_mrsy));

		invest(page, "3000");
		// Both the success dialog and the reloaded balance are waited for, since they come from
		// separate replies.
		AppServer.waitFor(() -> AppServer.dialogText().equals("投资成功！")
				&& text(page, R.id.activity_umi_current_tv_kyje).equals("2000.00"));
		// The remaining investable amount drops by the investment: 500000 − 3000 = 497000.
		assertEquals("￥497000.0", text(page, R.id.activity_umi_current_tv_ktje));
		assertEquals("", text(page, R.id.activity_umi_current_et_srje));
		assertEquals(2000, a.balance, 0);
		assertEquals(3000, a.hqb, 0);
		assertEquals("零钱罐转入", a.fundRecords.get(0).kind);
		// The transfer into the jar is recorded as a negative amount because it leaves the
		// balance.
		assertEquals(-3000, a.fundRecords.get(0).amount, 0);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast asks the asset view to update, which the asset tab shows at 514.
		assertEquals(Constants.UPDATE_ASSET_VIEW, sent.get(sent.size() - 1).getAction());

		// Button 1 of the success dialog leads to my investment.
		AppServer.clickDialogButton(1);
		final Activity mine = next(page, MyInvestAct.class);
		AppServer.waitFor(() -> text(mine, R.id.activity_my_invest_tv_tzje).length() > 0);
		assertEquals("3000.0元", text(mine, R.id.activity_my_invest_tv_tzje));
		AppServer.tab(main, 2);
		AppServer.waitFor(() -> text(main, R.id.tabasset_tv_tzje).equals("投资金额：3000.0元"));
	}

	@Test
	public void myInvestmentShowsTheJarRedeemsPartAndOpensContractAndIncome() {
		State.Account a = user("13800000092", 100, 3000, 2);
		AppServer.login("13800000092", "secret1");
		UmiCurrentAct page = productPage();
		page.findViewById(R.id.baseactivity_rightLayout).performClick();
		final Activity mine = next(page, MyInvestAct.class);
		AppServer.waitFor(() -> text(mine, R.id.activity_my_invest_tv_tzje).length() > 0
				&& rows((android.widget.ListView) mine.findViewById(R.id.activity_my_invest_MyListView)).size() == 3);
		// two days held: 0.64 a day on 3000, the first day's income earning from the second day
		int[] ids = {R.id.activity_my_invest_tv_tzje, R.id.activity_my_invest_tv_kshje, R.id.activity_my_invest_tv_djje,
				R.id.activity_my_invest_tv_nll, R.id.activity_my_invest_tv_yhdsy, R.id.activity_my_invest_tv_tzje2,
				R.id.activity_my_invest_tv_nhsyl2, R.id.activity_my_invest_tv_yjrtzr};
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(mine, ids[i]);
		}
		// After two days the holding is 3000 + 1.28 = 3001.28, all of it redeemable and none
		// frozen.
		assertEquals(Arrays.asList("3001.28元", "3001.28元", "0.0元", "7.8%", "1.28元", "投资金额：3001.28元",
				"年化收益率：7.8%", "已加入投资人：1"), Arrays.asList(shown));
		assertEquals(Arrays.asList("车辆周转贷 第1期", "100000元", "还款中"),
				rows((android.widget.ListView) mine.findViewById(R.id.activity_my_invest_MyListView)).get(0));

		mine.findViewById(R.id.activity_my_invest_btn_sh).performClick();
		assertEquals("3001.28", ((TextView) redeemDialog().findViewById(R.id.redeem_dialog_tv_kshje)).getText().toString());
		// The toast is the server's reply to redeeming 1000, after which the redeemable amount is
		// 3001.28 − 1000 = 2001.28.
		assertEquals("赎回成功", toastAfter(() -> redeem("1000")));
		AppServer.waitFor(() -> text(mine, R.id.activity_my_invest_tv_kshje).equals("2001.28元"));
		// The balance grows by the redeemed amount, 100 + 1000 = 1100, and the record at 545 is
		// positive for money coming in.
		assertEquals(1100, a.balance, 0);
		assertEquals("零钱罐转出", a.fundRecords.get(0).kind);
		assertEquals(1000, a.fundRecords.get(0).amount, 0);

		mine.findViewById(R.id.activity_my_invest_tv_ymht).performClick();
		Intent web = shadowOf(mine).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(ConstantManage.LINK_YMHT, web.getStringExtra("intentTag2"));
		mine.findViewById(R.id.baseactivity_rightLayout).performClick();
		assertEquals(IncomeDetailAct.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void incomeDetailListsOneRowADayHeldThatAddUpToTheEarnedTotal() {
		State.Account a = user("13800000093", 0, 10000, 25);
		AppServer.login("13800000093", "secret1");
		final IncomeDetailAct detail = Robolectric.buildActivity(IncomeDetailAct.class).setup().get();
		final CustomListView list = (CustomListView) detail.findViewById(R.id.activity_income_detail_CustomListView);
		// Twenty-five days held give 25 rows, of which the first page shows 20.
		AppServer.waitFor(() -> rows(list).size() == 20);
		// a failed further page keeps the rows and is asked for again by the next load-more
		AppServer.failNext("app/user/appHqbDetail.htm");
		assertTrue(MoneyScreens.loadMore(list));
		// Waiting for the loading flag to clear means the failed request has finished without
		// removing the shown rows.
		AppServer.waitFor(() -> !(Boolean) AppServer.field(list, "mIsLoadingMore"));
		assertTrue(list.isShown());
		assertTrue(MoneyScreens.loadMore(list));
		AppServer.waitFor(() -> rows(list).size() == 25);
		double sum = 0;
		for (int i = 0; i < 25; i++) {
			List<String> row = rows(list).get(i);
			assertEquals(String.valueOf(i + 1), row.get(0));
			// Rows run newest first: row i is dated today minus i days and numbered i + 1.
			assertEquals(state.today().minusDays(i).toString(), row.get(2));
			sum += Double.parseDouble(row.get(1));
		}
		// The oldest row earns 2.14, the daily income on the 10000 principal alone.
		assertEquals("2.14", rows(list).get(24).get(1));
		assertEquals(a.hqbEarned, sum, 0.001);
		assertEquals(State.round2(10000 + sum), a.hqb, 0.001);
		// The total exceeds 25 × 2.14 because income from earlier days earns too.
		assertTrue(a.hqbEarned > 25 * 2.14);
	}

	@Test
	public void introductionShowsTheRateTheProductPagePasses() {
		user("13800000097", 0, 0, 0);
		AppServer.login("13800000097", "secret1");
		UmiCurrentAct page = productPage();
		page.findViewById(R.id.activity_umi_current_linear_cpjs).performClick();
		Activity intro = next(page, ProductIntroduceAct.class);
		assertEquals("预期年化收益率：7.8%", text(intro, R.id.activity_product_introduce_tv_yqnhl));
	}

	@Test
	public void investIsRefusedOnTheScreenAndByTheServerOverTheBalance() {
		State.Account a = user("13800000094", 1000, 0, 0);
		AppServer.login("13800000094", "secret1");
		final UmiCurrentAct page = productPage();
		AppServer.waitFor(() -> text(page, R.id.activity_umi_current_tv_kyje).equals("1000.00"));
		page.findViewById(R.id.activity_umi_current_btn_ljtz).performClick();
		assertEquals("金额不能为空", toast());
		invest(page, "12.5");
		// 12.5 fails the screen's amount check, so the toast shows the input error and the field
		// is cleared.
		assertEquals(page.getString(R.string.bin_momey_input_error), toast());
		assertEquals("", text(page, R.id.activity_umi_current_et_srje));
		invest(page, "600000");
		// 600000 is over the 500000 left to invest, and at 606 1001 is over the 1000 balance the
		// screen loaded.
		assertEquals("超出剩余可投金额", toast());
		invest(page, "1001");
		assertEquals("可用金额不足", toast());
		// what the screen loaded is out of date: the server checks again
		a.balance = 100;
		// The server's wording differs from the screen's at 606, which shows this refusal came
		// from the reply.
		assertEquals("可用余额不足", toastAfter(() -> invest(page, "500")));
		assertEquals(0, a.hqb, 0);
		assertEquals(100, a.balance, 0);
		// A refused investment moves nothing and writes no fund record.
		assertTrue(a.fundRecords.isEmpty());
	}

	@Test
	public void redeemIsRefusedOverWhatIsRedeemable() {
		State.Account a = user("13800000095", 0, 500, 0);
		AppServer.login("13800000095", "secret1");
		final MyInvestAct mine = Robolectric.buildActivity(MyInvestAct.class).setup().get();
		AppServer.waitFor(() -> text(mine, R.id.activity_my_invest_tv_kshje).equals("500.0元"));
		mine.findViewById(R.id.activity_my_invest_btn_sh).performClick();
		redeem("");
		assertEquals("可赎回金额为空", toast());
		redeem("0");
		assertEquals(mine.getString(R.string.bin_momey_input_error), toast());
		redeem("501");
		assertEquals("超出了可赎回金额", toast());
		assertTrue(redeemDialog().isShowing());
		// spent from the jar elsewhere since the screen loaded
		state.hqbOut(a, 400);
		// 200 passes the screen's check against 500, so the refusal comes from the server, and the
		// amounts at 632 and 633 are unchanged.
		assertEquals("超出了可赎回金额", toastAfter(() -> redeem("200")));
		assertEquals(100, a.hqb, 0);
		assertEquals(400, a.balance, 0);

		state.hqbOut(a, 100);
		final MyInvestAct empty = Robolectric.buildActivity(MyInvestAct.class).setup().get();
		// A screen built after the jar is emptied loads 0.0, and at 639 it refuses with a separate
		// message before any dialog opens.
		AppServer.waitFor(() -> text(empty, R.id.activity_my_invest_tv_kshje).equals("0.0元"));
		empty.findViewById(R.id.activity_my_invest_btn_sh).performClick();
		assertEquals("可赎回金额为0", toast());
	}

	@Test
	public void loggedOutUserIsSentToLoginAndTheBalanceLoadsOnReturn() {
		State.Account a = user("13800000096", 800, 0, 0);
		// Resetting first lets the null at 647 prove that opening the page while logged out raises
		// no toast.
		ShadowToast.reset();
		final UmiCurrentAct[] page = {productPage()};
		assertEquals(null, toast());
		int[] clicks = {R.id.activity_umi_current_btn_ljtz, R.id.activity_umi_current_tv_cz, R.id.baseactivity_rightLayout};
		for (int id : clicks) {
			page[0].findViewById(id).performClick();
			ShadowActivity.IntentForResult login = shadowOf(page[0]).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			// Each of the three buttons sends a logged-out user to login with request code 11.
			assertEquals(11, login.requestCode);
		}
		assertEquals("", text(page[0], R.id.activity_umi_current_tv_kyje));
		AppServer.login("13800000096", "secret1");
		page[0].findViewById(R.id.activity_umi_current_tv_cz).performClick();
		ShadowActivity.IntentForResult recharge = shadowOf(page[0]).getNextStartedActivityForResult();
		assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
		// A RESULT_OK from the recharge screen makes the page load the balance, which was empty
		// while logged out.
		shadowOf(page[0]).receiveResult(recharge.intent, Activity.RESULT_OK, null);
		AppServer.waitFor(() -> text(page[0], R.id.activity_umi_current_tv_kyje).equals("800.00"));
		// a recharge on a balance the page already shows loads it again
		a.balance = 1500;
		page[0].findViewById(R.id.activity_umi_current_tv_cz).performClick();
		shadowOf(page[0]).receiveResult(shadowOf(page[0]).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		AppServer.waitFor(() -> text(page[0], R.id.activity_umi_current_tv_kyje).equals("1500.00"));
	}
}

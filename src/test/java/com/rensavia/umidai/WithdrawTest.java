/*
 * Drives withdrawing from the asset tab and checks the outcome on the server's own account
 * objects. Each test first makes a user with a bank card and a balance under its own phone number
 * and opens the asset tab as that user. open() then reaches the withdraw screen once the card is
 * shown. Amounts are typed to check the "actual amount" preview, the request is sent with
 * submit(), and the reply dialog and the account's balance, points, free withdrawals and fund
 * records are checked. Input the screen rejects itself shows a toast instead of a dialog, so those
 * cases click the button directly instead of calling submit().
 */
package com.rensavia.umidai;

import static com.rensavia.umidai.AppServer.dialogText;
import static com.rensavia.umidai.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.State;

/** Withdraw from the asset tab: the card, the fee preview, the checks and the server's bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	/**
	 * Used to read the server's request log, which shows whether a withdraw request was ever sent.
	 */
	private Server server;

	@Before
	public void seed() throws Exception {
		server = AppServer.start(null);
	}

	/** The withdraw screen as the asset tab opens it, once the card has arrived. */
	private static WithdrawalsActivity open(MainActivity main) {
		main.findViewById(R.id.tabasset_Layout_tixian).performClick();
		// MoneyScreens.next gives the activity the click started, cast to the withdraw screen.
		final WithdrawalsActivity screen = (WithdrawalsActivity) MoneyScreens.next(main, WithdrawalsActivity.class);
		// Text2 shows the card once the card request has answered; a screen whose card request
		// failed never fills it, so the last test does not use open() for that case.
		AppServer.waitFor(() -> text(screen, R.id.withdrawals_Text2).length() > 0);
		return screen;
	}

	private static void type(WithdrawalsActivity screen, String amount) {
		((EditText) screen.findViewById(R.id.withdrawals_editText)).setText(amount);
	}

	private static void submit(WithdrawalsActivity screen) {
		screen.findViewById(R.id.withdrawals_button).performClick();
		// Waits for the reply dialog, so only amounts that pass the screen's own checks and reach
		// the server may go through here.
		AppServer.waitFor(() -> dialogText().length() > 0);
	}

	@Test
	public void withdrawShowsTheCardAndTheFeeAndMovesTheMoneyAndTheFee() {
		State.Account a = MoneyScreens.userWithCard("13800000031", 1000);
		WithdrawalsActivity screen = open(MoneyScreens.assetTab("13800000031"));
		// Text1 is the balance of 1000 written with two decimals.
		assertEquals("1000.00", text(screen, R.id.withdrawals_Text1));
		assertEquals("招商银行 尾号5678", text(screen, R.id.withdrawals_Text2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.withdrawals_isWithdrawFreeLayout).getVisibility());
		// The fee option offers 200 points in place of a fee of 2 yuan.
		assertEquals("200", text(screen, R.id.withdrawals_isWithdrawFreeJifen));
		assertEquals("2", text(screen, R.id.withdrawals_isWithdrawFreeShouxufei));
		type(screen, "100");
		// 100 typed with a fee of 2 gives 100 - 2 = 98; ticking the box drops the fee, giving 100,
		// and unticking restores 98.
		assertEquals("98", text(screen, R.id.withdrawals_shijiJine));
		screen.findViewById(R.id.withdrawals_isWithdrawFreeCheckBox).performClick();
		assertEquals("100", text(screen, R.id.withdrawals_shijiJine));
		screen.findViewById(R.id.withdrawals_isWithdrawFreeCheckBox).performClick();
		assertEquals("98", text(screen, R.id.withdrawals_shijiJine));
		submit(screen);
		assertEquals("提现申请已提交，实际到账98.00元", dialogText());
		// 1000 - 100 = 900: the balance loses the full amount, fee included.
		assertEquals(900, a.balance, 0);
		// Record 0 is the fee of -2 and record 1 the -98 paid out, together the 100 taken from the
		// balance.
		assertEquals("提现手续费", a.fundRecords.get(0).kind);
		assertEquals(-2, a.fundRecords.get(0).amount, 0);
		assertEquals(-98, a.fundRecords.get(1).amount, 0);
		// On the success dialog, button 1 closes the withdraw screen.
		AppServer.clickDialogButton(1);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pointsPayTheFeeSoTheWholeAmountArrives() {
		State.Account a = MoneyScreens.userWithCard("13800000032", 1000);
		// 300 points cover the 200 needed, so ticking the box can take effect.
		a.points = 300;
		WithdrawalsActivity screen = open(MoneyScreens.assetTab("13800000032"));
		type(screen, "100");
		screen.findViewById(R.id.withdrawals_isWithdrawFreeCheckBox).performClick();
		submit(screen);
		assertEquals("提现申请已提交，实际到账100.00元", dialogText());
		assertEquals(900, a.balance, 0);
		// 300 - 200 = 100 points remain, and with no fee only one fund record is made.
		assertEquals(100, a.points);
		assertEquals(1, a.fundRecords.size());
	}

	@Test
	public void bidUsersPayAQuarterPercentAtLeastFiveYuan() {
		State.Account a = MoneyScreens.userWithCard("13800000033", 6000);
		// A user with bid set gets the bid fee row instead of the points option.
		a.bid = true;
		WithdrawalsActivity screen = open(MoneyScreens.assetTab("13800000033"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.withdrawals_isBidLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.withdrawals_isWithdrawFreeLayout).getVisibility());
		type(screen, "1000");
		// 1000 × 0.25% = 2.5 is raised to the minimum of 5, giving 995; 4000 × 0.25% = 10, giving
		// 3990.
		assertEquals("995", text(screen, R.id.withdrawals_shijiJine));
		type(screen, "4000");
		assertEquals("3990", text(screen, R.id.withdrawals_shijiJine));
		submit(screen);
		assertEquals("提现申请已提交，实际到账3990.00元", dialogText());
		// 6000 - 4000 = 2000, and record 0 is the fee of -10.
		assertEquals(2000, a.balance, 0);
		assertEquals(-10, a.fundRecords.get(0).amount, 0);
	}

	@Test
	public void moreThanTheBalanceIsRefusedAndAFreeWithdrawalHasNoFee() {
		State.Account a = MoneyScreens.userWithCard("13800000034", 50);
		// With one free withdrawal left, the points option is hidden because there is no fee to
		// pay.
		a.freeWithdrawals = 1;
		WithdrawalsActivity screen = open(MoneyScreens.assetTab("13800000034"));
		assertEquals(View.GONE, screen.findViewById(R.id.withdrawals_isWithdrawFreeLayout).getVisibility());
		type(screen, "100");
		submit(screen);
		// 100 against a balance of 50 passes the screen's checks but is refused by the server,
		// which leaves the balance and the records untouched.
		assertEquals("可用余额不足", dialogText());
		assertEquals(50, a.balance, 0);
		assertTrue(a.fundRecords.isEmpty());
		AppServer.clickDialogButton(1);
		// Unlike after a success, closing the refusal dialog leaves the screen open for another
		// try.
		assertFalse(screen.isFinishing());

		type(screen, "50");
		// The free withdrawal makes the preview equal to the amount typed.
		assertEquals("50", text(screen, R.id.withdrawals_shijiJine));
		submit(screen);
		assertEquals("提现申请已提交，实际到账50.00元", dialogText());
		assertEquals(0, a.balance, 0);
		// The whole balance is paid out and the free withdrawal is used up.
		assertEquals(0, a.freeWithdrawals);
	}

	@Test
	public void theScreensChecksAndTheRulesPage() throws Exception {
		MoneyScreens.userWithCard("13800000035", 1000);
		MainActivity main = MoneyScreens.assetTab("13800000035");
		WithdrawalsActivity screen = open(main);
		screen.findViewById(R.id.withdrawals_button).performClick();
		// An empty field is refused on the screen with a toast.
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		type(screen, "012");
		screen.findViewById(R.id.withdrawals_button).performClick();
		assertEquals(screen.getString(R.string.bin_momey_input_error), ShadowToast.getTextOfLatestToast());
		// A leading zero, as in "012", is refused and also clears the field.
		assertEquals("", text(screen, R.id.withdrawals_editText));
		type(screen, "9");
		screen.findViewById(R.id.withdrawals_button).performClick();
		// 9 passes the format check but is still refused with the shuruJine message.
		assertEquals(screen.getString(R.string.shuruJine), ShadowToast.getTextOfLatestToast());
		// None of the three refusals above sent a withdraw request to the server.
		assertFalse(server.log().toString().contains("withdraw.htm"));

		// The rules link opens WebviewActivity with a title and a page bundled in the app's
		// assets.
		screen.findViewById(R.id.withdrawals_tixianshuoming).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("提现说明", web.getStringExtra("intentTag"));
		assertEquals("file:///android_asset/tixianshuoming.html", web.getStringExtra("intentTag2"));

		// the card's request failed: nothing to withdraw to yet
		AppServer.failNext("app/user/myBankList.htm");
		// The card request now fails, so the new screen never learns a card.
		main.findViewById(R.id.tabasset_Layout_tixian).performClick();
		WithdrawalsActivity cardless = (WithdrawalsActivity) MoneyScreens.next(main, WithdrawalsActivity.class);
		// The wait ends once the server's log contains "failNext", which the test takes as the
		// failed card request having been served.
		AppServer.waitFor(() -> server.log().toString().contains("failNext"));
		type(cardless, "100");
		cardless.findViewById(R.id.withdrawals_button).performClick();
		// A valid amount is still not sent; the screen asks the user to wait for its data.
		assertEquals("正在获取数据，请稍后……", ShadowToast.getTextOfLatestToast());
	}
}
